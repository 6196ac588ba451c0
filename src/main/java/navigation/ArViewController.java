/*
 * The host of an AR scene view (arview.ArViewController is the same type): told when the scene's
 * root view is made and goes away, and asked whether the scene runs in cloud mode.
 */
package navigation;

import android.view.View;

public interface ArViewController {
    void onViewCreated(View view);

    void onViewDestroy(View view);

    boolean isCloudMode();
}
