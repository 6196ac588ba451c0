/*
 * The base of the AR session's views: the renderer (InsightArRender) and the scene over it
 * (NorreVelView). It holds the view's id and texture id (the hash of the host view's context, by
 * which the session keeps the view's state), the settings, and the scene config the overlay reads
 * its feature flags and scene name from (both the ArSettings singleton). It gives the lifecycle
 * steps that the session and the host view call, each doing nothing unless a subclass needs it:
 * onCreate records the ids, onResume resumes rendering, onDestroy detaches. createViews builds a
 * scene: its views, then the AR engine's link, then the map views.
 */
package app.norrevel.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;

public abstract class BaseArView {
    public int viewId;
    public int textureId;
    public final ArSettings settings = ArSettings.getInstance();
    public final ArSettings sceneConfig = settings;

    /**
     * The render surface and its size and density in pixels (RenderCallbacks.RenderListener and
     * BaseArView.TextureHolder are the same class).
     */
    public static class RenderListener {
        public SurfaceTexture surfaceTexture;
        public int width;
        public int height;
        public float density;
    }

    public void onCreate(Context context, boolean restored) {
        viewId = context.hashCode();
        textureId = viewId;
    }

    public void onStart(Context context) {
    }

    public void onResume(Context context, boolean restored) {
        onResumeRender(context, restored);
    }

    public void onResumeRender(Context context, boolean restored) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
        onDetach(context);
    }

    public void onDetach(Context context) {
    }

    public void onShow(Context context, boolean show) {
    }

    /**
     * The native libraries loaded, or failed to.
     */
    public void onLoadSuccess() {
    }

    public void onLoadFailure(int errorCode, String errorMessage) {
    }

    /**
     * The host view left the AR content.
     */
    public void onViewExit() {
    }

    public void onContextAttached(Context context) {
    }

    public final void createViews(Context context) {
        initViews(context);
        initArEngine(context);
        initMapViews(context);
    }

    public void initViews(Context context) {
    }

    public void initArEngine(Context context) {
    }

    public void initMapViews(Context context) {
    }
}
