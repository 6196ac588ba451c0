/*
 * The contents that an AR code points at (content.queryByArCode), signed as QrCodeQueryRequest is.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class ArCodeQueryRequest extends BaseRequest {
   public static final String AR_CODE_QUERY_METHOD = "content.queryByArCode";
   @SerializedName("arCode")
   public String arCode;
   @SerializedName("sign")
   public String sign;
   @SerializedName("token")
   public String token;

   public static ArCodeQueryRequest create(Context context, String appKey, String appSecret, String token, String arCode, long timestamp) {
      ArCodeQueryRequest request = new ArCodeQueryRequest();
      // One nonce is both set on the request and put into the signed text, so the nonce that is
      // sent is the one the sign covers.
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.token = token;
      request.arCode = arCode;
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      // The fields are joined with | in a fixed order, and appSecret goes into the hash but into
      // no field set here. With appKey k, secret s, nonce n, arCode c, timestamp 1000 and token t,
      // the hashed text is content.queryByArCode|k|s|n|c|1000|t.
      String payload = AR_CODE_QUERY_METHOD + "|" + appKey + "|" + appSecret + "|" + nonce + "|" + arCode + "|" + timestamp + "|" + token;
      request.sign = HashUtils.sha256(payload);
      return request;
   }
}
