/*
 * A toast that the AR content asks for (event 10005), read from its JSON: the message and how
 * long it shows, in seconds.
 */
package insight.data;

public class ToastConfig {
    private String message;
    private int duration;

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }
}
