/*
 * Detects whether the display has a notch and how tall it is in pixels, storing the result in the
 * static hasNotch and notchHeight fields. On API 28 and above, getNotchInfo reads the platform
 * DisplayCutout. Below that, it picks a vendor-specific probe by RomUtils.getRomType: reflection,
 * system properties, settings or package features. isNotchScreen only reads the last stored value,
 * so getNotchInfo must run first. When no probe applies, the earlier values persist.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils {

    public static final String TAG = "k";
    /**
     * vivo 标识 FtFeature.isFeatureSupport 为 true,直接判定有刘海,否则没有。
     */
    public static final int VIVO_NOTCH_FEATURE = 0x00000020;
    /**
     * 华为刘海屏标识，传给 LayoutParamsEx.addHwFlags
     */
    public static final int HW_NOTCH_FLAG = 0x00010000;
    /**
     * Shared by every caller and overwritten by each getNotchInfo call; starts as 0 with no notch.
     */
    public static int notchHeight = 0;
    public static boolean hasNotch = false;

    /**
     * 通过系统获取状态栏高度，统一为px
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height then stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取小米刘海设置 1 为刘海屏不可用
     */
    public static int getRomNotchSetting(Context context, String brand) {
        // The brand must be one of the RomUtils constants. Any other brand, including FLYME and
        // OTHER, reads no setting and gets 0.
        if (RomUtils.MIUI.equals(brand)) {
            return Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
        } else if (RomUtils.EMUI.equals(brand)) {
            return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
        }
        return 0;
    }

    /**
     * 获取刘海屏高度
     */
    @SuppressLint("PrivateApi")
    public static NotchInfo getNotchInfo(View v) {
        // On API 28 and above the cutout comes from the view's root insets. If those insets are
        // null, the previous static values are left untouched.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets dis = v.getRootWindowInsets();
            if (dis != null) {
                DisplayCutout cutout = dis.getDisplayCutout();
                if (cutout != null) {
                    List<Rect> boundingRect = cutout.getBoundingRects();
                    // A cutout whose rect list is empty also leaves the previous values in place.
                    // Only a non-empty list sets hasNotch.
                    if (boundingRect != null && boundingRect.size() > 0) {
                        hasNotch = true;
                        for (Rect rect : boundingRect) {
                            Logger.debug(TAG, "刘海屏区域：" + rect);
                        }
                        int rotation = DimenUtils.getRotation(v.getContext());
                        // Only the first rect is measured. In 90 or 270 degree rotation the notch
                        // lies along a side edge, so its width is used instead of its height.
                        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                            notchHeight = boundingRect.get(0).width();
                        } else {
                            notchHeight = boundingRect.get(0).height();
                        }
                    }
                } else {
                    hasNotch = false;
                    notchHeight = 0;
                }
            }
        } else {
            if (RomUtils.EMUI.equals(RomUtils.getRomType())) {
                try {
                    ClassLoader classLoader = v.getContext().getClassLoader();
                    @SuppressWarnings("rawtypes") Class ExecutorCls = classLoader.loadClass(
                            "com.huawei.android.util.HwNotchSizeUtil");
                    @SuppressWarnings("unchecked") Method get = ExecutorCls.getMethod("hasNotchInScreen");
                    // The methods are invoked with the Class as receiver, which reflection ignores
                    // when the method is static. Element 1 of the returned size array becomes the
                    // height.
                    hasNotch = (boolean) get.invoke(ExecutorCls);
                    @SuppressWarnings("unchecked") Method getNotchSize = ExecutorCls.getMethod("getNotchSize");
                    notchHeight = ((int[]) getNotchSize.invoke(ExecutorCls))[1];

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (RomUtils.MIUI.equals(RomUtils.getRomType())) {
                // The build property marks a notch, but a force_black setting of 1 overrides it to
                // no notch.
                if ("1".equals(RomUtils.getSystemProperty("ro.miui.notch", "0"))) {
                    hasNotch = true;
                }
                // 刘海设置为 1 时视为无刘海
                if (getRomNotchSetting(v.getContext(), RomUtils.MIUI) == 1) {
                    hasNotch = false;
                }
                if (hasNotch) {
                    int resourceId = v.getResources().getIdentifier(
                            "notch_height", "dimen", "android");
                    if (resourceId > 0) {
                        notchHeight = v.getResources().getDimensionPixelSize(resourceId);
                    }
                    // When the notch_height resource is absent or gives zero, a fixed 89 px is
                    // used.
                    if (notchHeight == 0) {
                        notchHeight = 89;
                    }
                } else {
                    notchHeight = 0;
                }
            } else if (RomUtils.OPPO.equals(RomUtils.getRomType())) {
                // OPPO reports only whether a notch is present, through a system feature, so a
                // fixed 80 is used as the height. When the feature is absent, notchHeight keeps
                // its earlier value.
                hasNotch = v.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (hasNotch) {
                    notchHeight = 80;
                }
            } else if (RomUtils.VIVO.equals(RomUtils.getRomType())) {
                try {
                    @SuppressWarnings("rawtypes") Class ftFeature = v.getContext().getClassLoader().loadClass("android.util.FtFeature");
                    @SuppressWarnings("unchecked") Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
                    hasNotch = (boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH_FEATURE);
                    if (hasNotch) {
                        // vivo reports no size, so the status bar height is used as the notch
                        // height.
                        notchHeight = getStatusBarHeight(v.getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(TAG, "isNotchScreen:" + hasNotch + "刘海屏高：" + notchHeight);
        // Returns a new object, so later calls that change the static fields do not alter this
        // result.
        return new NotchInfo(hasNotch, notchHeight);
    }

    public static void init() {
    }


    /**
     * 通过 LayoutParamsEx 为窗口添加华为刘海屏标识
     */
    public static void addHwNotchFlag(final Window window) {
        if (window == null) {
            return;
        }
        // The window's attributes object is wrapped in LayoutParamsEx, and addHwFlags is called on
        // the wrapper with HW_NOTCH_FLAG. Any reflection failure, such as a missing class, is only
        // printed.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            @SuppressWarnings("rawtypes") Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            @SuppressWarnings("unchecked") Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, HW_NOTCH_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMetaDataString(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        String value = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A null metaData bundle throws here and is caught. The method therefore returns null
            // both in that case and when the key is absent.
            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 是否有刘海屏
     *
     * @return 是否有刘海屏
     */
    public static boolean isNotchScreen() {
        return hasNotch;
    }

    /**
     * Plain pair returned by getNotchInfo: whether a notch was found and its height in pixels.
     */
    public static class NotchInfo {
        public boolean notch;
        public int height;

        public NotchInfo(boolean notch, int height) {
            this.notch = notch;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public boolean isNotch() {
            return notch;
        }
    }
}
