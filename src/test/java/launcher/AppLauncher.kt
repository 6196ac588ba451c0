/*
 * The app's start under Robolectric (run by the README's start command, left out of the plain test
 * run): starts the server stand-in, launches the activity that the manifest's launcher intent
 * names, runs the main looper for a while, follows each activity that the app starts, prints each
 * screen's activity name and saves a PNG of it under target/screens/. On the first start the splash
 * shows the privacy panel: it is saved, then its agree button is tapped as a user would, and the
 * screen is saved again if it is still there. The device has granted location and is at the West
 * Lake in Hangzhou, so home finds its city, labels and feed from the location.
 */
package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.os.Looper
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppLauncher {
    private val screens = File("target/screens")
    private val secondsPerScreen = System.getProperty("launch.seconds", "6").toLong()
    private val maxScreens = System.getProperty("launch.screens", "8").toInt()

    companion object {
        // Before the application is created, whose start reads the server settings.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            standin.StandInServer.start()
        }
    }

    @Test
    fun start() {
        screens.mkdirs()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.259
            longitude = 120.152
            accuracy = 20f
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var count = 0
        while (intent != null && count < maxScreens) {
            val activity = show(intent)
            count++
            save(activity, count)
            val agree = activity.findViewById<View>(com.talvaro.arworld.R.id.agree_btn)
            if (agree != null && agree.isShown && count < maxScreens) {
                agree.performClick()
                run()
                if (!activity.isFinishing) save(activity, ++count)
            }
            intent = shadowOf(app).nextStartedActivity
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("screen: ${type.name}")
        run()
        return activity
    }

    // Runs the looper in small steps of clock time with a little real time between them, so that
    // timers fire and background work (network, files) can post its results.
    private fun run() {
        repeat((secondsPerScreen * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun save(activity: Activity, index: Int) {
        val view = activity.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A first draw starts the images' fade-in, which the clock then runs to its end.
        view.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(index, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved: ${file.path}")
    }
}
