/*
 * Callback for an HTTP post: the response body on success, or a bare error.
 */
package app.locate;

public interface HttpResultListener {
    void onSuccess(String data);
    void onError();
}
