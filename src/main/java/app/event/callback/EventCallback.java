/*
 * Receives the outcome of a library request: a payload on success, or an error code and message.
 */
package app.event.callback;

import cloud.ellazo.task.LibraryRequestInfo;

public interface EventCallback {

    void onSuccess(LibraryRequestInfo request, Object data);

    void onError(LibraryRequestInfo request, int errorCode, String message);
}
