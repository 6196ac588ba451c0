/*
 * Tests beacon positioning from start to finish. A local HTTP server answers the station-list
 * request, and the Bluetooth shadows deliver scan results. Every report to the PositionListener2
 * is recorded in fixes as a result code, a position and a map/floor/x/y string. LocationUtils
 * fetches stations for its map when created, is then started, and turns each scan interval's
 * sightings into a fix; the test drives it by idling the main looper and the scanner's own thread.
 * The floor test skips the network and feeds LocationHelper an encrypted map string and hand-built
 * ScanData.
 */
package app.locate

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper.getMainLooper
import android.util.Base64
import com.galnotia.locationlib.LocationHelper
import com.galnotia.locationlib.LocationUtils
import com.galnotia.locationlib.bean.Position
import com.galnotia.locationlib.bean.ScanData
import com.galnotia.locationlib.ble.PositionListener2
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A plain Application is configured, so no app-specific start-up runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconPositioningTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /**
     * The list is synchronized because reports can come from the network or scanning threads while
     * the test thread reads it.
     */
    private val fixes = java.util.Collections.synchronizedList(mutableListOf<Triple<Int, Position, String>>())
    private val listener = PositionListener2 { position, _, code ->
        fixes += Triple(code, position, "${position.mapId}/${position.floorId}/${position.x}/${position.y}")
    }

    /** Three beacons on floor 1 of map-1, as the beacon server lists them. */
    private val stations = JSONArray()
        .put(station(1, 1, 2.0, 3.0)).put(station(2, 1, 12.0, 3.0)).put(station(3, 1, 2.0, 13.0))

    /**
     * Every station shares major 100, minor identifies it, and groupId carries the floor.
     */
    private fun station(minor: Int, floor: Int, x: Double, y: Double) = JSONObject()
        .put("major", 100).put("minor", minor).put("groupId", floor).put("posX", x).put("posY", y).put("rssioffset", 0)

    @Before
    fun startBeaconServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Parses the form body into a map. Values are used as sent, without URL decoding.
        server.createContext("/index.php") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&")
                .associate { it.substringBefore("=") to it.substringAfter("=") }
            // A wrong key gets errcode 2001. The right key gets the three stations for map-1 and
            // an empty list for any other map.
            val reply = if (form["key"] != "scene-key") JSONObject().put("errcode", 2001)
            else JSONObject().put("errcode", 0).put("data", if (form["mapId"] == "map-1") stations else JSONArray())
            val body = reply.toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        // Points the beacon endpoint at the local server through this system property.
        System.setProperty("arworld.beacon.url", "http://127.0.0.1:${server.address.port}/index.php")
    }

    @After
    fun stopBeaconServer() {
        server.stop(0)
        // Cleared so that later tests do not inherit a stopped server's address.
        System.clearProperty("arworld.beacon.url")
    }

    /**
     * Polls for up to ten seconds, idling the main looper between checks so posted callbacks run.
     * It then asserts the condition, so a timeout fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what())
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor, power. */
    private fun advertisement(minor: Int): ByteArray {
        // Turns the first UUID's hex text, with the dashes removed, into one byte per pair of
        // digits.
        val uuid = DefaultProportions.UUIDS[0].replace("-", "").chunked(2).map { it.toInt(16).toByte() }
        return byteArrayOf(2, 1, 6, 26, 0xFF.toByte(), 0x4C, 0, 2, 0x15) + uuid +
            byteArrayOf(0, 100, 0, minor.toByte(), (-59).toByte())
    }

    private fun sighting(adapter: BluetoothAdapter, minor: Int, rssi: Int): ScanResult {
        val record = ScanRecord.parseFromBytes(advertisement(minor))
        // Each minor gets its own device address, so the beacons count as separate devices. The
        // address format only holds for minors 0 to 9.
        return ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:0$minor"), record, rssi, 0)
    }

    @Test
    fun scansOfThreeBeaconsGiveAPositionNearTheStrongest() {
        // Grants the scan and location permissions and enables the shadow adapter before
        // LocationUtils starts scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val utils = LocationUtils(app, "scene-key", listener, "map-1")
        // Waits until the station list fetched at creation holds all three stations, and only then
        // starts.
        waitFor { utils.helper.stationBeaconList["map-1"]?.size == 3 }
        utils.start()
        // Scanning runs on its own thread, and that thread's looper has to be idled separately
        // from the main one.
        val ble = shadowOf(utils.scanner.scanThread.looper)
        fun tick() {
            // One tick advances main-looper time by one scan interval, which fires the periodic
            // work. The scan thread then handles what was posted to it.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LocationUtils.SCAN_INTERVAL_MS))
            ble.idle()
        }
        tick()
        assertEquals(4, fixes.last().first) // nothing scanned yet
        val callback: ScanCallback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        // Signal strength falls from minor 1 to minor 3, so station 1 at (2, 3) is the strongest.
        fun scan() = listOf(1 to -62, 2 to -66, 3 to -70).forEach { (minor, rssi) ->
            callback.onScanResult(ScanSettingsCallbackType, sighting(adapter, minor, rssi))
        }
        scan()
        tick()
        assertEquals(0, fixes.last().first)
        assertEquals("map-1/1/2.0/3.0", fixes.last().third) // a first fix is the strongest station
        // A second round of identical sightings lets the estimate move away from the first fix.
        scan()
        tick()
        // Released before the checks, so the last recorded fix stays the one examined.
        utils.release()

        // Stations 2 and 3 lie 10 units from station 1 along x and along y. Keeping x below 7 and
        // y below 8 keeps the estimate on station 1's side of both midpoints.
        val (code, position, _) = fixes.last()
        assertEquals(0, code)
        assertEquals(1, position.floorId)
        // pulled from the strongest station towards the two weaker ones, still nearest the strongest
        assertTrue(position.x > 2.0 && position.y > 3.0 && position.x < 7.0 && position.y < 8.0)
    }

    @Test
    fun aWrongKeyIsReportedWithCode2() {
        // Creating the object sends the station request on its own. The server rejects other-key,
        // and the listener should get code 2 without any scanning.
        LocationUtils(app, "other-key", listener, "map-1")
        waitFor { fixes.isNotEmpty() }
        // single() also checks that exactly one report arrived.
        assertEquals(2, fixes.single().first)
    }

    @Test
    fun theFloorChangesOnlyAfterFiveReadingsInARow() {
        // The two stations sit at the same spot on floors 1 and 2, so only the floor can differ
        // between fixes.
        val data = JSONObject().put("key", "scene").put("mapId", "map-2")
            .put("data", JSONArray().put(station(1, 1, 2.0, 3.0)).put(station(2, 2, 2.0, 3.0)))
        // The map data is the station JSON, encrypted with AES in CBC mode with PKCS5 padding,
        // then turned into Base64 text. LocationHelper is expected to reverse this with the same
        // key and IV.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("KEY_PLACEHOLDER1".toByteArray(), "AES"),
            IvParameterSpec("IV_PLACEHOLDER16".toByteArray()))
        val mapData = Base64.encodeToString(cipher.doFinal(data.toString().toByteArray()), Base64.DEFAULT)
        // Built directly from the map data, so no station request reaches the server.
        val helper = LocationHelper(listener, "scene", "map-2", mapData, app)
        // Each ScanData gets major 100 to match the stations, and a distinct address.
        fun scans(vararg beacons: Pair<Int, Int>) = beacons.map { (minor, rssi) ->
            ScanData().apply { major = 100; this.minor = minor; this.rssi = rssi; address = "beacon-$minor" }
        }.toMutableList()

        // The first reading sees only station 1, which is on floor 1.
        helper.getPosition(scans(1 to -60))
        // Five readings follow in which the floor-2 station is clearly the stronger one.
        repeat(5) { helper.getPosition(scans(2 to -60, 1 to -80)) }

        assertEquals(listOf(0, 0, 0, 0, 0, 0), fixes.map { it.first })
        // The floor stays 1 through four floor-2 readings and switches on the fifth, so the six
        // fixes read 1, 1, 1, 1, 1, 2.
        assertEquals(listOf(1, 1, 1, 1, 1, 2), fixes.map { it.third.split("/")[1].toInt() })
    }

    private companion object {
        /**
         * Used as the callback type for each simulated scan result.
         */
        const val ScanSettingsCallbackType = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES
    }
}
