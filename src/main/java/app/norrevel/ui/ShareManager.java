/*
 * Decides whether the AR content's guide shows: the engine gives the list of scenes it ships with
 * guides of its own once its libraries load, and a content shows the SDK's guide unless its
 * package folder is one of them.
 */
package app.norrevel.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private final List<String> sceneList = new ArrayList<>();

    public void setSceneList(List<String> scenes) {
        sceneList.clear();
        if (scenes != null) {
            sceneList.addAll(scenes);
        }
    }

    public void checkGuide(String resourcePath, GuideCallback callback) {
        callback.onResult(resourcePath != null && !sceneList.contains(new File(resourcePath).getName()));
    }

    public interface GuideCallback {
        void onResult(boolean show);
    }
}
