/*
 * Supplies device identity values: the first non-loopback local address of a chosen IP family, and
 * a device id that is reused once set. generateDeviceId joins the telephony device id, read only
 * when READ_PHONE_STATE is granted, with the Android ID and hashes the result with SHA-256. If
 * both are empty it uses a random UUID instead. The result goes into deviceId, a
 * PreferenceDelegate-backed property, and later calls return it.
 */
package app.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.talvaro.arworld.preview.PreviewApplication
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.UUID

/**
 * Retrieve device-specific information about the device the application is running on
 */
object DeviceIdentity {

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first match. An
     * address counts as IPv4 when its text has no colon. It returns an empty string, not null,
     * when nothing matches or the enumeration throws.
     */
    fun getLocalIpAddress(useIPv4: Boolean): String? {
        try {
            val interfaces: List<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> =
                        Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress()) {
                        val sAddr: String = addr.hostAddress
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim: Int = sAddr.indexOf('%') // drop ip6 zone suffix
                                // The zone suffix is cut off and hex digits are upper-cased, so
                                // fe80::1%wlan0 becomes FE80::1.
                                return if (delim < 0) sAddr.uppercase(Locale.getDefault())
                                else sAddr.substring(0, delim).uppercase(Locale.getDefault())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 生成设备唯一ID
     */
    @SuppressLint("HardwareIds")
    fun generateDeviceId(): String {
        val context = PreviewApplication.application!!

        // Any stored non-empty id is returned as is, so permissions and the Android ID are read
        // only when no id exists yet.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        val deviceBuilder = StringBuilder()
        // Hardware ID
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    val imei: String? = telephonyManager.deviceId
                    if (imei != null) deviceBuilder.append(imei)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Android ID
        var androidID = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // Ignore the well-known Android ID shared by many devices
        if (null != androidID) {
            if ("9774d56d682e549c" == androidID.lowercase(Locale.getDefault())) {
                androidID = ""
            }
        } else {
            androidID = ""
        }
        deviceBuilder.append(androidID)
        // The builder is empty only when no telephony id was added and the Android ID was missing
        // or the ignored value. In that case the id is random and differs on every fresh
        // generation.
        if (0 == deviceBuilder.length) {
            deviceId = UUID.randomUUID().toString()
        } else {
            // The id is a hash of the joined values, so the same telephony id and Android ID
            // always produce the same id.
            deviceId = Sha256Util.sha256(deviceBuilder.toString())
        }
        return deviceId
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * An empty value means no id has been generated yet; generateDeviceId checks for exactly that
     * with TextUtils.isEmpty.
     */
    var deviceId: String by PreferenceDelegate("deviceId", "")
}
