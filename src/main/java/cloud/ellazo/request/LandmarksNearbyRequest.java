/*
 * Builds a signed query for landmarkers near a coordinate, given as latitude and longitude strings
 * plus a coordinate type. create stores those values and attaches client info. It then hashes the
 * method name, app key, secret, coordType, latitude, longitude, nonce, timestamp and token joined
 * by pipes. Unlike LandmarkersQueryRequest, it sends no distance or tag filter.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class LandmarksNearbyRequest extends BaseRequest {
   public static final String NEARBY_METHOD = "content.queryLandmarkersNearby";
   @SerializedName("token")
   public String token;
   @SerializedName("coordType")
   public int coordType;
   @SerializedName("latitude")
   public String latitude;
   @SerializedName("longitude")
   public String longitude;
   @SerializedName("sign")
   public String sign;

   /**
    * Latitude and longitude stay strings, so they are signed character for character. For example,
    * "30.50" and "30.5" give different hashes.
    */
   public static LandmarksNearbyRequest create(Context context, String appKey, String appSecret, String token, String longitude, String latitude, int coordType, long timestamp) {
      LandmarksNearbyRequest request = new LandmarksNearbyRequest();
      request.setLongitude(longitude);
      request.setLatitude(latitude);
      request.setCoordType(coordType);
      // The same nonce goes into both the field and the payload.
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      // Example tail after the secret: coordType 2, latitude "30.5" and longitude "114.3" give
      // |2|30.5|114.3|<nonce>|<timestamp>|<token>.
      StringBuilder builder = new StringBuilder();
      builder.append("content.queryLandmarkersNearby|");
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

   public final void setCoordType(int coordType) {
      this.coordType = coordType;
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

   public void setToken(String token) {
      this.token = token;
   }
}
