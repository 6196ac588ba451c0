/*
 * Drives a device camera through the legacy android.hardware.Camera API and hands each frame, with
 * a timestamp, to native code. startCamera creates or reuses a single HandlerThread and posts the
 * open, configure and start work to it, so the result arrives later through onCameraOpenedNative
 * or onCameraErrorNative. Frames take one of two paths, chosen by whether a texture id is given.
 * With no texture, preview callbacks fill a reused byte buffer (onPreviewFrame). With a texture,
 * updateTexImage feeds a CameraOffscreenRenderer whose listener passes frames on. stopCamera posts
 * teardown to the same thread, so it runs after any pending open.
 */
package com.netease.insightar.input;

import app.device.DimenUtils;
import app.device.Logger;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera capture through the android.hardware.Camera API.
 */

public class CameraPreviewController extends CameraInterface implements Camera.PreviewCallback{	
	
    public Camera camera;
    public Camera.Parameters parameters;

    /**
     * Orders sizes ascending by width, then by height, so after sorting the last element is the
     * widest and, among equal widths, the tallest.
     */
    public class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare ( Camera.Size a, Camera.Size b ) {
            if ( a.width > b.width )
                return 1;
            else if ( a.width == b.width ) {
                if ( a.height > b.height )
                    return 1;
                else if ( a.height == b.height )
                    return 0;
            }
            return -1;
        }
    }

    /**
     * Used only when no texture id is given: the camera writes into callbackBuffer, and
     * frameBuffer is a direct copy of it that native code reads.
     */
    public byte[] callbackBuffer = null;
    public ByteBuffer frameBuffer = null;
    
    /**
     * Created once on the first startCamera and kept across stop and start, so every camera call
     * posted here runs in order on one thread.
     */
    public HandlerThread cameraThread = null;
    public Handler cameraHandler = null;
    
    public CameraPreviewController() {
        TAG = this.getClass().getSimpleName();
        cameraState = STATE_CLOSED;
    }
    
    /**
     * Sets "continuous-video" focus when supported and marks isRunning; while isRunning is true a
     * second call does nothing. setFocusDistance only acts while isRunning is true and clears it,
     * so the two calls alternate.
     */
    @Override
    public void triggerAutoFocus() {
        {
        	if (camera == null) return;
        	if (parameters == null) parameters = camera.getParameters();
                if ( isRunning ) 
                        return;
                
                List < String > supportedFocusModes = parameters.getSupportedFocusModes();
                if ( supportedFocusModes.contains( "continuous-video" ) ) {
                        parameters.setFocusMode( "continuous-video" );
                        camera.setParameters( parameters );
                }
                isRunning = true;            	
		}
        
    }

    @Override
    public void cancelAutoFocus() {
    	
    }

    /**
     * Falls back from "manual" to fixed and then to macro focus, in that order, based on what the
     * camera lists as supported.
     */
    @Override
    public void setFocusDistance(float distance) {
    	
    	if (camera == null) return;
    	if (parameters == null) parameters = camera.getParameters();    	
        
        if ( !isRunning )
            return;
        
        List < String > supportedFocusModes = parameters.getSupportedFocusModes();
        
        if(supportedFocusModes.contains("manual")){
        	 parameters.setFocusMode( "manual");
        }else{
        	if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)){
        		parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_FIXED);
        	}else{
        		parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_MACRO);
        	}
        }
        
        camera.setParameters( parameters );
        isRunning = false;
    }

    /**
     * Posted to the camera thread so it is ordered after the open task has set camera and
     * parameters.
     */
    @Override
    public void lockAE() {
        if(cameraHandler == null) {
            Logger.f(TAG, "-ar- lockAE() Failed : Camera Handler is null");
            return;
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isLockAE = false;
                try {
                    isLockAE = parameters.getAutoExposureLock();
                }catch (Exception e){
                    Logger.f(TAG, "-ar- lockAE() Failed : getAutoExposureLock() error ");
                }
                if(isLockAE) return;
                try {
                    parameters.setAutoExposureLock(true);
                    camera.setParameters(parameters);
                    // Re-reads parameters so later changes start from what the driver actually
                    // applied.
                    parameters = camera.getParameters();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.f(TAG, "-ar- lockAE() Failed");
                }
            }
        });
    }

    @Override
    public float getISO() {
        return 0;
    }

    @Override
    public float getExposureDuration() {
        return 0;
    }

    @Override
    public float getCameraAperture() {
        return 0;
    }

    /**
     * Sorts the caller's list in place; startCamera relies on this when it takes the last element
     * as the largest size. An empty list throws on get(0).
     */
    public final Camera.Size findBestSize ( List < Camera.Size > supportedSizes, int minimumWidth, float targetRatio ) {
        
        Collections.sort( supportedSizes, new SizeComparator() );
        // If no size passes both filters, the smallest size overall is returned.
        Camera.Size bestSize = supportedSizes.get( 0 );
        for(Camera.Size size : supportedSizes){
            float ratio = (float) size.width / size.height;
            if ( Math.abs( ratio - targetRatio ) > 0.01 )
                continue;
            // keep only widths that are multiples of 640
            if ( size.width % 640 != 0 )
                continue;
            // Example: sizes 320x240, 640x480, 1280x720, 1280x960, target 4/3, minimum 1000.
            // 320x240 fails the multiple-of-640 test and 1280x720 fails the ratio test. 640x480
            // becomes best, and the loop breaks at 1280x960, which is returned.
            if ( size.width >= bestSize.width )
                bestSize = size;
            // Stops at the first matching size that reaches minimumWidth; if none does, the widest
            // matching size is kept.
            if ( size.width >= minimumWidth )
                break;
        }
        return bestSize;
    }

    /**
     * The timestamp handed to native code is wall-clock seconds, while the frame-rate window below
     * uses elapsedRealtime seconds.
     */
    @Override
    public void onPreviewFrame( byte[] data, Camera camera ) {
        long timeStamp = System.currentTimeMillis();
        double timestamp = (double) timeStamp * 0.001;
        
        // Rewinding before put writes from index 0, and rewinding again leaves position 0 so
        // native code reads the whole frame.
        frameBuffer.rewind();
        frameBuffer.put(data);
        frameBuffer.rewind();
        // With setPreviewCallbackWithBuffer the camera only delivers frames into buffers that have
        // been queued, so the single buffer must be re-queued on every frame, once it has been
        // copied, or the callbacks stop.
        this.camera.addCallbackBuffer( callbackBuffer );
        onFrameDataBufferNative( frameBuffer, timestamp);
        
        pictureCount++;

        long currentTime = SystemClock.elapsedRealtime();
        // Keeps a sliding window of the last 30 arrival times; startTimeSeconds is the oldest
        // entry in it.
        frameTimestamps.add((double) currentTime * 0.001);
        if(frameTimestamps.size() > 30) {
            frameTimestamps.remove(0);
        }
        this.startTimeSeconds = frameTimestamps.get(0);
    }

    /**
     * Texture-mode counterpart of the window in onPreviewFrame; it only records timing, because
     * the pixels reach native code through offscreenFrameListener.
     */
    public SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            long currentTime = SystemClock.elapsedRealtime();
            frameTimestamps.add((double) currentTime * 0.001);
            if(frameTimestamps.size() > 30) {
                frameTimestamps.remove(0);
            }
            startTimeSeconds = frameTimestamps.get(0);
        }
    };
    
    /**
     * Called by the offscreen renderer started in updateTexImage, with data already sized to
     * dataWidth by dataHeight.
     */
    public CameraOffscreenRenderer.OnFrameDataAvailableListener offscreenFrameListener = new CameraOffscreenRenderer.OnFrameDataAvailableListener() {
		@Override
		public void onFrameDataUpdated(ByteBuffer frameData, double timeSeconds) {
			onFrameDataBufferNative(frameData, timeSeconds);
		}
    };

	/**
	 * Returns 0 once the open task is queued, not once the camera is open. A nonzero return means
	 * the superclass or the permission check failed synchronously.
	 */
	@Override
	public int startCamera(Context context, int imageWidth, float imageRatio, int textureId, boolean useFrontCamera ) {
		
		int errorCode =  super.startCamera(context, imageWidth, imageRatio, textureId, useFrontCamera);
		if(errorCode != 0) {
			return errorCode;
		}
		
		frameTimestamps.clear();
        cameraState = STATE_OPENING;
        // The orientation value depends only on the front-camera flag; the camera index actually
        // opened is chosen from fixedFocus below.
        cameraOrientation = (useFrontCamera ? 4 : 3);

        // A nonzero texture id selects texture mode. The id is stored in droppedFrameCount, which
        // later tests use to tell the two modes apart (0 means buffer mode).
        if(textureId != 0) {
            droppedFrameCount = textureId;
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
            offscreenRenderer = null;
            this.imagePixelFormat = 1;
        } else {
            surfaceTexture = new SurfaceTexture(10);
        }

        //---PERMISSION TEST---
        boolean permission = DimenUtils.hasPermission(context, "android.permission.CAMERA");
        // The error is reported both through onCameraErrorNative and as the return value.
        if(!permission) {
        	Logger.d(TAG, "PERMMISION ERR");
            cameraState = STATE_CAPTURING;
            onCameraErrorNative(2);
            return 2;
        }
        
        //---OPEN CAMERA WITH HANDLER!!!
        if(cameraHandler == null)
        {
            cameraThread = new HandlerThread("CameraHandlerThread");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }

    	cameraHandler.post(new Runnable() {
			@Override
			public void run() {
				
				 try{
					// The index opened depends on fixedFocus, not on useFrontCamera.
					int cameraId = fixedFocus == 0 ? 1 : 0;
					camera = android.hardware.Camera.open(cameraId);
				 }catch(Exception e){
					 Logger.d(TAG, "ERR_CAMERA_OPEN_FAIL :\n"+e.getMessage());
					 cameraState = STATE_CAPTURING;
		             onCameraErrorNative(1);
		             return;
				 }
		         //---PERMISSION CHECK----
		         if (camera == null){
		             Logger.d(TAG, "ERR_CAMERA_OPEN_FAIL null");
		             cameraState = STATE_CAPTURING;
		             onCameraErrorNative(4);
		             return;
		         }else{
		        	  try{
		                 // Reads a private field of the Camera object by reflection. If the field
		                 // is missing or unreadable, the exception is only printed and startup
		                 // continues.
		                 Field field = camera.getClass().getDeclaredField("mHasPermission");
		                 field.setAccessible(true);
		                 boolean hasPermission = (Boolean) field.get(camera);
		                 if(!hasPermission){
		                     Logger.d(TAG, "ERR_CAMERA_OPEN_FAIL:no permission");
		                     onCameraErrorNative(2);
		                     cameraState = STATE_CAPTURING;
		                     return;
		                 }
		             }catch (Exception e){
		                e.printStackTrace();
		             }
		         }
		         
		         //---START----
		         try {
		             // On failure camera is released and set to null, so a later stop has nothing
		             // to release.
		             parameters = camera.getParameters();
		         }catch (Exception e){
		             Logger.d(TAG, "ERR_CAMERA_OPEN_FAIL getParameters");
		             cameraState = STATE_CAPTURING;
		             onCameraErrorNative(4);
		             camera.release();
		             camera = null;
		             return;
		         }
		         if(parameters == null) {
		             cameraState = STATE_CAPTURING;
		             onCameraErrorNative(4);
		             camera.release();
		             camera = null;
		             return;
		         }
		         
		         //NV21
	             parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
	             if(textureId == 0) {
	                 imagePixelFormat = android.graphics.ImageFormat.NV21;
	             }

	             List<android.hardware.Camera.Size> supported = parameters.getSupportedPreviewSizes();
	             Camera.Size previewSize = findBestSize( supported, imageWidth, imageRatio );
	             // Valid only because findBestSize has just sorted this list ascending, making the
	             // last entry the largest size.
	             Camera.Size previewSize_MAX = supported.get(supported.size() - 1);
	          
	             //Preview Size
	             if(previewSize == null) {
	                 previewWidth = 640;
	                 previewHeight = 480;
	             }else{
	                 previewWidth = previewSize.width;
	                 previewHeight = previewSize.height;

	             }
	             // The data size sent to native code and the offscreen renderer is fixed at
	             // 640x480, whatever preview size is chosen.
	             dataWidth = 640;
	             dataHeight = 480;
	             
	             Camera.Parameters cameraParams = parameters;
	             cameraParams.setPreviewSize(previewWidth, previewHeight);
	             
	             // Runs before the recording hint is set and may already call setParameters once
	             // on its own.
	             triggerAutoFocus();
	             
	             //--SET PARAMETER--
	             parameters.setRecordingHint(true);
	             camera.setParameters(parameters);
	             
	             // Re-reads parameters, because the driver may adjust values; the preview size and
	             // view angles below come from this copy.
	             parameters = camera.getParameters();
	             
	             //---FRUSTUM ANGLE ---
	             previewWidth = parameters.getPreviewSize().width;
	             previewHeight = parameters.getPreviewSize().height;
	             fovX = parameters.getHorizontalViewAngle();
	             float fovY = parameters.getVerticalViewAngle();
	             // a is the preview aspect ratio and b is that of the largest size. The view angle
	             // on the axis that does not fit is narrowed by scaling its half-angle tangent by
	             // the ratio of the two. Example: fovX 60, b 16:9, a 4:3 gives tan30 × 0.75 =
	             // 0.433, so fovX becomes about 46.8 degrees.
	             double a = (double)previewWidth / (double)previewHeight;
	             double b = (double)previewSize_MAX.width / (double)previewSize_MAX.height;
	             double tx = Math.tan( Math.toRadians(fovX * 0.5) );
	             double ty = Math.tan( Math.toRadians(fovY * 0.5) );
	             if ( a < b ) {
	                 double w = a * tx;
	                 double d = w / b;
	                 fovX = (float) ( Math.toDegrees(Math.atan(d)) * 2 );
	             }else if ( a > b ) {
	                 double h = b * ty;
	                 double d = h / a;
	                 fovY = (float) ( Math.toDegrees(Math.atan(d)) * 2 );
	             }

	             //---Start Success---
	             cameraState = STATE_OPENED;

	             // Native code is told the camera is open before the preview starts, so it can
	             // size its buffers from these values.
	             float fov = getFOVX();
	             onCameraOpenedNative(fov, previewWidth, previewHeight, dataWidth, dataHeight,
	                     getImagePixelFormat(), getCameraOrientation());

	             //callback buffer
	             if(droppedFrameCount == 0) {
	                 // Sized at 2 bytes per pixel of the re-read preview size, more than the 1.5
	                 // bytes NV21 needs, so a full frame always fits. frameBuffer matches it so
	                 // put never overflows.
	                 callbackBuffer = new byte[previewWidth * previewHeight * 2];
	                 frameBuffer = ByteBuffer.allocateDirect(previewWidth * previewHeight * 2);
	                 camera.addCallbackBuffer( callbackBuffer );
	             }

	            try {
	            	if(droppedFrameCount == 0) {
	            		camera.setPreviewCallbackWithBuffer(CameraPreviewController.this);
	            	}
	                // The preview texture is set in both modes, since a preview needs a target. In
	                // buffer mode it is the SurfaceTexture created without a caller texture id.
	                camera.setPreviewTexture(surfaceTexture);
	            } catch (IOException e) {
	               Logger.e(TAG, "--camera setPreviewTexture failed");
	            }
	            
	            camera.startPreview();           
			}
		});

    	return 0;
	}
	
    /**
     * Always returns 1. Teardown is posted to the camera thread, so a stop issued before the open
     * task has run still releases the camera that task opens.
     */
    @Override
    public int stopCamera() {
        super.stopCamera();

        if(cameraHandler == null)
            return 1;

        // Runs on the camera thread, after any open or lockAE task already queued there.
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if(camera == null)
                    return;
                try {
                    camera.stopPreview();
                    //CALLBACK HAS BUFFER
                    camera.setPreviewCallback(null);
                    camera.addCallbackBuffer(null);
                    camera.setPreviewTexture(null);
                    if(offscreenRenderer != null) {
                        offscreenRenderer.stop();
                        offscreenRenderer = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached even when clearing the preview texture throws, so the camera is always
                // released and cleared once the task runs.
                camera.release();
                camera = null;

                cameraState = STATE_CAPTURING;

                onCameraDisconnectedNative();
            }
        });

        return 1;
    }

    /**
     * Does work only in texture mode and only after the open task has set STATE_OPENED.
     * SurfaceTexture.updateTexImage needs the GL context that owns the texture to be current, so
     * this must be called from that thread.
     */
    @Override
    public void updateTexImage() {
        if(cameraState != STATE_OPENED) {
            return;
        }

        if(droppedFrameCount == 0) {
            return;
        }

        // Created lazily on the first call after opening, so it is built on the caller's GL
        // thread. It is bound to the stored texture id and sized to dataWidth by dataHeight.
        if(offscreenRenderer == null) {
            offscreenRenderer = new CameraOffscreenRenderer();
            offscreenRenderer.setFrameListener(offscreenFrameListener);
            offscreenRenderer.setSurfaceTexture(surfaceTexture, droppedFrameCount);
            offscreenRenderer.start2(dataWidth, dataHeight);
        }

        //SurfaceTexture region
        if(surfaceTexture != null) {
            // Latches the newest camera image into the texture, then lets the renderer draw it and
            // deliver the pixels through offscreenFrameListener.
            surfaceTexture.updateTexImage();
            offscreenRenderer.onFrameAvailable();
        }
    }

}
