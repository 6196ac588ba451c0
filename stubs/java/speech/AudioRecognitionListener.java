/*
 * Stand-in for the AR SDK's speech recognition (package speech, not served): told of a
 * recognition result or of a failure.
 */
package speech;

import com.netease.insightar.speechrecog.RecogResultResponse;

public interface AudioRecognitionListener {
    void onErrorBack();

    void onResultBack(RecogResultResponse response);
}
