/*
 * Builds the signed login request, which sends the app key and bundle id as plain fields. create
 * attaches client info. It then hashes the method name, app key, secret, bundleId, nonce, platform
 * and timestamp. Unlike the content requests, no token is involved.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class UserLoginRequest extends BaseRequest {
   public static final String USER_LOGIN_METHOD = "user.login";
   @SerializedName("appKey")
   public String appKey;
   @SerializedName("bundleId")
   public String bundleId;
   @SerializedName("platform")
   public int platform;
   @SerializedName("sign")
   public String sign;

   public UserLoginRequest() {
      // PLATFORM_CODE is copied here as well, so the JSON carries the platform both at the top
      // level and inside client.
      this.platform = BaseRequest.PLATFORM_CODE;
   }

   public static UserLoginRequest create(Context context, String appKey, String appSecret, long timestamp, String bundleId) {
      UserLoginRequest request = new UserLoginRequest();
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setAppKey(appKey);
      request.setBundleId(bundleId);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      StringBuilder builder = new StringBuilder();
      builder.append("user.login|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(bundleId);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      // The payload signs the static PLATFORM_CODE rather than the platform field, so changing the
      // field after create leaves the hash unchanged.
      builder.append(BaseRequest.PLATFORM_CODE);
      builder.append("|");
      builder.append(timestamp);
      String payload = builder.toString();
      String sign = HashUtils.sha256(payload);
      request.setSign(sign);
      return request;
   }

   public final void setAppKey(String appKey) {
      this.appKey = appKey;
   }

   public final void setBundleId(String bundleId) {
      this.bundleId = bundleId;
   }

   public final void setSign(String sign) {
      this.sign = sign;
   }

   @Override
   public String toString() {
      // Printing the request yields its JSON, including sign.
      return super.toJson(this);
   }
}
