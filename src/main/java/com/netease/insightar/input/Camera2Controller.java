/*
 * Opens one Camera2 device of the requested facing and picks a preview size, an orientation code
 * and a horizontal field of view from its characteristics. It switches off each image-processing
 * feature the device reports, then streams frames to native code in one of two ways: as byte
 * buffers repacked from an ImageReader, or through an external texture that an off-screen renderer
 * reads. Control runs from startCamera through setUpCameraOutputs and openCamera on a background
 * HandlerThread, then to onOpened, createPreviewSession and onConfigured, which starts the
 * repeating request. A one-permit semaphore spans each open and close, and cameraState, shared
 * with the base class, tells callbacks whether the camera is still wanted. The focus methods stop
 * and rebuild the repeating request, and isRunning tracks whether continuous autofocus is active.
 */
package com.netease.insightar.input;

import app.device.DimenUtils;
import app.device.Logger;
import app.analytics.Analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * <p>Description:Camera2实现相机控制</p>
 */

public class Camera2Controller extends CameraInterface {

    /**
     * One permit, taken just before openCamera and returned by whichever device callback ends the
     * open (onOpened, onError, onDisconnected or onClosed). stopCamera treats a held permit as an
     * open still in progress and returns without closing anything.
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);

    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private String cameraId;
    private float minFocusDistance = -1f;   // 最小对焦距离，不支持时为-1
    private boolean aberrationModeSupported = false;    // 像差校正模式
    private boolean antibandingModeSupported = false;   // 抗条纹
    private boolean effectModeSupported = false;        // 特效
    private boolean videoStabilizationSupported = false;    // 视频防抖
    private boolean distortionCorrectionSupported = false;  // 镜头图像畸变校正(9.0以上才能设置)
    private boolean edgeModeSupported = false;   // 边缘增强
    private boolean hotPixelModeSupported = false;  // 热像素校正模式
    private boolean hotPixelMapSupported = false;   // 热像素图
    private boolean opticalStabilizationSupported = false;  // 光学防抖
    private boolean testPatternSupported = false;    // 测试模式
    private boolean shadingSupported = false;        // 阴影校正模式
    private boolean lensShadingMapSupported = false;     // 镜头阴影图
    private boolean faceDetectSupported = false;      // 人脸识别模式
    private boolean oisDataSupported = false; // ois数据(9.0以上才能设置)
    private int maxAfRegions = 0;       // 支持的最大对焦区域数

    // 相机采集config
    private CaptureRequest previewRequest;
    /**
     * Built in createPreviewSession and reused by the focus methods, so a value set on it, such as
     * the AF trigger, stays in every later request built from it. It is nulled when the session
     * closes or fails to configure.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReader imageReader;
    /**
     * Set only in onConfigured and cleared by the session's onClosed callback. Every focus method
     * returns early while it is null.
     */
    private CameraCaptureSession captureSession;
    /**
     * Device, session, capture and ImageReader callbacks all run on this handler's thread, so they
     * are serialized with each other but not with the caller's thread.
     */
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;
    /**
     * Set after cancelAutoFocus leaves CONTROL_AF_TRIGGER_START in the builder, so that
     * triggerAutoFocus knows to overwrite it with CANCEL.
     */
    private boolean afTriggerPending = false;

    /**
     * The Surface wrapping surfaceTexture in texture mode, kept so the session callbacks can
     * remove it as a request target.
     */
    private Surface previewSurface = null;
    /**
     * Armed in onOpened to report error 3 if no ImageReader frame has arrived 2.5 s after opening;
     * cancelled on reopen or disconnect.
     */
    private TimerTask openTimeoutTask;

    /**
     * Width of the centre autofocus rectangle, in active-array pixels.
     */
    private static final int FOCUS_AREA_SIZE = 600;

    private TimerTask gcTimerTask = null;
    /**
     * Runs System.gc every 20 s, starting 1 s after startCamera; stopCamera cancels it.
     */
    private Timer gcTimer = null;

    /**
     * Direct buffer holding one repacked YUV frame for native code. It is allocated only in YUV
     * mode and reused, so each new frame overwrites the previous one.
     */
    private ByteBuffer previewBuffer;

    /**
     * Sets the inherited log tag to the simple class name.
     */
    public Camera2Controller() {
        TAG = this.getClass().getSimpleName();
    }

