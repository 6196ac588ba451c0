/*
 * Reports whether a network is usable and classifies the current connection as Wi-Fi or one of
 * several carrier access types. Every lookup goes through getActiveNetworkInfo or a
 * content-resolver query of the preferred APN. Exceptions are swallowed, so callers get null,
 * false or "nomatch" instead of a crash. carrierType first matches substrings of the active
 * network's type name and falls back to the APN "user" column through queryApnType. It takes its
 * context from PreviewApplication, so that instance must exist before the property is read.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.TextUtils
import com.talvaro.arworld.preview.PreviewApplication
import java.util.Locale

object NetworkUtils {
    const val TYPE_WIFI = "wifi"
    const val TYPE_CTNET = "ctnet"
    const val TYPE_CTWAP = "ctwap"
    const val TYPE_CMNET = "cmnet"
    const val TYPE_CMWAP = "cmwap"
    const val TYPE_UNIWAP = "uniwap"
    const val TYPE_UNINET = "uninet"
    const val TYPE_3GWAP = "3gwap"
    const val TYPE_3GNET = "3gnet"
    /**
     * URI of the preferred APN row in the telephony provider, read by queryApnType.
     */
    @JvmField
    val APN_URI = Uri.parse("content://telephony/carriers/preferapn")

    /**
     * Returns null both when no network is active and when the lookup throws, so callers cannot
     * tell the two cases apart.
     */
    fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        var info: NetworkInfo? = null
        try {
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            info = connectivityManager.activeNetworkInfo
        } catch (e: Exception) {
        }
        return info
    }

    // Reads the "user" column of the preferred APN and maps it to a known carrier type, or "nomatch".
    fun queryApnType(context: Context): String? {
        // Stays "nomatch" when the cursor is null or empty, the column value is null, or no prefix
        // matches. The test is a prefix check, so a user value of "cmwap_x" yields TYPE_CMWAP.
        var apnType = "nomatch"
        try {
            val c = context.contentResolver.query(APN_URI, null, null, null, null)
            if (c != null) {
                if (c.moveToFirst()) {
                    val user = c.getString(c.getColumnIndex("user"))
                    if (user != null && user.startsWith(TYPE_CTNET)) {
                        apnType = TYPE_CTNET
                    } else if (user != null && user.startsWith(TYPE_CTWAP)) {
                        apnType = TYPE_CTWAP
                    } else if (user != null && user.startsWith(TYPE_CMWAP)) {
                        apnType = TYPE_CMWAP
                    } else if (user != null && user.startsWith(TYPE_CMNET)) {
                        apnType = TYPE_CMNET
                    } else if (user != null && user.startsWith(TYPE_UNIWAP)) {
                        apnType = TYPE_UNIWAP
                    } else if (user != null && user.startsWith(TYPE_UNINET)) {
                        apnType = TYPE_UNINET
                    } else if (user != null && user.startsWith(TYPE_3GWAP)) {
                        apnType = TYPE_3GWAP
                    } else if (user != null && user.startsWith(TYPE_3GNET)) {
                        apnType = TYPE_3GNET
                    }
                }
                c.close()
            }
        } catch (e: Exception) {
        }
        return apnType
    }

    // Derived from the active network's type name; falls back to the preferred APN when that gives no match.
    val carrierType: String?
        get() {
            var type: String? = null
            // The !! throws if no application instance exists, and nothing here catches that.
            val application = PreviewApplication.application!!
            val context = application.applicationContext
            val info = getActiveNetworkInfo(context)
            if (info != null) {
                var mNetTypeName = info.typeName
                // An empty type name falls back to extraInfo before matching.
                if (TextUtils.isEmpty(mNetTypeName)) {
                    mNetTypeName = info.extraInfo
                }
                if (!TextUtils.isEmpty(mNetTypeName)) {
                    // Lowercasing makes the match case-insensitive. A type name of "WIFI" becomes
                    // "wifi" and yields TYPE_WIFI, while "MOBILE" contains none of the constants
                    // and leaves type null.
                    val tempString = mNetTypeName!!.lowercase(Locale.ROOT)
                    if (tempString.indexOf(TYPE_WIFI) > -1) {
                        type = TYPE_WIFI
                    } else if (tempString.indexOf(TYPE_CTNET) > -1) {
                        type = TYPE_CTNET
                    } else if (tempString.indexOf(TYPE_CTWAP) > -1) {
                        type = TYPE_CTWAP
                    } else if (tempString.indexOf(TYPE_CMNET) > -1) {
                        type = TYPE_CMNET
                    } else if (tempString.indexOf(TYPE_CMWAP) > -1) {
                        type = TYPE_CMWAP
                    } else if (tempString.indexOf(TYPE_UNIWAP) > -1) {
                        type = TYPE_UNIWAP
                    } else if (tempString.indexOf(TYPE_3GWAP) > -1) {
                        type = TYPE_3GWAP
                    } else if (tempString.indexOf(TYPE_UNINET) > -1) {
                        type = TYPE_UNINET
                    } else if (tempString.indexOf(TYPE_3GNET) > -1) {
                        type = TYPE_3GNET
                    }
                }
            }
            // Only known carrier values pass through this branch. The "nomatch" from queryApnType
            // falls to the else branch, so the property is null when neither source matches.
            if (type == null) {
                val apntemp = queryApnType(context)
                type = if (apntemp == TYPE_CTNET) {
                    TYPE_CTNET
                } else if (apntemp == TYPE_CTWAP) {
                    TYPE_CTWAP
                } else if (apntemp == TYPE_CMWAP) {
                    TYPE_CMWAP
                } else if (apntemp == TYPE_CMNET) {
                    TYPE_CMNET
                } else if (apntemp == TYPE_UNIWAP) {
                    TYPE_UNIWAP
                } else if (apntemp == TYPE_3GWAP) {
                    TYPE_3GWAP
                } else if (apntemp == TYPE_UNINET) {
                    TYPE_UNINET
                } else if (apntemp == TYPE_3GNET) {
                    TYPE_3GNET
                } else {
                    null
                }
            }
            return type
        }

    fun isNetworkAvailable(context: Context): Boolean {
        val info = getActiveNetworkInfo(context)
        // Comparing with true turns a null info into false.
        return info?.isAvailable == true
    }

    fun isWifiConnected(context: Context): Boolean {
        var connected = false
        try {
            val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            // All four conditions must hold, so a Wi-Fi network that is not yet connected gives
            // false, as does any thrown exception.
            if (ni != null && ni.isConnected && ni.type == ConnectivityManager.TYPE_WIFI && ni.isAvailable) {
                connected = true
            }
        } catch (e: Exception) {
        }
        return connected
    }
}
