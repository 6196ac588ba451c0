/*
 * Builds the signed request for SDK configuration, which needs only a token. create attaches
 * client info and sets the token, timestamp and a new nonce. It then hashes the method name, app
 * key, secret, nonce, timestamp and token joined by pipes.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class SdkConfigRequest extends BaseRequest {
   public static final String SDK_CONFIG_METHOD = "sys.getSdkConfig";
   @SerializedName("sign")
   public String sign;
   @SerializedName("token")
   public String token;

   public static SdkConfigRequest create(Context context, String appKey, String appSecret, String token, long timestamp) {
      SdkConfigRequest request = new SdkConfigRequest();
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      // Example: key "k", secret "s", nonce "n", timestamp 1000 and token "t" give
      // "sys.getSdkConfig|k|s|n|1000|t".
      StringBuilder builder = new StringBuilder();
      builder.append("sys.getSdkConfig|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      builder.append(timestamp);
      builder.append("|");
      builder.append(token);
      String payload = builder.toString();
      String sign = HashUtils.sha256(payload);
      request.setSign(sign);
      return request;
   }

   public void setSign(String sign) {
      this.sign = sign;
   }

   public final void setToken(String token) {
      this.token = token;
   }
}
