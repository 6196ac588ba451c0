/*
 * Runs on the looper it is built with and maps message codes to the listener: 0 delivers the body
 * string, 1 reports an error, and other codes are ignored.
 */
package app.locate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ResultHandler extends Handler {
    public HttpResultListener listener;

    public ResultHandler(ResultPoster r, Looper looper, HttpResultListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            listener.onSuccess(msg.obj.toString());
        } else if (msg.what == 1) {
            listener.onError();
        }
    }
}
