/*
 * Starts the server stand-in when the test run starts (surefire's listener), before any test: the
 * app reads the server settings once, when its application is first created, and Robolectric keeps
 * the app's classes from one test class to the next.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
