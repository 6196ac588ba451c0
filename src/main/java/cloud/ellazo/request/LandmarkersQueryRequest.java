/*
 * Builds a signed search for landmarkers around a point, limited by a maximum distance and tag
 * ids. create copies the query values into fields and attaches client info. It then hashes the
 * method name, app key and secret, followed by the other values in alphabetical order of their
 * JSON names. The nonce and timestamp are set once and reused in the payload, so the JSON and the
 * hash carry the same values.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class LandmarkersQueryRequest extends BaseRequest {
   public static final String LANDMARKERS_METHOD = "content.queryLandmarkers";
   @SerializedName("token")
   public String token;
   @SerializedName("coordType")
   public int coordType;
   @SerializedName("latitude")
   public String latitude;
   @SerializedName("longitude")
   public String longitude;
   @SerializedName("maxDistance")
   public long maxDistance;
   @SerializedName("sign")
   public String sign;
   @SerializedName("tagIds")
   public String tagIds;

   public static LandmarkersQueryRequest create(Context context, String appKey, String appSecret, String token, String longitude, String latitude, int coordType, long maxDistance, String tagIds, long timestamp) {
      LandmarkersQueryRequest request = new LandmarkersQueryRequest();
      request.setLongitude(longitude);
      request.setLatitude(latitude);
      request.setCoordType(coordType);
      request.setMaxDistance(maxDistance);
      request.setTagIds(tagIds);
      String nonce = HashUtils.newUuid();
      // The client block is not part of this request's hash.
      request.attachClient(context);
      request.setToken(token);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      // Example: coordType 1, latitude "30.5", longitude "114.3" and maxDistance 500 append as
      // ...|1|30.5|114.3|500|... after the secret. The numbers are written in plain decimal.
      StringBuilder builder = new StringBuilder();
      builder.append("content.queryLandmarkers|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(coordType);
      builder.append("|");
      builder.append(latitude);
      builder.append("|");
      builder.append(longitude);
      builder.append("|");
      builder.append(maxDistance);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      // A null tagIds, or any null string here, is appended as the text "null", so the payload
      // keeps the same number of segments.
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

   public final void setCoordType(int coordType) {
      this.coordType = coordType;
   }

   public final void setMaxDistance(long maxDistance) {
      this.maxDistance = maxDistance;
   }

   public final void setLatitude(String latitude) {
      this.latitude = latitude;
   }

   public final void setLongitude(String longitude) {
      this.longitude = longitude;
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
