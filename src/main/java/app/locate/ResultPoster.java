/*
 * Wraps a main-looper handler for one HTTP result; the task sends success itself, while sendError
 * posts an exception as message 1.
 */
package app.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class ResultPoster<T> {
    public Handler handler;

    public ResultPoster(Context context, HttpResultListener listener) {
        this.handler = new ResultHandler(this, context.getMainLooper(), listener);
    }

    public final void sendError(Exception e) {
        Message message = Message.obtain();
        // The exception rides along, but the handler only calls onError.
        message.obj = e;
        // 1 表示请求失败
        message.what = 1;
        handler.sendMessage(message);
    }
}
