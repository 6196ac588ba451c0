/*
 * Shows a dialog that asks the user to install the AR engine service and, on consent, opens the
 * detail page for HUAWEI_AR_ENGINE_PACKAGE in the app market named by HUAWEI_APP_MARKET_PACKAGE.
 * The dialog is created and shown straight from onCreate. The negative button and cancelling both
 * finish the activity. After the positive button, installRequested makes onStop finish the
 * activity once it leaves the foreground.
 */
package com.netease.insightar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.R;

//使用 dialog 弹窗
public class HuaweiInstallDialogActivity extends AppCompatActivity {
    /**
     * This intent action and the EXTRA_APP_PACKAGE_NAME key make up the request that openAppMarket
     * sends; the extra carries the package whose page is opened.
     */
    public static final String APP_DETAIL_ACTION = "com.huawei.appmarket.intent.action.AppDetail";
    public static final String HUAWEI_APP_MARKET_PACKAGE = "com.huawei.appmarket";
    public static final String HUAWEI_AR_ENGINE_PACKAGE = "com.huawei.arengine.service";
    public static final String EXTRA_APP_PACKAGE_NAME = "APP_PACKAGENAME";


    public AlertDialog.Builder dialogBuilder;
    /**
     * Set after the positive button is tapped, even when the market launch fails and only a toast
     * appears.
     */
    public boolean installRequested = false;

    public static final String TAG = "HuaweiInstallDialogActivity";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_app_market);
        createDialog();
    }

    public final void createDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        showInstallDialog();
    }

    public final void showInstallDialog() {
        dialogBuilder.setMessage(getResources().getString(R.string.engine_install_title));
        dialogBuilder.setNegativeButton(getResources().getString(R.string.engine_install_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        dialogBuilder.setPositiveButton(getResources().getString(R.string.engine_install),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openAppMarket();
                        installRequested = true;
                    }
                });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // show() both creates and displays the dialog. Outside touches are then ignored, but Back
        // still cancels and reaches the finish() in onCancel.
        AlertDialog dialog = dialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void openAppMarket() {
        String failReason = "";
        // A successful launch returns before the toast. A SecurityException or
        // ActivityNotFoundException instead sets a message that is toasted below.
        try {
            Intent intent = new Intent(APP_DETAIL_ACTION);
            intent.putExtra(EXTRA_APP_PACKAGE_NAME, HUAWEI_AR_ENGINE_PACKAGE);
            intent.setPackage(HUAWEI_APP_MARKET_PACKAGE);
            // NEW_TASK starts the market in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        } catch (SecurityException securityException) {
            failReason = "the target app has no permission of media";
        } catch (ActivityNotFoundException activityException) {
            activityException.getMessage();
            failReason = "the target activity is not found";
        }
        Toast.makeText(this, failReason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once the market has been requested, leaving the foreground ends this activity, so it
        // does not stay behind the market.
        if (installRequested) {
            finish();
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean setInstallRequested(HuaweiInstallDialogActivity activity, boolean installRequested) {
        // Returns the value just assigned to the field.
        return activity.installRequested = installRequested;
    }

    public static void openAppMarketFor(HuaweiInstallDialogActivity activity) {
        activity.openAppMarket();
    }
}
