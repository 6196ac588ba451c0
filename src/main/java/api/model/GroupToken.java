/*
 * Pairs an int group id with a token string, bound to the groupId and token keys, with a getter
 * and setter for each.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class GroupToken {
    @SerializedName("groupId")
    public int groupId;
    @SerializedName("token")
    public String token;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
