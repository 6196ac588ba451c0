/*
 * A dialog that the AR content asks for (event 10006), read from its JSON: the message and the
 * texts of the confirm and cancel buttons.
 */
package insight.data;

public class DialogConfig {
    private String message;
    private String confirmText;
    private String cancelText;

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
