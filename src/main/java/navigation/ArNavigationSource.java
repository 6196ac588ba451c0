/*
 * The AR scene view as the session's record listener: besides the map data it receives the frame
 * rate, the AR state, the verification result, log lines, the capture button's and the map's
 * visibility, view states, and area configs, and it gives a screenshot of the view.
 */
package navigation;

import android.graphics.Bitmap;

import api.model.AreaConfig;

public interface ArNavigationSource extends ArNavigationListener {
    void onPositionChanged(double fps, double renderDuration);

    void onArStateChanged(int state);

    void onGetVerificationResult(boolean verified);

    Bitmap captureBitmap();

    void showLog(int line, String text);

    void onVideoEntryRequest(boolean showButton);

    void onMapDisplayChanged(int mode);

    void onViewStateChanged(int type, int state);

    void onSceneResult(AreaConfig config);
}
