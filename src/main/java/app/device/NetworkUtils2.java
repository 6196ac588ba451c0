/*
 * Classifies the current connection as one of the string constants below, such as "wifi" or
 * "cmwap". getNetworkType first reads the active NetworkInfo through getActiveNetworkInfo. If that
 * is missing or its name matches nothing, it falls back to getCarrierApn, which reads the
 * preferred APN row from the telephony content provider. Every path ends in one of the constants
 * or in "unknown", and exceptions from the system services are swallowed rather than thrown.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 网络工具
 */
public class NetworkUtils2 {
    public static final String TAG = "NetworkUtil";
    public static final String WIFI = "wifi";
    public static final String CTNET = "ctnet";
    public static final String CTWAP = "ctwap";
    public static final String CMNET = "cmnet";
    public static final String CMWAP = "cmwap";
    public static final String UNIWAP = "uniwap";
    public static final String UNINET = "uninet";
    public static final String WAP_3G = "3gwap";
    public static final String NET_3G = "3gnet";

    /**
     * Content URI of the preferred APN row that getCarrierApn queries.
     */
    public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 获得当前网络状态，若返回值为null，则网络不可用
     *
     * @param context 上下文
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Any exception during the lookup is treated the same as having no active network: the
        // method returns null.
        try {
            ConnectivityManager conn_mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn_mgr == null) {
                return null;
            }
            return conn_mgr.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得运营商信息
     *
     * @param context 上下文
     */
    public static String getCarrierApn(Context context) {
        // Stays "nomatch" when the cursor is null or empty, when the user value has no recognised
        // prefix, or when the query throws. getNetworkType turns that value into "unknown".
        String carrier = "nomatch";
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(PREFER_APN_URI, null, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // Only the first row's "user" column is checked, and only by prefix, so
                    // "cmwap_x" yields CMWAP. A null user keeps "nomatch".
                    String user = cur.getString(cur.getColumnIndex("user"));
                    if (user != null && user.startsWith(CTNET)) {
                        carrier = CTNET;
                    } else if (user != null && user.startsWith(CTWAP)) {
                        carrier = CTWAP;
                    } else if (user != null && user.startsWith(CMWAP)) {
                        carrier = CMWAP;
                    } else if (user != null && user.startsWith(CMNET)) {
                        carrier = CMNET;
                    } else if (user != null && user.startsWith(UNIWAP)) {
                        carrier = UNIWAP;
                    } else if (user != null && user.startsWith(UNINET)) {
                        carrier = UNINET;
                    } else if (user != null && user.startsWith(WAP_3G)) {
                        carrier = WAP_3G;
                    } else if (user != null && user.startsWith(NET_3G)) {
                        carrier = NET_3G;
                    }
                }
                cur.close();
            }
        } catch (Exception ignore) {
        }
        return carrier;
    }

    /**
     * 返回当前的网络类型 如: wifi, ctnet, ctwap, cmnet, cmwap, uniwap ... ...
     *
     * @param context 上下文
     */
    public static String getNetworkType(Context context) {
        String netWorkName = null;
        NetworkInfo active = getActiveNetworkInfo(context);
        if (active != null) {
            // The type name is tried first and the extra info only when the name is empty. Either
            // one is lowercased before matching, so "WIFI" matches WIFI.
            netWorkName = active.getTypeName();
            if (TextUtils.isEmpty(netWorkName)) {
                String extraInfo = active.getExtraInfo();
                netWorkName = extraInfo;
            }
            if (!TextUtils.isEmpty(netWorkName)) {
                netWorkName = netWorkName.toLowerCase(Locale.ROOT);
                // The substring checks run in this order and the first hit wins. A name like
                // "mobile" contains none of them and drops through to the APN fallback below.
                if (netWorkName.contains(WIFI)) {
                    return WIFI;
                } else if (netWorkName.contains(CTNET)) {
                    return CTNET;
                } else if (netWorkName.contains(CTWAP)) {
                    return CTWAP;
                } else if (netWorkName.contains(CMNET)) {
                    return CMNET;
                } else if (netWorkName.contains(CMWAP)) {
                    return CMWAP;
                } else if (netWorkName.contains(UNIWAP)) {
                    return UNIWAP;
                } else if (netWorkName.contains(WAP_3G)) {
                    return WAP_3G;
                } else if (netWorkName.contains(UNINET)) {
                    return UNINET;
                } else if (netWorkName.contains(NET_3G)) {
                    return NET_3G;
                }
            }
        }
        // 无法从当前网络判断时，回退到 APN 设置
        netWorkName = getCarrierApn(context);
        // getCarrierApn returns one of the constants or "nomatch". The switch passes the constants
        // through unchanged and sends "nomatch" to the default, "unknown".
        if (TextUtils.isEmpty(netWorkName)) {
            return "unknown";
        } else {
            switch (netWorkName) {
                case CTNET:
                    return CTNET;
                case CTWAP:
                    return CTWAP;
                case CMNET:
                    return CMNET;
                case CMWAP:
                    return CMWAP;
                case UNIWAP:
                    return UNIWAP;
                case UNINET:
                    return UNINET;
                case WAP_3G:
                    return WAP_3G;
                case NET_3G:
                    return NET_3G;
                default:
                    return "unknown";
            }
        }
    }

}
