/*
 * Stand-in for the AR SDK's speech recognition (package speech, not served), handing on to
 * Android's SpeechRecognizer: startRecognition listens once and reports the best result or an
 * error to the listener; stopRecognition ends listening. The platform recognizer needs none of
 * the keys of the SDK's cloud service.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.netease.insightar.speechrecog.RecogResultResponse;

import java.util.ArrayList;

public class AudioRecognitionApi {
    private AudioRecognitionListener listener;
    private SpeechRecognizer recognizer;

    public void setListener(AudioRecognitionListener listener) {
        this.listener = listener;
    }

    public void setKeys(String appKey, String appSecret) {
    }

    public void startRecognition(Context context) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            if (listener != null) {
                listener.onErrorBack();
            }
            return;
        }
        stopRecognition(context);
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (listener == null) {
                    return;
                }
                if (texts == null || texts.isEmpty()) {
                    listener.onErrorBack();
                } else {
                    listener.onResultBack(new RecogResultResponse(texts.get(0)));
                }
            }

            @Override
            public void onError(int error) {
                if (listener != null) {
                    listener.onErrorBack();
                }
            }

            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onPartialResults(Bundle partialResults) {}
            @Override public void onEvent(int eventType, Bundle params) {}
        });
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    public void stopRecognition(Context context) {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }
}
