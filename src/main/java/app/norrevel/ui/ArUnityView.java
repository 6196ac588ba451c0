/*
 * Embeds a UnityPlayer in the AR map view's root FrameLayout and forwards activity events to it:
 * intents, configuration changes, input, focus, memory and lifecycle. It also listens for
 * captures: a photo request registers it with the presenter before asking for a shot, and a
 * finished capture opens the media preview. The forwarders with no null check need initMapViews to
 * have created the player first.
 */
package app.norrevel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback;
import com.netease.insightar.entity.EzArShowData;
import com.unity3d.player.UnityPlayer;

import app.device.NotchUtils;

/**
 * 基于 UnityPlayer 的 AR 视图
 */
public class ArUnityView extends NorreVelView implements OnArInsightCaptureFileSavedCallback {

    /**
     * unity3d 播放器
     */
    public UnityPlayer unityPlayer;

    public ArUnityView(final ArPresenter presenter) {
        super(presenter);
    }

    public void onNewIntent(Intent intent) {
        // No null check, so this needs the player that initMapViews creates.
        unityPlayer.newIntent(intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        unityPlayer.configurationChanged(configuration);
    }

    public boolean injectInputEvent(InputEvent inputEvent) {
        return unityPlayer.injectEvent(inputEvent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes can arrive before the player exists, so a missing player is skipped.
        if (unityPlayer != null) {
            unityPlayer.windowFocusChanged(hasFocus);
        }
    }

    public void onTrimMemory(int level) {

    }

    public void onLowMemory() {
        unityPlayer.lowMemory();
    }

    @Override
    public void setShowData(Context context, EzArShowData data) {
        super.setShowData(context, data);
    }

    /**
     * 播放器尚未创建时创建视图
     */
    @Override
    public void onContextAttached(Context context) {
        if (unityPlayer == null) {
            createViews(context);
        }
    }

    @Override
    public void initArEngine(Context context) {
        // One RenderListener serves as both render listener and surface listener, so both kinds of
        // event reach the same object.
        textureHolder = new RenderListener();
        presenter.callbackDispatcher.sendSurfaceChange(textureHolder);

        presenter.callbackDispatcher.onSurfaceAvailable(textureHolder);

        // Notch info is read from rootView, so rootView must already exist when this runs.
        presenter.onNotchInfo(NotchUtils.getNotchInfo(rootView));
        surfaceDestroyed = false;
    }

    @Override
    public void initMapViews(Context context) {
        // Index 0 puts the player under the other children of rootView, which are drawn over it.
        unityPlayer = new UnityPlayer(context);
        ((FrameLayout) rootView).addView(unityPlayer, 0);
        unityPlayer.requestFocus();
    }

    @Override
    public void onCaptureError(String path) {
        // Without a media view there is nothing to show, so the listener is not registered again.
        if (this.mediaView == null) {
            return;
        }
        ((UnityArBridge) this.presenter).removeCaptureCallback(this);
    }

    @Override
    public void onCaptureFinish(String path) {
        if (this.mediaView == null) {
            return;
        }
        ((UnityArBridge) this.presenter).removeCaptureCallback(this);
        this.mediaView.goPreviewMedia(path, true);
    }

    @Override
    public void onPhotoShot() {
        if (this.mediaView == null) {
            return;
        }
        ((UnityArBridge) this.presenter).setCaptureCallback(this);
        ((UnityArBridge) this.presenter).notifyTakePhotoShot();
    }

    @Override
    public void onResume(Context context, boolean isTopFrontment) {
        // The player resumes before the base class handles its own resume.
        if (this.unityPlayer != null) {
            this.unityPlayer.resume();
        }
        super.onResume(context, isTopFrontment);
    }

    @Override
    public void onDestroy(Context context) {
        if (this.unityPlayer != null) {
            // The player is destroyed first, then the surface texture, then the base class.
            this.unityPlayer.destroy();
        }
        onSurfaceTextureDestroyed(this.textureId);
        super.onDestroy(context);
    }

    @Override
    public void onPause(Context context) {
        if (this.unityPlayer != null) {
            this.unityPlayer.pause();
        }
        super.onPause(context);
    }

    @Override
    public void onStop(Context context) {
        if (this.unityPlayer != null) {
            // Tells arViewController the root view is going away, but only when a player was
            // created.
            arViewController.onViewDestroy(this.rootView);
        }
        super.onStop(context);
    }
}
