/*
 * Holds what the request subclasses share: a nonce, a timestamp and a ClientInfo block describing
 * the device, each mapped to a JSON key by a Gson annotation. attachClient builds ClientInfo. Its
 * constructor reads Build values and PLATFORM_CODE, and updateSignature then hashes them together
 * with the network type. PLATFORM_CODE is decided once, when the class initializes, from the
 * ArSettings debug flag.
 */
package cloud.ellazo.request;

import android.content.Context;
import android.os.Build;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.google.gson.annotations.SerializedName;

import app.device.HashUtils;
import app.device.NetworkUtils;
import app.norrevel.ui.ArSettings;

public abstract class BaseRequest {
   /**
    * This is not a compile-time constant, so reading it from ClientInfo or UserLoginRequest first
    * runs the static block below.
    */
   public static final int PLATFORM_CODE;
   @SerializedName("nonce")
   public String nonce;
   @SerializedName("timestamp")
   public long timestamp;
   @SerializedName("client")
   public BaseRequest.ClientInfo client;

   public String toJson(Object object) {
      return EzJson.serialize(object);
   }

   /**
    * Each call builds a new block and replaces the old one. The sign depends on the network type
    * at that moment.
    */
   public void attachClient(Context context) {
      BaseRequest.ClientInfo clientInfo = new BaseRequest.ClientInfo();
      clientInfo.updateSignature(NetworkUtils.getNetworkType(context));
      this.client = clientInfo;
   }

   public void setNonce(String nonce) {
      this.nonce = nonce;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   static {
      byte code;
      // The value is 6 when debug is enabled and 4 otherwise.
      if (ArSettings.getInstance().isDebugEnabled()) {
         code = 6;
      } else {
         code = 4;
      }

      PLATFORM_CODE = code;
   }

   public static class ClientInfo {
      @SerializedName("brand")
      public String brand;
      @SerializedName("model")
      public String model;
      @SerializedName("osVersion")
      public String osVersion;
      @SerializedName("platform")
      public int platform;
      @SerializedName("sdkVersion")
      public String sdkVersion;
      @SerializedName("xnwa")
      public String signKey;
      @SerializedName("sign")
      public String sign;

      /**
       * updateSignature reads these fields, so it must run after construction. Editing a field
       * later leaves sign stale.
       */
      public ClientInfo() {
         this.sdkVersion = "1.9.1";
         this.brand = Build.BRAND;
         this.model = Build.MODEL;
         this.osVersion = Build.VERSION.RELEASE;
         this.platform = BaseRequest.PLATFORM_CODE;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Brand: ");
         builder.append(this.brand);
         builder.append(" ");
         builder.append("\nModel: ");
         builder.append(this.model);
         builder.append(" ");
         builder.append("\nSystem: ");
         builder.append(this.osVersion);
         return builder.toString();
      }

      /** Stores the key and signs it together with the device and SDK fields. */
      public void updateSignature(String key) {
         this.signKey = key;
         StringBuilder builder = new StringBuilder();
         builder.append(key);
         builder.append("|");
         builder.append(this.brand);
         builder.append("|");
         builder.append(this.model);
         builder.append("|");
         builder.append(this.osVersion);
         builder.append("|");
         builder.append(this.platform);
         builder.append("|");
         builder.append(this.sdkVersion);
         // Example: key "K", brand "B", model "M", release "14", platform 4 and sdkVersion "1.9.1"
         // give "K|B|M|14|4|1.9.1".
         String payload = builder.toString();
         this.sign = HashUtils.sha256(payload);
      }
   }
}
