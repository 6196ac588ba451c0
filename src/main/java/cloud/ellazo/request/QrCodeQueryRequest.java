/*
 * Builds a signed content lookup by a scanned QR code string. create attaches client info and
 * stores the token, qrCode, timestamp and a new nonce. It then hashes the method name, app key,
 * secret, nonce, qrCode, timestamp and token joined by pipes.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class QrCodeQueryRequest extends BaseRequest {
   public static final String QR_QUERY_METHOD = "content.queryByQRCode";
   @SerializedName("qrCode")
   public String qrCode;
   @SerializedName("sign")
   public String sign;
   @SerializedName("token")
   public String token;

   public static QrCodeQueryRequest create(Context context, String appKey, String appSecret, String token, String qrCode, long timestamp) {
      QrCodeQueryRequest request = new QrCodeQueryRequest();
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      // These setters run before the payload is built, but the payload reads the parameters rather
      // than the fields.
      request.setQrCode(qrCode);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      StringBuilder builder = new StringBuilder();
      builder.append("content.queryByQRCode|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      // qrCode is signed as given. Changing the public field after create leaves sign computed
      // over the old value.
      builder.append(qrCode);
      builder.append("|");
      builder.append(timestamp);
      builder.append("|");
      builder.append(token);
      String payload = builder.toString();
      String sign = HashUtils.sha256(payload);
      request.setSign(sign);
      return request;
   }

   public final void setQrCode(String qrCode) {
      this.qrCode = qrCode;
   }

   public final void setSign(String sign) {
      this.sign = sign;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
