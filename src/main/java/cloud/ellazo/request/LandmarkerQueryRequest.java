/*
 * Builds a signed query for one landmarker by content id. create fills the fields and the client
 * block. It then hashes the method name, app key, secret, cid, nonce, timestamp and token joined
 * by pipes. The secret goes only into the hash and is never stored in a field.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class LandmarkerQueryRequest extends BaseRequest {
   public static final String LANDMARK_METHOD = "content.queryLandmarker";
   @SerializedName("cid")
   public long cid;
   @SerializedName("sign")
   public String sign;
   @SerializedName("token")
   public String token;

   public static LandmarkerQueryRequest create(Context context, String appKey, String appSecret, String token, String cid, long timestamp) {
      LandmarkerQueryRequest request = new LandmarkerQueryRequest();
      // One nonce feeds both the field and the payload, so the two match.
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      // Throws NumberFormatException for a null or non-decimal cid. The payload appends cid as
      // passed, not the parsed long.
      request.setCid(Long.parseLong(cid));
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      StringBuilder builder = new StringBuilder();
      builder.append("content.queryLandmarker|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(cid);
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

   public final void setCid(long cid) {
      this.cid = cid;
   }

   public final void setSign(String sign) {
      this.sign = sign;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
