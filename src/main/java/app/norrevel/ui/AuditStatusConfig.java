/*
 * The AR engine (algorithm) wrapper of the session, and the ArHost of its indoor map. With the
 * Unity renderer the engine's tracking, its POI list and its navigator run inside the renderer,
 * so the wrapper keeps what the session asks of it: whether the native libraries loaded (or the
 * loader's error code and message), the engine's state and the algorithm path it runs, its mode
 * (ArSettings.MODE_*), and the view's size. A POI chosen on the map goes to the renderer through
 * the session.
 */
package app.norrevel.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.netease.insightar.navig.MapPoIInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.norrevel.host.ArHost;

public class AuditStatusConfig extends ArHost {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_RELEASED = 3;
    /** The engine's version 1.9.1, one byte a part. */
    public static final int ENGINE_VERSION = 0x01090100;

    public final ArPresenter presenter;
    public boolean libAvailable;
    public int libErrorCode;
    public String libErrorMessage;
    private int state = STATE_IDLE;
    private String algPath;
    private int mode = ArSettings.MODE_DEFAULT;
    private final int[] viewSize = new int[2];

    public AuditStatusConfig(ArPresenter presenter) {
        this.presenter = presenter;
    }

    public void onCreateView(Context context, boolean isArSupported) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        viewSize[0] = metrics.widthPixels;
        viewSize[1] = metrics.heightPixels;
    }

    public void onResume(Context context, boolean isArSupported) {
        if (state == STATE_STOPPED) {
            state = STATE_RUNNING;
        }
    }

    public void onPause(Context context) {
        if (state == STATE_RUNNING) {
            state = STATE_STOPPED;
        }
    }

    public void startEngine(Context context, String algPath, String extra, boolean keepRenderer) {
        this.algPath = algPath;
        state = STATE_RUNNING;
    }

    public void stopEngine() {
        if (state == STATE_RUNNING) {
            state = STATE_STOPPED;
        }
    }

    public void releaseEngine() {
        algPath = null;
        state = STATE_RELEASED;
    }

    public void clearData() {
        algPath = null;
        state = STATE_IDLE;
    }

    public void onViewExit(int viewHashCode) {
        stopEngine();
    }

    public int getState() {
        return state;
    }

    public void setAlgorithm(String algPath, String assetsPath) {
        this.algPath = algPath;
    }

    /**
     * Attaching a sub-content's algorithm data works (1) when its folder exists, and fails (0)
     * otherwise.
     */
    public int attachPoiData(String algPath, String assetsPath) {
        return algPath != null && new File(algPath).isDirectory() ? 1 : 0;
    }

    public void resetAlgState() {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void selectPoi(MapPoIInfo info) {
        presenter.sendPoiInfo(false, info);
    }

    public void clearNavigation() {
    }

    /**
     * A screen point as a fraction of the view's size, with no depth: hit tests are the renderer's.
     */
    public float[] convertPoint(float screenSizeX, float screenSizeY, float x, float y) {
        return new float[]{x / screenSizeX, y / screenSizeY, 0f};
    }

    public int[] getViewSize() {
        return viewSize;
    }

    public int getEngineVersion() {
        return ENGINE_VERSION;
    }

    public boolean isLibAvailable() {
        return libAvailable;
    }

    public void onLoadSuccess() {
        libAvailable = true;
        libErrorCode = 0;
        libErrorMessage = null;
    }

    public void onLoadFailure(int errorCode, String errorMessage) {
        libAvailable = false;
        libErrorCode = errorCode;
        libErrorMessage = errorMessage;
    }

    /**
     * The scenes the engine ships with guides of its own: none.
     */
    public List<String> getSceneList() {
        return Collections.emptyList();
    }

    @Override
    public String queryPoiList() {
        return null;
    }

    @Override
    public void loadNavigatorAssets(String navFilePath, String geoFilePath) {
    }

    @Override
    public void release() {
    }
}
