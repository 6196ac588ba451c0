/*
 * Builds a signed query for a snapshot identified by a content id and an sid. create parses both
 * ids into long fields and attaches client info. It then hashes the method name, app key, secret,
 * cid, nonce, sid, timestamp and token joined by pipes.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;

public class SubContentSnapshotRequest extends BaseRequest {
   public static final String SNAPSHOT_METHOD = "content.querySubContentSnapshot";
   @SerializedName("cid")
   public long cid;
   @SerializedName("sign")
   public String sign;
   @SerializedName("sid")
   public long sid;
   @SerializedName("token")
   public String token;

   public static SubContentSnapshotRequest create(Context context, String appKey, String appSecret, String token, String cid, String sid, long timestamp) {
      SubContentSnapshotRequest request = new SubContentSnapshotRequest();
      String nonce = HashUtils.newUuid();
      request.attachClient(context);
      request.setToken(token);
      // Either id throws NumberFormatException if it is null or not a decimal long. cid is parsed
      // first, so a bad cid fails before sid is read.
      request.setCid(Long.parseLong(cid));
      request.setSid(Long.parseLong(sid));
      request.setTimestamp(timestamp);
      request.setNonce(nonce);
      // cid and sid enter the payload as the caller's strings. Alphabetical order places the nonce
      // between them.
      StringBuilder builder = new StringBuilder();
      builder.append("content.querySubContentSnapshot|");
      builder.append(appKey);
      builder.append("|");
      builder.append(appSecret);
      builder.append("|");
      builder.append(cid);
      builder.append("|");
      builder.append(nonce);
      builder.append("|");
      builder.append(sid);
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

   public final void setSid(long sid) {
      this.sid = sid;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
