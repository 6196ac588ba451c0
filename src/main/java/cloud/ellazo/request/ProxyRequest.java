/*
 * Packs a request id, URL parameters, headers, body and extensions, each already a string, into
 * one signed object. It does not extend BaseRequest, so it declares its own nonce, timestamp and
 * token and carries no client block. create fills every field. It then hashes "proxy", the app key
 * and secret, and most of the string fields in alphabetical order of their names.
 */
package cloud.ellazo.request;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class ProxyRequest {
   public static final String PROXY_METHOD = "proxy";
   @SerializedName("nonce")
   public String nonce;
   @SerializedName("requestBody")
   public String requestBody;
   @SerializedName("requestExtensions")
   public String requestExtensions;
   @SerializedName("requestHeaders")
   public String requestHeaders;
   @SerializedName("requestId")
   public String requestId;
   @SerializedName("requestUrlParms")
   public String requestUrlParms;
   @SerializedName("sign")
   public String sign;
   @SerializedName("timestamp")
   public long timestamp;
   @SerializedName("token")
   public String token;

   /** Signed like the other requests: the SHA-256 of the joined fields, so that the secret stays here. */
   public static ProxyRequest create(String requestId, String requestUrlParms, String requestHeaders, String requestBody, String requestExtensions, String appKey, String appSecret, String token, long timestamp) {
      String nonce = HashUtils.newUuid();
      ProxyRequest request = new ProxyRequest();
      request.setRequestId(requestId);
      request.setRequestUrlParms(requestUrlParms);
      request.setRequestHeaders(requestHeaders);
      request.setRequestBody(requestBody);
      // requestExtensions is serialized but not part of the payload, so its value has no effect on
      // sign.
      request.setRequestExtensions(requestExtensions);
      request.setNonce(nonce);
      request.setTimestamp(timestamp);
      request.setToken(token);
      StringBuilder builder = new StringBuilder();
      // After the secret come nonce, requestBody, requestHeaders, requestId, requestUrlParms,
      // timestamp and token. A null string among them is appended as "null".
      builder.append("proxy|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      builder.append(requestBody);
      builder.append("|");
      builder.append(requestHeaders);
      builder.append("|");
      builder.append(requestId);
      builder.append("|");
      builder.append(requestUrlParms);
      builder.append("|");
      builder.append(timestamp);
      builder.append("|");
      builder.append(token);
      // Headers and body are hashed as the exact strings given, so any change in spacing or order
      // inside them changes sign.
      request.setSign(HashUtils.sha256(builder.toString()));
      return request;
   }

   public void setNonce(String nonce) {
      this.nonce = nonce;
   }

   public void setRequestBody(String requestBody) {
      this.requestBody = requestBody;
   }

   public void setRequestExtensions(String requestExtensions) {
      this.requestExtensions = requestExtensions;
   }

   public void setRequestHeaders(String requestHeaders) {
      this.requestHeaders = requestHeaders;
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public void setRequestUrlParms(String requestUrlParms) {
      this.requestUrlParms = requestUrlParms;
   }

   public void setSign(String sign) {
      this.sign = sign;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
