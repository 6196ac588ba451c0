/*
 * Identifies the vendor Android skin from system properties and reports the HarmonyOS display
 * version. getSystemProperty reads android.os.SystemProperties by reflection and feeds getRomType.
 * getRomType checks markers for MIUI, then EMUI, OPPO, vivo and Flyme in that order, and caches
 * the first hit in romType. getDisplayVersion likewise caches its result in displayVersion, so
 * both values are computed once per process.
 */
package app.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class RomUtils {

    public static final String EMUI = "sys_emui";
    public static final String MIUI = "sys_miui";
    public static final String OPPO = "sys_oppo";
    public static final String VIVO = "sys_vivo";
    public static final String FLYME = "sys_flyme";
    public static final String OTHER = "sys_other";

    public static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    public static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    public static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    public static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    public static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    public static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    public static final String OPPO_VERSION_PROP = "ro.build.version.opporom";

    public static final String VIVO_VERSION_PROP = "ro.vivo.os.version";

    public static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";

    /**
     * Null until getRomType first runs; afterwards always one of the constants above.
     */
    public static String romType;

    public static String displayVersion;

    public static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Invoked with the Class as receiver, which reflection ignores for a static method. Any
     * failure returns defaultValue, which may be null, as it is in getRomType.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method get = c.getMethod("get", String.class, String.class);
            return (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getRomType() {
        if (romType != null) {
            return romType;
        }
        // A brand is chosen when any one of its properties is non-empty, and a null default makes
        // a missing property count as empty. For example, a device with only ro.build.version.emui
        // set is reported as EMUI.
        if (TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_CODE_PROP, null))
                && TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_NAME_PROP, null))
                && TextUtils.isEmpty(getSystemProperty(MIUI_STORAGE_PROP, null))) {

            if (TextUtils.isEmpty(getSystemProperty(EMUI_API_LEVEL_PROP, null))
                    && TextUtils.isEmpty(getSystemProperty(EMUI_VERSION_PROP, null))
                    && TextUtils.isEmpty(getSystemProperty(HW_SYSTEM_VERSION_PROP, null))) {
                if (!TextUtils.isEmpty(getSystemProperty(OPPO_VERSION_PROP, null))) {
                    romType = OPPO;
                } else if (!TextUtils.isEmpty(getSystemProperty(VIVO_VERSION_PROP, null))) {
                    romType = VIVO;
                } else if (getDisplayId().toLowerCase(Locale.getDefault()).contains("flyme")) {
                    romType = FLYME;
                } else {
                    romType = OTHER;
                }

            } else {
                romType = EMUI;
            }
        } else {
            romType = MIUI;
        }
        return romType;
    }

    /**
     * 获取鸿蒙操作系统显示的版本号
     *
     * @return 鸿蒙操作系统显示的版本号
     */
    public static String getDisplayVersion() {
        if (null != displayVersion) {
            return displayVersion;
        }
        // Non-HarmonyOS devices cache "", which is not null, so the probe is not repeated.
        displayVersion = isHarmonyOs() ? Build.DISPLAY : "";
        return displayVersion;
    }

    /**
     * 判断操作系统是否是Harmony
     */
    public static boolean isHarmonyOs() {
        boolean isHarmony = false;
        // Any Throwable, such as a missing class, leaves the result false; the brand string is
        // compared ignoring case.
        try {
            @SuppressLint("PrivateApi")
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            isHarmony = "harmony".equalsIgnoreCase((String) osBrand);
        } catch (Throwable ignored) {
        }
        return isHarmony;
    }

}
