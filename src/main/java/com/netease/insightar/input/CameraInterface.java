/*
 * Base camera class holding shared camera state and forwarding camera events to native code.
 * getInstance builds one process-wide instance: CameraPreviewController when the first camera
 * reports the LEGACY hardware level or cannot be queried, Camera2Controller otherwise. Here
 * startCamera and stopCamera only reset timing counters, the focus and exposure hooks do nothing,
 * and takePicture writes pixel data to a JPEG on a new thread, reporting the outcome through
 * onPictureTakedNative.
 */
package com.netease.insightar.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CameraInterface {
    public static final int DEFAULT_REQUEST_CODE = 56;
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_NONE = 0;
    public static CameraInterface
            sInstance = null;
    public static String
            TAG = "CameraInterface";
    /**
     * Values stored in cameraState and returned as-is by isCameraWorking, which therefore yields a
     * state number rather than a true/false flag.
     */
    public static int
            STATE_CLOSED = 0,
            STATE_OPENING = 1,
            STATE_OPENED = 2,
            STATE_PREVIEWING = 3,
            STATE_CAPTURING = 4;
    public int
            cameraOrientation,
            cameraState,
            dataHeight,
            dataWidth,
            fixedFocus,
            frameCounter,
            droppedFrameCount,
            imagePixelFormat,
            previewHeight,
            previewWidth,
            pictureCount;
    public float fovX;
    public boolean isRunning;
    public CameraOffscreenRenderer offscreenRenderer;
    public SurfaceTexture surfaceTexture;
    public ArrayList<Double> frameTimestamps;
    public double lastExposureTime,
            lastFrameTime,
            startTimeSeconds;

    /**
     * Starts in STATE_CLOSED with fixedFocus 1 and cameraOrientation 3; the preview, data and fovX
     * fields keep Java's zero defaults until something assigns them.
     */
    public CameraInterface() {
        this.lastFrameTime = 0.0;
        this.lastExposureTime = 0.0;
        this.frameCounter = 0;
        this.fixedFocus = 1;
        this.cameraOrientation = 3;
        this.isRunning = false;
        this.cameraState = STATE_CLOSED;
        this.pictureCount = 0;
        this.frameTimestamps = new ArrayList();
        this.droppedFrameCount = 0;
        this.offscreenRenderer = null;
    }

    /**
     * Only the first call reads context; later calls return the stored instance whatever is
     * passed.
     */
    public static CameraInterface getInstance(Context context) {
        if (sInstance == null) {
            CameraManager cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            boolean useLegacyController = false;
            try {
                // Only the first listed camera is checked; with no cameras the length test fails
                // and Camera2Controller is chosen.
                String[] cameraIdList = cameraManager.getCameraIdList();
                // hardware level 2 is LEGACY
                if (cameraIdList.length > 0 && cameraManager.getCameraCharacteristics(cameraIdList[0])
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue() == 2) {
                    useLegacyController = true;
                }
            } catch (CameraAccessException e) {
                // If the camera service refuses the query, fall back to the legacy controller.
                useLegacyController = true;
            }

            sInstance = (useLegacyController ? new CameraPreviewController() : new Camera2Controller());
            return sInstance;
        }
        return sInstance;
    }

    public void updateTexImage() {
    }

    public void triggerAutoFocus() {
    }

    public void cancelAutoFocus() {
    }

    public void setFocusDistance(float distance) {
    }

    /**
     * autoFocus true triggers autofocus regardless of distance; otherwise a negative distance
     * cancels autofocus and any other value, zero included, goes to setFocusDistance. For example
     * (false, -1) cancels and (false, 0.5) sets 0.5.
     */
    public void setCameraAutoFocus(boolean autoFocus, float focusDistance) {
        if (autoFocus) {
            triggerAutoFocus();
        } else if (((double) focusDistance) < 0.0f) {
            cancelAutoFocus();
        } else {
            setFocusDistance(focusDistance);
        }
    }

    /**
     * Parameter order fovX, preview size, data size, orientation, pixel format matches the public
     * fields of the same names.
     */
    public native void onCameraOpenedNative(float fovX, int previewWidth, int previewHeight, int dataWidth, int dataHeight, int orientation, int pixelFormat);

    public native void onCameraChangedNative(float fovX, int previewWidth, int previewHeight, int dataWidth, int dataHeight, int orientation, int pixelFormat);

    public native void onPictureTakedNative(boolean success, String path);

    public native void onCameraDisconnectedNative();

    public native void onCameraErrorNative(int errorCode);

    public native void onFrameDataBufferNative(ByteBuffer byteBuffer, double timestamp);

    /**
     * Resets frame timing, records the start in seconds (elapsedRealtime milliseconds times 0.001)
     * and maps focusFlag true to fixedFocus 0, false to 1; this base version always returns 0.
     */
    public int startCamera(Context context, int openRequestCode, float f, int flags, boolean focusFlag) {
        this.lastFrameTime = 0.0d;
        this.frameCounter = 0;
        this.startTimeSeconds = ((double) SystemClock.elapsedRealtime()) * 0.001d;
        this.fixedFocus = focusFlag ? 0 : 1;
        return 0;
    }

    /**
     * Clears the frame counters but leaves startTimeSeconds, so getCameraFPS keeps measuring from
     * the last start; always returns 1.
     */
    public int stopCamera() {
        this.lastFrameTime = 0.0d;
        this.frameCounter = 0;
        return 1;
    }

    /**
     * Divides a fixed 30 by the seconds since startCamera without reading frameCounter: 10 s after
     * start it returns 3.0. Before any startCamera, startTimeSeconds is 0 and the divisor is
     * device uptime.
     */
    public float getCameraFPS() {
        return (float) (30.0d / ((((double) SystemClock.elapsedRealtime()) * 0.001d) - this.startTimeSeconds));
    }

    public int isCameraWorking() {
        return this.cameraState;
    }

    public float getFOVX() {
        return this.fovX;
    }

    public int getCameraOrientation() {
        return this.cameraOrientation;
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public int getDataWidth() {
        return this.dataWidth;
    }

    public int getDataHeight() {
        return this.dataHeight;
    }

    /**
     * lockAE and the aperture, ISO and exposure getters below have no effect in this base class:
     * the getters always return 0.
     */
    public void lockAE() {
    }

    public float getCameraAperture() {
        return 0.0f;
    }

    public float getISO() {
        return 0.0f;
    }

    public float getExposureDuration() {
        return 0.0f;
    }

    public int getImagePixelFormat() {
        return this.imagePixelFormat;
    }

    /**
     * Returns at once; the JPEG is written on a new thread and the result arrives later through
     * onPictureTakedNative on that thread. data must hold width*height*4 bytes in ARGB_8888
     * layout, e.g. 640x480 needs 1,228,800 bytes; a shorter buffer makes copyPixelsFromBuffer
     * throw on the caller's thread before the thread starts.
     */
    public void takePicture(String photoFilePath, byte[] data, int width, int height) {
        final String str = photoFilePath;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        FileOutputStream fileOutputStream = null;
                        try
                        {
                            fileOutputStream = new FileOutputStream(
                                    new File(str)
                            );
                             // Quality 100 is the highest JPEG setting; the file at str is created
                             // or overwritten.
                             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                             fileOutputStream.flush();
                             fileOutputStream.close();
                             // Success is reported only after the stream is flushed and closed, so
                             // native code sees the finished file.
                             onPictureTakedNative(true, str);
                             if (fileOutputStream != null)
                             {
                                 try
                                 {
                                      fileOutputStream.close();
                                 }
                                 catch (IOException e)
                                 {
                                      e.printStackTrace();
                                 }
                             }
                           }
                           catch (Exception e)
                           {
                             e.printStackTrace();
                             // Any failure, such as a bad path or an encoding error, reports false
                             // with an empty path instead of the file name.
                             onPictureTakedNative(false, "");
                             if (fileOutputStream != null)
                             {
                                 try
                                 {
                                     fileOutputStream.close();
                                 }
                                 catch (IOException e2)
                                 {
                                     e2.printStackTrace();
                                 }
                             }
                           }
                      }
                 }
        ).start();
    }
}
