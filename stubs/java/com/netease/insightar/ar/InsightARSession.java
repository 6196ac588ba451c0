/*
 * Stand-in for the AR engine's session (com.netease.insightar.ar, the engine's native side, not
 * served): only its check of the Huawei AR Engine service. A Huawei device without that service
 * needs it installed (1); any other device runs the SDK's own engine (0). The install request
 * opens HuaweiInstallDialogActivity and stays pending (1) until the service is there.
 */
package com.netease.insightar.ar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.insightar.HuaweiInstallDialogActivity;

public final class InsightARSession {
    private InsightARSession() {
    }

    public static int checkHWARAvty(Context context) {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 0;
        }
        try {
            context.getPackageManager().getPackageInfo(HuaweiInstallDialogActivity.HUAWEI_AR_ENGINE_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static int requestInstallARService(Context context, int requestCode) {
        if (checkHWARAvty(context) == 0) {
            return 0;
        }
        context.startActivity(new Intent(context, HuaweiInstallDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return 1;
    }
}
