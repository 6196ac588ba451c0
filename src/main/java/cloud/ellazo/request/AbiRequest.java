/*
 * Carries a device ABI string along with the shared client block. create sets abi and then
 * attaches ClientInfo; it adds no nonce, timestamp or signature.
 */
package cloud.ellazo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AbiRequest extends BaseRequest {
   @SerializedName("abi")
   public String abi;

   public static AbiRequest create(Context context, String abi) {
      AbiRequest request = new AbiRequest();
      request.setAbi(abi);
      request.attachClient(context);
      return request;
   }

   public final void setAbi(String abi) {
      this.abi = abi;
   }
}
