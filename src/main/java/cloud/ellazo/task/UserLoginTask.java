/*
 * The SDK login (user.login): the app's key and signature give the group and its token.
 */
package cloud.ellazo.task;

import api.model.GroupToken;
import cloud.ellazo.request.UserLoginRequest;

public class UserLoginTask extends RequestTask {
    public UserLoginTask(UserLoginRequest request) {
        super(request, sdkUrl(UserLoginRequest.USER_LOGIN_METHOD), GroupToken.class, true);
    }
}
