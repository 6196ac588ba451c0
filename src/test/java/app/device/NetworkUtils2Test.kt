/*
 * Checks what NetworkUtils2.getNetworkType reports for the active network. Robolectric's shadow
 * ConnectivityManager supplies the network, and the plain Application in @Config keeps the app's
 * own Application class out of the run.
 */
package app.device

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkUtils2Test {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Makes a connected NetworkInfo of the given type the active one.
     */
    private fun connect(type: Int, typeName: String) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        // ShadowNetworkInfo.newInstance takes no type name, so the name is written into the
        // mTypeName field by reflection.
        ReflectionHelpers.setField(info, "mTypeName", typeName)
        shadowOf(manager).setActiveNetworkInfo(info)
    }

    @Test
    fun wifiIsNamedByTheActiveNetwork() {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI")
        assertEquals(NetworkUtils2.WIFI, NetworkUtils2.getNetworkType(context))
    }

    @Test
    fun aMobileNetworkWithoutAPreferredApnIsUnknown() {
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE")
        // A mobile connection is reported as "unknown" when no preferred APN can be read, which is
        // the case in this environment.
        assertEquals("unknown", NetworkUtils2.getNetworkType(context))
    }
}
