/*
 * Builds a signed request that carries encoded data in an EncodingInfo under the JSON key alg. It
 * does not extend BaseRequest, so it has its own nonce, timestamp and token and no client block.
 * create signs only the method name, app key, secret, nonce, timestamp and token, so the encoded
 * image and protobuf strings never enter the hash.
 */
package cloud.ellazo.request;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class RelocRequest {
   public static final String CLOUD_RELOC_METHOD = "cloud.reloc";
   @SerializedName("alg")
   public EncodingInfo encoding;
   @SerializedName("nonce")
   public String nonce;
   @SerializedName("sign")
   public String sign;
   @SerializedName("timestamp")
   public long timestamp;
   @SerializedName("token")
   public String token;

   public static RelocRequest create(EncodingInfo encoding, String appKey, String appSecret, String token, long timestamp) {
      RelocRequest request = new RelocRequest();
      String nonce = HashUtils.newUuid();
      // The EncodingInfo is stored by reference. Later changes to it show up in serialization but
      // do not touch sign.
      request.setEncoding(encoding);
      request.setToken(token);
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      StringBuilder builder = new StringBuilder();
      builder.append("cloud.reloc|");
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

   public void setEncoding(EncodingInfo encoding) {
      this.encoding = encoding;
   }

   public void setNonce(String nonce) {
      this.nonce = nonce;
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

   /**
    * Holds two string payloads mapped to imageEncodingData and protobufEncodingData. create
    * neither reads nor checks them, so either may be null.
    */
   public static class EncodingInfo {
      @SerializedName("imageEncodingData")
      public String imageData;
      @SerializedName("protobufEncodingData")
      public String protobufData;

      public void setImageData(String imageData) {
         this.imageData = imageData;
      }

      public void setProtobufData(String protobufData) {
         this.protobufData = protobufData;
      }
   }
}