    /**
     * OIS data support means the device lists any OIS data modes. Below API 28 the key does not
     * exist, so the answer is false, and a null array also means unsupported.
     */
    @TargetApi(28)
    private boolean isOisDataModeSupported(CameraCharacteristics cameraCharacteristics) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int[] avaliableModes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
        if (avaliableModes == null) {
            return false;
        } else {
            return true;
        }
    }

    // 创建接收相机数据的ImageReader，YUV格式时分配数据缓存
    @TargetApi(21)
    private void createImageReader() {
        // Needs previewWidth and previewHeight from setUpCameraOutputs and backgroundHandler from
        // startBackgroundThread, which is why it runs in onOpened. At most 7 images can be
        // acquired at once, and the listener runs on the background thread.
        imageReader = ImageReader.newInstance(previewWidth, previewHeight, imagePixelFormat, 7);
        imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
        if (imagePixelFormat == ImageFormat.YUV_420_888) {
            // Two bytes per pixel covers both repacked layouts in imageAvailableListener: 2 x
            // pixelCount for interleaved chroma and 1.5 x for planar. For 1280x960 that is
            // 2,457,600 bytes.
            previewBuffer = ByteBuffer.allocateDirect(previewWidth * previewHeight * 2);
        }
    }

    // 开启后台线程
    private void startBackgroundThread() {
        // Stopping any existing thread first leaves only one background looper, whose handler all
        // later callbacks use.
        if (backgroundThread != null) {
            stopBackgroundThread();
        }
        backgroundThread = new HandlerThread("Camera2");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }


    /**
     * Aborts in-flight captures, stops the repeating request, then closes the session.
     * captureSession itself is normally cleared by sessionStateCallback.onClosed; only when
     * IllegalStateException is thrown is it cleared here.
     */
    private void closeCaptureSession() {
        if (null != captureSession) {
            try {
                captureSession.abortCaptures();
                captureSession.stopRepeating();
                captureSession.close();
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Logger.d(TAG, "camera capture destroy repeat session error:" + Log.getStackTraceString(e));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.d(TAG, "camera capture destroy repeat session error:" + Log.getStackTraceString(e));
                captureSession = null;
            }
        }
    }

    // 对传感器中心区域触发对焦
    @Override
    public void cancelAutoFocus() {
        // Starts a one-shot autofocus on a rectangle near the sensor centre. It runs only while
        // isRunning is true (continuous autofocus active) and the device allows at least one AF
        // region. It then clears isRunning, so repeat calls are ignored until triggerAutoFocus
        // restores continuous mode.
        if (!isRunning) {
            return;
        }
        if (previewRequestBuilder == null) {
            return;
        }

        if (captureSession == null)
            return;

        if (maxAfRegions == 0) {
            return;
        }

        try {
            Logger.e(TAG, "focusOnCenterArea");
            // The repeating request is stopped so that the rebuilt request, carrying the trigger
            // and region, replaces it.
            captureSession.stopRepeating();
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            Rect sensorArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // 对焦区域位于传感器的正中间
            sensorArraySize.left = sensorArraySize.right / 2 - FOCUS_AREA_SIZE / 2;
            // Worked example for a 4000x3000 active array at origin: left = 2000-300 = 1700, top =
            // 1500-300 = 1200, right = 1700+600 = 2300, bottom = 1200+300 = 1500, giving a 600x300
            // rectangle.
            sensorArraySize.top = sensorArraySize.bottom / 2 - FOCUS_AREA_SIZE / 2;
            sensorArraySize.right = sensorArraySize.left + FOCUS_AREA_SIZE;
            sensorArraySize.bottom = sensorArraySize.top + FOCUS_AREA_SIZE / 2;
            // 1000 is the highest metering weight Camera2 accepts.
            MeteringRectangle afRect = new MeteringRectangle(sensorArraySize, 1000);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{afRect});

            // Only a local request is built here. previewRequest, which the aperture, exposure and
            // ISO getters read, still holds the request from onConfigured.
            CaptureRequest request = previewRequestBuilder.build();
            // The START trigger remains set in the builder, so each repeated request carries it
            // until triggerAutoFocus replaces it.
            captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);
            afTriggerPending = true;
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "camera focusOnCenterArea Error:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void setFocusDistance(float value) {
        // Switches to manual focus at a fixed distance. Like cancelAutoFocus, it runs only while
        // isRunning is true and clears it, so triggerAutoFocus is the way back to continuous
        // autofocus.
        if (!isRunning) {
            return;
        }
        if (previewRequestBuilder == null) {
            return;
        }

        if (null == captureSession)
            return;

        // minFocusDistance is -1 when the key is absent and 0 when the lens reports no adjustable
        // range, so manual focus is attempted only on lenses with a positive minimum.
        if (minFocusDistance <= 0)
            return;

        try {
            captureSession.stopRepeating();
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            // LENS_FOCUS_DISTANCE is in diopters, the reciprocal of distance: a value of 0.5 sends
            // 2.0 and a value of 2 sends 0.5.
            previewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 1f / value);

            CaptureRequest request = previewRequestBuilder.build();
            captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "camera cancleAutoFocus Error:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void triggerAutoFocus() {
        // Restores continuous-video autofocus after cancelAutoFocus or setFocusDistance. It runs
        // only while isRunning is false and sets it back to true on success.
        if (isRunning)
            return;

        if (previewRequestBuilder == null)
            return;

        if (captureSession == null)
            return;

        try {
            captureSession.stopRepeating();
            // CANCEL replaces the START trigger left by cancelAutoFocus and ends that focus sweep.
            // The CANCEL value then stays in the builder for later requests.
            if (afTriggerPending) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                afTriggerPending = false;
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

            CaptureRequest request = previewRequestBuilder.build();
            captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);
            isRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "camera openAutoFocus Error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Takes the first camera whose facing matches and that has a stream configuration map, derives
     * the preview size, orientation code, field of view and focus limit from it, and records its
     * id. It returns 0 on success, 4 if the id list cannot be read, and 1 if characteristics fail
     * or no camera matches. startCamera reports any nonzero result to native code as error 4.
     */
    private int setUpCameraOutputs(Context context, int width, float aspectRatio) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIdList;
        try {
            cameraIdList = cameraManager.getCameraIdList();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "camera getCameraIdList Error:" + Log.getStackTraceString(e));
            return 4;
        }
        // 遍历所有的相机设备
        for (String cameraId : cameraIdList) {
            CameraCharacteristics characteristics;
            try {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.d(TAG, "camera get Camera Characteristics Error:" + Log.getStackTraceString(e1));
                return 1;
            }
            // 判断是前置还是后置
            Integer cOrient = characteristics.get(CameraCharacteristics.LENS_FACING);
            // A fixedFocus of 1 skips front cameras; any other value skips every camera that is
            // not front-facing. A camera reporting no facing is accepted either way.
            if (fixedFocus == 1) // 非前置
            {
                if (cOrient != null && cOrient == CameraMetadata.LENS_FACING_FRONT) {
                    continue;
                }
            } else // 前置
            {
                if (cOrient != null && cOrient != CameraMetadata.LENS_FACING_FRONT) {
                    continue;
                }
            }

            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (null == map) {
                continue;
            }
            // 传感器方向
            int degree = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Maps sensor rotation to the orientation code passed to native code: 0 to 1, 90 to 3,
            // 180 to 2, 270 to 4. Any other value leaves the previous cameraOrientation.
            if (degree == 0) {
                cameraOrientation = 1;
            } else if (degree == 90) {
                cameraOrientation = 3;
            } else if (degree == 180) {
                cameraOrientation = 2;
            } else if (degree == 270) {
                cameraOrientation = 4;
            }

            // 获取屏幕尺寸
            Point displaySize = new Point();
            WindowManager winManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            winManager.getDefaultDisplay().getSize(displaySize);

            //将最接近的size设置为预览
            Size pictureSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class),
                    width, aspectRatio);
            if (pictureSize == null) {
                previewWidth = 640;
                previewHeight = 480;
            } else {
                previewWidth = pictureSize.getWidth();
                previewHeight = pictureSize.getHeight();
            }

            // The data size given to native code and to the off-screen renderer is fixed at
            // 640x480, whatever preview size was chosen.
            dataWidth = 640;
            dataHeight = 480;
            double dataRatio = (double) previewWidth / previewHeight;

            // 获取焦距和传感器物理尺寸
            float[] focalLengths = characteristics
                    .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            double sensorRatio = (double) sensorSize.getWidth() / sensorSize.getHeight();

            // 获取视角
            double width1;
            // When the sensor is wider than the preview, only the matching middle part of its
            // width counts. A 6.4x3.6 mm sensor (ratio 1.78) with a 640x480 preview (1.33) gives
            // 6.4*1.33/1.78 = 4.8 mm; a narrower sensor uses its full width.
            if (sensorRatio > dataRatio) {
                width1 = sensorSize.getWidth() * dataRatio / sensorRatio;
            } else {
                width1 = sensorSize.getWidth();
            }
            // Horizontal FOV is 2*atan(halfWidth/focalLength), using the first listed focal
            // length. For width1 = 4.8 mm and f = 4.0 mm this gives 2*atan(0.6), about 61.9
            // degrees.
            fovX = (float) (Math.toDegrees(Math.atan(width1 / 2
                    / focalLengths[0])) * 2);

            Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            if (minFocus == null) {
                minFocusDistance = -1f;
            } else {
                minFocusDistance = minFocus;
            }

            // Any result above 80 degrees is replaced by 60.
            if (fovX > 80) {
                fovX = 60; //视角不正确，使用默认值
            }

            Logger.e(TAG, "camera params:size(" + previewWidth + "," + previewHeight + ") | fov=" +
                    fovX + ",sensorOrient=" + degree + ",ImageFormat=" + imagePixelFormat);

            // Gathered here so that createPreviewSession knows which processing modes it may
            // switch off.
            collectCameraCapabilities(characteristics);

            // The loop variable shadows the field, so this stores the chosen camera's id.
            this.cameraId = cameraId;
            return 0;
        }
        return 1;
    }

    //光圈
    @Override
    public float getCameraAperture() {
        // Reads previewRequest, the request built in onConfigured, so it reports the requested
        // value rather than a capture result. It returns -1 before the first session is
        // configured, and 0 when the key is unset, because the null value fails to unbox and the
        // catch handles it.
        if (previewRequest != null) {
            try {
                return previewRequest.get(CaptureRequest.LENS_APERTURE);
            } catch (Exception e) {
                return 0f;
            }
        }
        return -1;
    }

    //曝光时长
    @Override
    public float getExposureDuration() {
        // Same source and fallbacks as getCameraAperture; the stored nanoseconds are converted to
        // seconds before being returned.
        if (previewRequest != null) {
            try {
                return previewRequest.get(CaptureRequest.SENSOR_EXPOSURE_TIME) * 0.000000001f;
            } catch (Exception e) {
                return 0f;
            }
        }
        return -1;
    }

    //ISO值
    @Override
    public float getISO() {
        // Same -1 and 0 fallbacks as the other getters; the integer sensitivity is returned as a
        // float.
        if (previewRequest != null) {
            try {
                return previewRequest.get(CaptureRequest.SENSOR_SENSITIVITY);
            } catch (Exception e) {
                return 0f;
            }
        }
        return -1;
    }

    // 在宽高比相符且宽度为640倍数的尺寸中选择最大的一个，达到给定宽度时即返回
    private Size chooseOptimalSize(Size[] choices, int width, float aspectRatio) {
        // Sorts the caller's array in place with SizeComparator, so r starts at the smallest size
        // and is the fallback when nothing qualifies. Example with ratio 1.333 and width 1280:
        // 640x480 qualifies and is kept, 960x720 fails the multiple-of-640 test, and 1280x960
        // qualifies and is returned at once because its width reaches 1280.
        Arrays.sort(choices, new SizeComparator());
        Size r = choices[0];
        for (Size option : choices) {
            if (Math.abs((float) option.getWidth() / (float) option.getHeight() - aspectRatio) > 0.01) {
                continue;
            }
            if (option.getWidth() % 640 != 0) {
                continue;
            }
            if (option.getWidth() >= r.getWidth()) {
                r = option;
            }
            if (option.getWidth() >= width) {
                return r;
            }
        }
        return r;
    }

    @Override
    public void lockAE() {
        super.lockAE();
    }

    @TargetApi(28)
    private void setDistortionCorrectionOff(CaptureRequest.Builder requestBuilder) {
        // Applies only when the device listed distortion modes, and only at API 28 or later, where
        // the key exists.
        if (!distortionCorrectionSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if (requestBuilder == null) {
            return;
        }
        previewRequestBuilder.set(CaptureRequest.DISTORTION_CORRECTION_MODE, CaptureRequest.DISTORTION_CORRECTION_MODE_OFF);
        Logger.e(TAG, "DISTORTION_CORRECTION_MODE_OFF");
    }

    private void reportSupportedSizes(Size[] supportedSizes) {
        // Builds space-separated "W*H" tokens, for example "640*480 1280*720", and sends an empty
        // string when the array is null or empty. One analytics event is sent per call.
        StringBuilder sizesBuilder = new StringBuilder();
        if (supportedSizes != null && supportedSizes.length > 0) {
            for (Size s : supportedSizes) {
                sizesBuilder.append(s.getWidth()).append("*").append(s.getHeight()).append(" ");
            }
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("SupportedSize", sizesBuilder.toString().trim());
        Analytics.reportEvent(null, null, "ar_camera_preview_supported_size", null, "相机预览尺寸", params);
    }

    @TargetApi(28)
    private boolean isDistortionCorrectionSupported(CameraCharacteristics cameraCharacteristics) {
        // Supported means the device lists any distortion correction modes. Null characteristics
        // or an API level below 28 give false.
        if (cameraCharacteristics == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        int[] modes2 = cameraCharacteristics.get(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES);
        if (modes2 == null) {
            Logger.e(TAG, "DISTORTION_CORRECTION_MODE off not support");
            return false;
        }
        return true;
    }

    private void collectCameraCapabilities(CameraCharacteristics cameraCharacteristics) {
        // Each flag is set true only when the device returns a non-null list for its key. The
        // flags set this way are never set back to false in this class, so once a camera reports a
        // feature the flag stays set for later starts.
        if (cameraCharacteristics == null) {
            return;
        }
        int[] modes = cameraCharacteristics.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES);
        if (modes != null) {
            aberrationModeSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
        if (modes != null) {
            antibandingModeSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
        if (modes != null) {
            effectModeSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (modes != null) {
            videoStabilizationSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
        if (modes != null) {
            edgeModeSupported = true;
        }
        distortionCorrectionSupported = isDistortionCorrectionSupported(cameraCharacteristics);

        modes = cameraCharacteristics.get(CameraCharacteristics.HOT_PIXEL_AVAILABLE_HOT_PIXEL_MODES);
        if (modes != null) {
            hotPixelModeSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (modes != null) {
            opticalStabilizationSupported = true;
        }

        modes = cameraCharacteristics.get(CameraCharacteristics.SENSOR_AVAILABLE_TEST_PATTERN_MODES);
        if (modes != null) {
            testPatternSupported = true;
        }
        shadingSupported = isShadingSupported(cameraCharacteristics);

        modes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (modes != null) {
            faceDetectSupported = true;
        }

        boolean[] modes1 = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_HOT_PIXEL_MAP_MODES);
        if (modes1 != null) {
            hotPixelMapSupported = true;
        }

        // When the key is absent, maxAfRegions keeps its previous value; cancelAutoFocus needs it
        // above zero.
        Integer maxAfTemp = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (maxAfTemp != null) {
            maxAfRegions = maxAfTemp;
        }
        lensShadingMapSupported = hasShadingModes(cameraCharacteristics);
        oisDataSupported = isOisDataModeSupported(cameraCharacteristics);
    }

    @TargetApi(28)
    private void setStatisticsOisOff(CaptureRequest.Builder requestBuilder) {
        // Same guards as setDistortionCorrectionOff, keyed on OIS data support.
        if (!oisDataSupported) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        if (requestBuilder == null) {
            return;
        }

        previewRequestBuilder.set(CaptureRequest.STATISTICS_OIS_DATA_MODE, CaptureRequest.STATISTICS_OIS_DATA_MODE_OFF);
        Logger.e(TAG, "STATISTICS_OIS_DATA_MODE_OFF");
    }

    /**
     * Starts an asynchronous open and returns before the device is ready; results reach native
     * code through onCameraOpenedNative or onCameraErrorNative. It returns 0 even when opening
     * fails, for example with error 2 on a missing permission. Only a failure in
     * setUpCameraOutputs returns a nonzero code.
     */
    @Override
    public int startCamera(Context context, int width, float aspectRatio, int droppedFrameCount, boolean isMulti) {
        super.startCamera(context, width, aspectRatio, droppedFrameCount, isMulti);
        cameraState = STATE_OPENING;

        // 判断权限
        if (!DimenUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            Logger.d(TAG, "ERR_CAMERA_PERMISION");
            // Failure paths set STATE_CAPTURING, which createPreviewSession and the session
            // callbacks treat as a reason to stop setting up.
            cameraState = STATE_CAPTURING;
            onCameraErrorNative(2);
            return 0;
        }

        // Cleared so that focus calls are ignored until the new session's onConfigured sets it.
        captureSession = null;

        // A nonzero droppedFrameCount selects texture mode: it is passed to the SurfaceTexture
        // constructor, which takes a GL texture name, and preview frames arrive on that texture.
        // Zero selects YUV byte buffers from the ImageReader.
        if (droppedFrameCount != 0) {
            // 使用外部纹理创建SurfaceTexture接收预览
            this.droppedFrameCount = droppedFrameCount;
            surfaceTexture = new SurfaceTexture(droppedFrameCount);
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
            offscreenRenderer = null;
            imagePixelFormat = 1;
        } else {
            imagePixelFormat = ImageFormat.YUV_420_888;
        }
        // The thread must exist before openCamera, which posts device callbacks to
        // backgroundHandler.
        startBackgroundThread();

        // 设置输出
        int errCam = setUpCameraOutputs(context, width, aspectRatio);
        if (errCam != 0) {
            stopBackgroundThread();
            cameraState = STATE_CAPTURING;
            onCameraErrorNative(4);
            return errCam;
        }

        // 尝试打开相机
        int ret = 0;
        boolean lockAcquired = false;
        try {
            // Waits up to 2.5 s for an earlier open or close to return the permit. On timeout the
            // open is skipped and error 3 is reported.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                ret = 3;
                cameraState = STATE_CAPTURING;
            } else {
                // The permit stays taken here; one of the device callbacks returns it.
                lockAcquired = true;
                cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            ret = 2;
            cameraState = STATE_CAPTURING;
            Logger.d(TAG, "camera open Error1:\n" + Log.getStackTraceString(e));
        } catch (CameraAccessException e) {
            e.printStackTrace();
            ret = 4;
            cameraState = STATE_CAPTURING;
            Logger.d(TAG, "camera open CameraAccessException:\n" + Log.getStackTraceString(e));
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
            cameraState = STATE_CAPTURING;
            Logger.d(TAG, "camera open Error:\n" + Log.getStackTraceString(e));
        }

        // On failure the permit is returned if this call took it and it is still held, so a later
        // start can proceed, and the background thread is stopped.
        if (ret != 0) {
            if (lockAcquired && cameraOpenCloseLock.availablePermits() < 1) {
                cameraOpenCloseLock.release();
            }
            onCameraErrorNative(ret);
            stopBackgroundThread();
        }

        // 每20秒钟手动GC一次
        if (gcTimer != null) {
            gcTimer.cancel();
        }
        gcTimerTask = new TimerTask() {
            @Override
            public void run() {
                System.gc();
            }
        };
        gcTimer = new Timer();
        gcTimer.schedule(gcTimerTask, 1000, 20000);

        return 0;
    }

    @Override
    public int stopCamera() {
        // Returns at once while the permit is held, which includes an open that has not yet
        // reached onOpened. Otherwise it sets STATE_PREVIEWING so that pending session setup
        // stops, releases the renderer and the session, and closes the device.
        super.stopCamera();
        if (cameraOpenCloseLock.availablePermits() < 1) {
            return 0;
        }
        cameraState = STATE_PREVIEWING;
        if (gcTimer != null) {
            gcTimer.cancel();
        }

        Logger.e(TAG, "stopCamera mCameraDevice:" + cameraDevice);
        if (cameraDevice == null) {
            return 0;
        }
        Logger.e(TAG, "stopCamera stopCameraPreviewSession");

        if (offscreenRenderer != null) {
            offscreenRenderer.release();
            offscreenRenderer = null;
        }
        closeCaptureSession();

        try {
            // The permit is taken before close, and the device's onClosed returns it, so a
            // following startCamera waits until the close has finished. If closing throws, the
            // permit is returned here instead.
            cameraOpenCloseLock.acquire();
            cameraDevice.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "camera insight_ar_close Error." + Log.getStackTraceString(e));
            cameraOpenCloseLock.release();
        }
        return 0;
    }

    /**
     * Builds the repeating request from the record template, switches off every processing feature
     * the camera reported, attaches the output surfaces and asks the device for a session;
     * onConfigured then starts streaming. It gives up if the device is gone or if the camera has
     * been stopped (STATE_PREVIEWING) or has failed (STATE_CAPTURING).
     */
    @TargetApi(21)
    private void createPreviewSession() {
        if (cameraDevice == null) {
            cameraState = STATE_CLOSED;
            return;
        }

        if (cameraState == STATE_PREVIEWING || cameraState == STATE_CAPTURING) {
            return;
        }

        try {
            // Create the preview request
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

            // Each OFF value is written only when collectCameraCapabilities found the matching
            // key; devices lacking a key keep the template's default.
            if (aberrationModeSupported) {
                previewRequestBuilder.set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE,
                        CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_OFF);
                Logger.e(TAG, "COLOR_CORRECTION_ABERRATION_MODE_OFF");
            }

            // 关闭抗条纹
            if (antibandingModeSupported) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE,
                        CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF);
                Logger.e(TAG, "CONTROL_AE_ANTIBANDING_MODE_OFF");
            }

            // 完全关闭效果
            if (effectModeSupported) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_EFFECT_MODE,
                        CaptureRequest.CONTROL_EFFECT_MODE_OFF);
                Logger.e(TAG, "CONTROL_EFFECT_MODE_OFF");
            }

            // 关闭视频稳定
            if (videoStabilizationSupported) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                Logger.e(TAG, "CONTROL_VIDEO_STABILIZATION_MODE_OFF");
            }

            // 关闭图像畸变矫正
            setDistortionCorrectionOff(previewRequestBuilder);

            // 关闭边缘增强
            if (edgeModeSupported) {
                previewRequestBuilder.set(CaptureRequest.EDGE_MODE,
                        CaptureRequest.EDGE_MODE_OFF);
                Logger.e(TAG, "EDGE_MODE_OFF");
            }

            // 关闭热像素校正
            if (hotPixelModeSupported) {
                previewRequestBuilder.set(CaptureRequest.HOT_PIXEL_MODE,
                        CaptureRequest.HOT_PIXEL_MODE_OFF);
                Logger.e(TAG, "HOT_PIXEL_MODE_OFF");
            }

            // 关闭OIS
            if (opticalStabilizationSupported) {
                previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                        CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                Logger.e(TAG, "LENS_OPTICAL_STABILIZATION_MODE_OFF");
            }

            // 停止测试模式
            if (testPatternSupported) {
                previewRequestBuilder.set(CaptureRequest.SENSOR_TEST_PATTERN_MODE,
                        CaptureRequest.SENSOR_TEST_PATTERN_MODE_OFF);
                Logger.e(TAG, "SENSOR_TEST_PATTERN_MODE_OFF");
            }

            // 关闭阴影模式
            if (shadingSupported) {
                previewRequestBuilder.set(CaptureRequest.SHADING_MODE,
                        CaptureRequest.SHADING_MODE_OFF);
                Logger.e(TAG, "SHADING_MODE_OFF");
            }

            // 关闭人脸识别
            if (faceDetectSupported) {
                previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF);
                Logger.e(TAG, "STATISTICS_FACE_DETECT_MODE_OFF");
            }

            // This is a Boolean key; false turns hot pixel map output off.
            if (hotPixelMapSupported) {
                previewRequestBuilder.set(CaptureRequest.STATISTICS_HOT_PIXEL_MAP_MODE,
                        false);
                Logger.e(TAG, "STATISTICS_HOT_PIXEL_MAP_MODE_false");
            }

            if (lensShadingMapSupported) {
                previewRequestBuilder.set(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE,
                        CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE_OFF);
                Logger.e(TAG, "STATISTICS_LENS_SHADING_MAP_MODE_OFF");
            }
            setStatisticsOisOff(previewRequestBuilder);


        } catch (Exception e) {
            e.printStackTrace();
            // STATE_CAPTURING makes later session callbacks treat the camera as failed.
            cameraState = STATE_CAPTURING;
            Logger.d(TAG, "camera createCaptureRequest Error:" + Log.getStackTraceString(e));
            return;
        }

        // 创建输出list
        List<Surface> surfaces = new ArrayList<>();
        // This is the output Surface we need to start preview
        if (surfaceTexture != null) {
            Logger.log(TAG, "camera addTarget mPreviewSurfaceTexture:" + surfaceTexture);
            // Sizes the texture's buffers to the preview size chosen in setUpCameraOutputs before
            // wrapping it in a Surface.
            surfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
            previewSurface = new Surface(surfaceTexture);
            surfaces.add(previewSurface);
            previewRequestBuilder.addTarget(previewSurface);
        }
        // onOpened always creates the reader, so its surface is added in texture mode too.
        if (imageReader != null) {
            surfaces.add(imageReader.getSurface());
            previewRequestBuilder.addTarget(imageReader.getSurface());
        }

        try {
            // The result arrives asynchronously in sessionStateCallback on the background thread.
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            cameraState = STATE_CAPTURING;
            Logger.d(TAG, "camera createCaptureSession Error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * True when the camera lists any shading modes. hasShadingModes reads the same key, so
     * shadingSupported and lensShadingMapSupported always hold the same value.
     */
    @TargetApi(23)
    private boolean isShadingSupported(CameraCharacteristics cameraCharacteristics) {
        int[] modes = cameraCharacteristics.get(CameraCharacteristics.SHADING_AVAILABLE_MODES);
        if (modes == null) {
            return false;
        } else {
            return true;
        }
    }

    // updateTexImage必须在持有EGLContext的线程中调用
    @Override
    public void updateTexImage() {
        // Does nothing until the session is streaming (STATE_OPENED), and acts only in texture
        // mode.
        if (cameraState != STATE_OPENED) {
            return;
        }

        // 纹理模式
        if (droppedFrameCount != 0) {
            // Created here rather than in onOpened, so it is set up on the thread that calls
            // updateTexImage. It is started at dataWidth x dataHeight and reports frames through
            // frameDataListener. stopCamera releases it, and the first call after a restart
            // creates a new one.
            if (offscreenRenderer == null) {
                offscreenRenderer = new CameraOffscreenRenderer();
                offscreenRenderer.setFrameListener(frameDataListener);

                // 添加输入的OES纹理
                offscreenRenderer.setSurfaceTexture(surfaceTexture, droppedFrameCount);

                offscreenRenderer.start(dataWidth, dataHeight);
            }

            if (surfaceTexture != null) {
                // Latches the newest camera frame into the texture before the renderer is told to
                // draw it.
                surfaceTexture.updateTexImage();
                offscreenRenderer.onFrameAvailable();
            }
        }
    }

    @TargetApi(21)
    private void releaseImageResources() {
        // Called from onError, onDisconnected and onClosed. The listener is detached before the
        // reader is closed.
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }

        if (previewBuffer != null) {
            // With previewBuffer null, a late imageAvailableListener call returns without copying
            // an image.
            previewBuffer.clear();
            previewBuffer = null;
        }
    }

    // 是否支持阴影校正模式
    @TargetApi(23)
    private boolean hasShadingModes(CameraCharacteristics cameraCharacteristics) {
        // Reads the same key as isShadingSupported.
        int[] modes = cameraCharacteristics.get(CameraCharacteristics.SHADING_AVAILABLE_MODES);
        if (modes == null) {
            return false;
        } else {
            return true;
        }
    }

    // 回收后台线程
    private void stopBackgroundThread() {
        // quit() stops the looper without delivering messages still queued, and posts after it
        // fail. The handler is cleared so that later openCamera calls must come after a new
        // startBackgroundThread.
        if (backgroundThread != null) {
            backgroundThread.quit();
        }
        backgroundHandler = null;
        backgroundThread = null;
    }

    /**
     * Orders sizes ascending by width, then by height for equal widths; chooseOptimalSize depends
     * on this order.
     */
    class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size o1, Size o2) {
            if (o1.getWidth() > o2.getWidth()) {
                return 1;
            } else if (o1.getWidth() == o2.getWidth()) {
                return o1.getHeight() > o2.getHeight() ? 1 : (o1.getHeight() == o2.getHeight() ? 0 : -1);
            } else {
                return -1;
            }
        }
    }

    /**
     * In texture mode, keeps the arrival times of the last 30 frames in seconds and sets
     * startTimeSeconds to the oldest. At 30 fps the window therefore reaches back about 0.96 s
     * from the latest frame.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frameTimestamps.add(SystemClock.elapsedRealtime() * 0.001);
            if (frameTimestamps.size() > 30) {
                frameTimestamps.remove(0);
            }
            startTimeSeconds = frameTimestamps.get(0);
        }
    };

    /**
     * 离屏渲染得到的帧数据回调
     */
    private CameraOffscreenRenderer.OnFrameDataAvailableListener frameDataListener = new CameraOffscreenRenderer.OnFrameDataAvailableListener() {
        // Passes each off-screen rendered frame and its timestamp to native code unchanged; this
        // is the texture-mode counterpart of the ImageReader path.
        @Override
        public void onFrameDataUpdated(ByteBuffer data, double timestamp) {
            onFrameDataBufferNative(data, timestamp);
        }
    };

    /**
     * Every branch returns the open/close permit if it is still held. The error and loss branches
     * also set STATE_CAPTURING and release the image reader.
     */
    @SuppressLint("NewApi")
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // The steps run in dependency order. The reader needs the preview size and the
            // handler, native code learns the sizes before frames arrive, and the session needs
            // the reader's surface. The permit is returned last, so stopCamera returns early
            // rather than closing the device during setup.
            Logger.e(TAG, "CameraDevice.State onOpened:" + camera);
            cameraDevice = camera;

            if (openTimeoutTask != null) {
                openTimeoutTask.cancel();
            }

            // 打开后2.5秒内仍未收到图像则上报错误
            openTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // pictureCount rises with every ImageReader frame, and STATE_OPENED means
                    // streaming has begun, so the error fires only when the session started but no
                    // image reached the reader.
                    if (pictureCount == 0 && cameraState == STATE_OPENED) {
                        onCameraErrorNative(3);
                    }
                }
            };
            // Each open creates a new Timer for this single task.
            new Timer().schedule(openTimeoutTask, 2500);

            createImageReader();

            onCameraOpenedNative(getFOVX(), previewWidth, previewHeight, dataWidth, dataHeight, getImagePixelFormat(), getCameraOrientation());

            // start the preview session
            createPreviewSession();

            if (cameraOpenCloseLock.availablePermits() < 1) {
                cameraOpenCloseLock.release();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // Releases the image resources, the device and the background thread before reporting.
            // The error code is 4 when the camera is in use, too many cameras are open or the
            // camera is disabled; 1 for a device or service fault; and 5 for anything else.
            Logger.d(TAG, "CameraDevice.State onError:" + error);
            releaseImageResources();
            if (cameraDevice != null) {
                cameraDevice.close();
            }
            cameraDevice = null;
            stopBackgroundThread();
            if (cameraOpenCloseLock.availablePermits() < 1) {
                cameraOpenCloseLock.release();
            }

            cameraState = STATE_CAPTURING;

            int errorCode;
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    errorCode = 4;
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    errorCode = 1;
                    break;
                default:
                    errorCode = 5;
                    break;
            }

            onCameraErrorNative(errorCode);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Unlike onError, this keeps the background thread and calls
            // onCameraDisconnectedNative instead of reporting an error code.
            Logger.d(TAG, "CameraDevice.State  onDisconnected");
            releaseImageResources();
            if (openTimeoutTask != null) {
                openTimeoutTask.cancel();
                openTimeoutTask = null;
            }

            camera.close();
            cameraDevice = null;

            if (cameraOpenCloseLock.availablePermits() < 1) {
                cameraOpenCloseLock.release();
            }

            cameraState = STATE_CAPTURING;
            onCameraDisconnectedNative();
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            // Reached after stopCamera closes the device; returning the permit here unblocks the
            // next startCamera.
            Logger.e(TAG, "CameraDevice.State onClosed");
            releaseImageResources();
            if (cameraOpenCloseLock.availablePermits() < 1) {
                cameraOpenCloseLock.release();
            }
            cameraDevice = null;

            cameraState = STATE_CAPTURING;
            onCameraDisconnectedNative();
        }
    };

    @SuppressLint("NewApi")
    private CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            Logger.e(TAG, "--CaptureSession.State onClosed");

            if (previewRequestBuilder != null) {
                if (previewSurface != null) {
                    previewRequestBuilder.removeTarget(previewSurface);
                    previewSurface = null;
                }

                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                    previewRequestBuilder.removeTarget(imageReader.getSurface());
                }
                previewRequestBuilder = null;
            }
            captureSession = null;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Rechecks the device and the state, because the camera may have been stopped or may
            // have failed while the session was configuring. Otherwise it stores the session,
            // enables continuous-video autofocus and starts the repeating request.
            Logger.e(TAG, "--CaptureSession.State onConfigured");
            if (cameraDevice == null) {
                cameraState = STATE_CLOSED;
                return;
            }

            if (cameraState == STATE_PREVIEWING || cameraState == STATE_CAPTURING) {
                return;
            }

            captureSession = session;
            try {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                // Stored for the aperture, exposure and ISO getters.
                previewRequest = previewRequestBuilder.build();
                session.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                cameraState = STATE_OPENED;
                // isRunning true marks continuous autofocus as active, the state that
                // cancelAutoFocus and setFocusDistance require.
                isRunning = true;
            } catch (Exception e) {
                e.printStackTrace();
                cameraState = STATE_CAPTURING;
                Logger.d(TAG, "--camera setRepeatingRequest Error:" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // Unless the camera was already stopped or failed, this detaches the outputs and drops
            // the builder; cameraState is not changed here.
            Logger.d(TAG, "--CaptureSession.State onConfigureFailed");
            if (cameraState == STATE_PREVIEWING || cameraState == STATE_CAPTURING) {
                return;
            }
            if (previewRequestBuilder != null) {
                if (previewSurface != null) {
                    previewRequestBuilder.removeTarget(previewSurface);
                    previewSurface = null;
                }

                if (imageReader != null) {
                    imageReader.setOnImageAvailableListener(null, null);
                    previewRequestBuilder.removeTarget(imageReader.getSurface());
                }
                previewRequestBuilder = null;
            }
        }
    };

    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        @TargetApi(24)
        @Override
        public void onCaptureBufferLost(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull Surface target, long frameNumber) {
            Logger.d(TAG, "--CaptureSession.Capture onCaptureBufferLost");
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            Logger.e(TAG, "--CaptureSession.Capture onCaptureFailed");
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            Logger.d(TAG, "--CaptureSession.Capture onCaptureSequenceAborted");
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber) {
            Logger.e(TAG, "--CaptureSession.Capture onCaptureSequenceCompleted");
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            // Moves STATE_OPENING to STATE_OPENED on the first started capture; the other
            // callbacks only log or do nothing.
            if (cameraState == STATE_OPENING) {
                cameraState = STATE_OPENED;
            }
        }
    };

    /**
     * Runs on the background thread for each reader frame and gives native code a repacked copy in
     * previewBuffer. In texture mode previewBuffer is null, so only the count and the timestamps
     * are updated and each image is acquired and closed without copying.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        // Arrival times owned by this listener, kept to the last 30 just as in
        // frameAvailableListener.
        ArrayList<Double> timestamps = new ArrayList<>();

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            pictureCount++;
            timestamps.add(SystemClock.elapsedRealtime() * 0.001);
            if (timestamps.size() > 30) {
                timestamps.remove(0);
            }
            startTimeSeconds = timestamps.get(0);

            if (previewBuffer == null) {
                Image unused = imageReader.acquireNextImage();
                if (unused != null) {
                    unused.close();
                }
                return;
            }
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                return;
            }
            int imageFormat = image.getFormat();
            Image.Plane[] planes = image.getPlanes();
            int pixelCount = image.getWidth() * image.getHeight();

            if (imageFormat == ImageFormat.YUV_420_888) {
                // 色度平面像素步长为1时按平面格式处理
                if (planes[1].getPixelStride() == 1) {
                    imageFormat = 56;
                }
                // When the effective format differs from imagePixelFormat, as when planar chroma
                // is found on the first frame, the new value is stored and reported once through
                // onCameraChangedNative.
                if (imageFormat != imagePixelFormat) {
                    imagePixelFormat = imageFormat;
                    onCameraChangedNative(getFOVX(), previewWidth, previewHeight, dataWidth, dataHeight,
                            getImagePixelFormat(), getCameraOrientation());
                }

                // 填充image数据缓存
                if (imageFormat == ImageFormat.YUV_420_888) {
                    previewBuffer.clear();
                    // 按行拷贝Y平面，跳过每行末尾的填充字节
                    int rowW = image.getWidth();
                    int rowH = image.getHeight();
                    int rowStride = planes[0].getRowStride();
                    ByteBuffer yBuffer = planes[0].getBuffer();
                    for (int row = 0; row < rowH; row++) {
                        // The limit is set before the position because the position may not exceed
                        // the current limit, which still ends at the previous row. Each put copies
                        // exactly rowW bytes and skips the rowStride - rowW padding.
                        yBuffer.limit(row * rowStride + rowW);
                        yBuffer.position(row * rowStride);
                        previewBuffer.put(yBuffer);
                    }

                    // 色度数据为交错存放，每行拷贝rowW - 1字节后跳过一个字节
                    int nv21Loc = 0 + pixelCount;
                    // For 640x480, Y fills bytes 0 to 307,199. This loop writes 240 rows of 639
                    // bytes plus one skipped byte each, 153,600 bytes ending at 460,800, where the
                    // plane 2 copy starts. Plane 2 then ends at 614,400, the full buffer.
                    previewBuffer.position(nv21Loc);
                    rowH = image.getHeight() / 2;
                    rowStride = planes[1].getRowStride();
                    ByteBuffer vBuffer = planes[1].getBuffer();
                    for (int row = 0; row < rowH; row++) {
                        vBuffer.limit(row * rowStride + rowW - 1);
                        vBuffer.position(row * rowStride);
                        previewBuffer.put(vBuffer);
                        previewBuffer.position(previewBuffer.position() + 1);
                    }

                    nv21Loc += pixelCount / 2;
                    previewBuffer.position(nv21Loc);
                    ByteBuffer uBuffer = planes[2].getBuffer();
                    rowStride = planes[2].getRowStride();
                    for (int row = 0; row < rowH; row++) {
                        uBuffer.limit(row * rowStride + rowW - 1);
                        uBuffer.position(row * rowStride);
                        previewBuffer.put(uBuffer);
                        previewBuffer.position(previewBuffer.position() + 1);
                    }
                    // The position ends at 2 x pixelCount, so flip sets the limit to the full
                    // repacked size.
                    previewBuffer.position(nv21Loc + pixelCount / 2);
                } else {
                    previewBuffer.clear();
                    // Copy Y plane
                    int rowW = image.getWidth();
                    int rowH = image.getHeight();
                    int rowStride = planes[0].getRowStride();
                    ByteBuffer yBuffer = planes[0].getBuffer();
                    for (int row = 0; row < rowH; row++) {
                        yBuffer.limit(row * rowStride + rowW);
                        yBuffer.position(row * rowStride);
                        previewBuffer.put(yBuffer);
                    }

                    // 平面格式的色度数据，每行宽度为图像宽度的一半
                    int nv21Loc = 0 + pixelCount;
                    // Planar chroma rows are width/2 bytes, and plane 1 follows Y directly. For
                    // 640x480, plane 1 fills 307,200 to 383,999 and plane 2 fills 384,000 to
                    // 460,799, and the limit becomes 1.5 x pixelCount = 460,800.
                    rowW = image.getWidth() / 2;
                    rowH = image.getHeight() / 2;
                    rowStride = planes[1].getRowStride();
                    ByteBuffer vBuffer = planes[1].getBuffer();
                    for (int row = 0; row < rowH; row++) {
                        vBuffer.limit(row * rowStride + rowW);
                        vBuffer.position(row * rowStride);
                        previewBuffer.put(vBuffer);
                    }

                    nv21Loc += pixelCount / 4;
                    previewBuffer.position(nv21Loc);
                    ByteBuffer uBuffer = planes[2].getBuffer();
                    rowStride = planes[2].getRowStride();
                    for (int row = 0; row < rowH; row++) {
                        uBuffer.limit(row * rowStride + rowW);
                        uBuffer.position(row * rowStride);
                        previewBuffer.put(uBuffer);
                    }
                    previewBuffer.position(nv21Loc + pixelCount / 4);
                }
                // flip sets the limit to the filled length and the position to 0, so native code
                // reads from the start.
                previewBuffer.flip();
                previewBuffer.rewind();
                if (frameCounter <= 0) {// 第一帧时记录系统时间和相机时间戳作为基准
                    lastExposureTime = System.currentTimeMillis() * 0.001;
                    lastFrameTime = image.getTimestamp() * 0.000000001;
                    frameCounter++;
                }
                // Sensor timestamps are moved onto the wall clock, using the first frame as the
                // anchor. With wall time 1000.0 s and sensor time 50.0 s at the first frame, a
                // frame at sensor time 50.5 s is stamped 1000.5 s. frameCounter is raised only
                // once here, so the anchor is kept for later frames.
                if (frameCounter > 0) {
                    double timestamp = lastExposureTime + image.getTimestamp() * 0.000000001;
                    timestamp -= lastFrameTime;
                    onFrameDataBufferNative(previewBuffer, timestamp);
                }
            }
            // The reader allows at most 7 acquired images, so each image is closed once it has
            // been copied.
            image.close();
        }
    };
}
