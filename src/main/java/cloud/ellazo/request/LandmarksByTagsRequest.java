/*
 * Builds a signed query for landmarkers that match tag ids. create stores tagIds and attaches
 * client info. It then hashes the method name, app key and secret, followed by nonce, tagIds,
 * timestamp and token, all joined by pipes.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class LandmarksByTagsRequest extends BaseRequest {
   public static final String TAGS_METHOD = "content.queryLandmarkersByTags";
   @SerializedName("sign")
   public String sign;
   @SerializedName("tagIds")
   public String tagIds;
   @SerializedName("token")
   public String token;

   public static LandmarksByTagsRequest create(Context context, String appKey, String appSecret, String token, String tagIds, long timestamp) {
      LandmarksByTagsRequest request = new LandmarksByTagsRequest();
      request.setTagIds(tagIds);
      // The nonce is drawn before the client block is built. This order does not affect the hash,
      // since ClientInfo is not part of it.
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      StringBuilder builder = new StringBuilder();
      builder.append("content.queryLandmarkersByTags|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      // tagIds is hashed exactly as passed. A null value becomes "null" in the payload while the
      // field stays null.
      builder.append(tagIds);
      builder.append("|");
      builder.append(timestamp);
      builder.append("|");
      builder.append(token);
      String payload = builder.toString();
      String sign = HashUtils.sha256(payload);
      request.setSign(sign);
      return request;
   }

   public final void setSign(String sign) {
      this.sign = sign;
   }

   public final void setTagIds(String tagIds) {
      this.tagIds = tagIds;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
