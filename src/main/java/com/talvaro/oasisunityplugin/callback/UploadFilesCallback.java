/*
 * Asked to upload a file that the renderer hands to the app (UnityBridge.CommonDataRequest).
 */
package com.talvaro.oasisunityplugin.callback;

public interface UploadFilesCallback {
    void uploadFile(String path);
}
