/*
 * Sends only the base fields. create attaches ClientInfo, leaving nonce null and timestamp 0.
 */
package cloud.ellazo.request;

import android.content.Context;

public class ClientInfoRequest extends BaseRequest {
   public static ClientInfoRequest create(Context context) {
      ClientInfoRequest request = new ClientInfoRequest();
      request.attachClient(context);
      return request;
   }
}
