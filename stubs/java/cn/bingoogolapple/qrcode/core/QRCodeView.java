/*
 * Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode, not served): the called members
 * only. There is no camera here, so the camera and scan-box calls do nothing; decoding a picture
 * file is real and left to the subclass (ZXingView hands it on to ZXing core). Results reach the
 * Delegate on the main thread, null when the picture holds no code.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void startSpot() {
    }

    public void stopSpot() {
    }

    public void startSpotAndShowRect() {
    }

    public void hiddenScanRect() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at picturePath off the main thread and reports the text found. */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            final String result = picturePath == null ? null : decodePicture(picturePath);
            mainHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        }, "qrcode-decode").start();
    }

    protected abstract String decodePicture(String picturePath);
}
