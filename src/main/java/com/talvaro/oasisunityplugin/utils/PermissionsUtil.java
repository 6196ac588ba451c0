/*
 * Asks for runtime permissions for an activity: with(activity), addPermission for each, then
 * initPermission requests those not yet granted, with request code 1, so that the activity's
 * onRequestPermissionsResult gets the answer.
 */
package com.talvaro.oasisunityplugin.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    public static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsUtil with(Activity activity) {
        return new PermissionsUtil(activity);
    }

    public PermissionsUtil addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void initPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
