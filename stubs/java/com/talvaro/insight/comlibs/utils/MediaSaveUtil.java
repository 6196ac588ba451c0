/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): puts a
 * recorded picture or video into the device's media collection, so that the gallery shows it.
 */
package com.talvaro.insight.comlibs.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaSaveUtil {
    public static void saveMediaFile(Context context, String filePath, int mediaType) {
        if (filePath != null && new File(filePath).exists()) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        }
    }
}
