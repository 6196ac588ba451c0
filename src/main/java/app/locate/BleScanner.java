/*
 * Scans for BLE beacon advertisements and turns them into positions. start creates the "BLE"
 * HandlerThread and a ScanHandler on its looper that gets a first message after scanIntervalMs. It
 * also registers StateReceiver for Bluetooth state and location provider changes. startScan runs a
 * low-latency scan whose results ScanResultCallback parses and stores in scanDataMap by device
 * address. computePositionFromScans and computePosition turn scans and BeaconStation lists into a
 * Position by weighted centroid, decryptString serves StationFetcher's encrypted data, and release
 * undoes start.
 */
package app.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.galnotia.locationlib.bean.BeaconStation;
import com.galnotia.locationlib.bean.Position;
import com.galnotia.locationlib.bean.ScanData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BleScanner {
    /**
     * Uppercase hex digits used to print the 16 UUID bytes in parseScanRecord.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public final BluetoothAdapter adapter;
    public final Context context;
    /**
     * Holds one entry per device address; later sightings only change the stored entry's rssi.
     */
    public final ConcurrentHashMap<String, ScanData> scanDataMap = new ConcurrentHashMap();
    public Handler handler;
    public BluetoothLeScanner leScanner;
    public BluetoothAdapter.LeScanCallback leScanCallback;
    public final Object lock = new Object();
    /**
     * Delay before the first ScanHandler message; start overwrites it.
     */
    public long scanIntervalMs = 1000;
    public boolean active = false;
    /**
     * True from start until release; it keeps start from starting scanThread twice, which a Thread
     * does not allow.
     */
    public boolean scanning;
    /**
     * True while a scan runs; startScan uses it to restart rather than start a second scan, and
     * stopScan clears it.
     */
    public boolean scanInProgress = false;
    public final ScanListener listener;
    public HandlerThread scanThread = new HandlerThread("BLE");
    public boolean gpsEnabled;
    public final StateReceiver stateReceiver;
    public ScanCallback scanCallback;

    public BleScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
        // Captures the GPS provider state once, at construction.
        this.gpsEnabled = isGpsProviderEnabled();
        // getDefaultAdapter returns null on devices without Bluetooth, hence the adapter checks in
        // startScan and stopScan.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.stateReceiver = new StateReceiver(this, (byte) 0);
        // Only one of scanCallback and leScanCallback is created; since isLollipopOrLater returns
        // true, it is always scanCallback.
        if (isLollipopOrLater()) {
            this.scanCallback = new ScanResultCallback(this);
            return;
        }
        this.leScanCallback = new LeScanCallbackImpl(this);
    }

    /**
     * Removes every occurrence of "Android"; decryptString uses it to build its key and IV from
     * literals.
     */
    public static String stripPadding(String str) {
        return str.replace("Android", "");
    }

    // Always takes the BluetoothLeScanner path
    public static boolean isLollipopOrLater() {
        return true;
    }

    /**
     * Linear search for the first station whose major and minor both equal the scan's, or null if
     * none does; later duplicates are never returned.
     */
    public static BeaconStation findStation(ScanData scanData, List<BeaconStation> list) {
        for (int i = 0; i < list.size(); i++) {
            if (scanData.minor == list.get(i).minor && scanData.major == list.get(i).major) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Merges a sighting into the map by address. Integer division truncates toward zero, so stored
     * -71 and new -80 give -151 / 2 = -75.
     */
    public static void recordScan(BleScanner bleScanner, ScanData scanData) {
        ScanData existing = bleScanner.scanDataMap.get(scanData.address);
        if (existing != null) {
            // Smooth repeated readings of the same device
            existing.rssi = (existing.rssi + scanData.rssi) / 2;
            return;
        }
        // A first sighting is stored whole; later ones change only rssi, never UUID, major, minor
        // or battery.
        bleScanner.scanDataMap.put(scanData.address, scanData);
    }

    /**
     * Returns null unless the rssi i is negative, bArr is non-null, and the 0x02 0x15 prefix
     * starts two bytes after an offset from 2 to 5 with the record reaching offset + 24.
     */
    public static ScanData parseScanRecord(byte[] bArr, BluetoothDevice bluetoothDevice, int i) {
        ScanData scanData = null;
        if (i < 0 && bArr != null) {
            // Look for the iBeacon prefix (0x02 0x15) near the start of the record
            int i2 = 2;
            while (true) {
                // The search stops once i2 passes 5 or the prefix bytes would run off the array;
                // for example, a 6-byte record stops at i2 = 3.
                if (i2 > 5 || i2 + 3 >= bArr.length) {
                    i2 = -1;
                    break;
                } else if ((bArr[i2 + 2] & 255) == 2 && (bArr[i2 + 3] & 255) == 21) {
                    break;
                } else {
                    i2++;
                }
            }
            // After the prefix come the 16 UUID bytes, then big-endian major and minor, then the
            // TX power byte at i2 + 24, so the record must reach that index.
            if (i2 != -1 && bArr.length > i2 + 24) {
                byte[] bArr2 = new byte[16];
                System.arraycopy(bArr, i2 + 4, bArr2, 0, 16);
                // Each byte becomes two hex characters, high nibble first, and dashes then split
                // the 32 characters 8-4-4-4-12; for example, bytes 0xAB 0x01 start the string as
                // "AB01".
                char[] cArr = new char[(bArr2.length << 1)];
                for (int i3 = 0; i3 < bArr2.length; i3++) {
                    int i4 = bArr2[i3] & 255;
                    int i5 = i3 << 1;
                    cArr[i5] = HEX_DIGITS[i4 >>> 4];
                    cArr[i5 + 1] = HEX_DIGITS[i4 & 15];
                }
                String str = new String(cArr);
                str = str.substring(0, 8) + "-" + str.substring(8, 12) + "-" + str.substring(12, 16) + "-" + str.substring(16, 20) + "-" + str.substring(20, 32);
                // Big-endian 16-bit values; for example, bytes 0x01 0x02 give 258.
                int major = ((bArr[i2 + 20] & 255) << 8) + (bArr[i2 + 21] & 255);
                int minor = ((bArr[i2 + 22] & 255) << 8) + (bArr[i2 + 23] & 255);
                byte b = bArr[i2 + 24];
                ScanData scanData2 = new ScanData();
                scanData2.UUID = str;
                scanData2.name = bluetoothDevice.getName();
                scanData2.address = bluetoothDevice.getAddress();
                scanData2.major = major;
                scanData2.minor = minor;
                scanData2.rssi = i;
                // Battery level is encoded in the TX power byte or, failing that, as a voltage further on
                if (b > -76 || b < -86) {
                    if (b > 10 || b < 0) {
                        // If the record is too short for the two voltage bytes, battery stays
                        // unset but the beacon is still returned.
                        if (bArr.length > i2 + 49) {
                            // Reads the bytes little-endian and divides by 1.35: raw 405 gives
                            // 300, then (300 - 210) / 1.5 = 60. Out-of-range values return the
                            // beacon without a battery.
                            int i6 = (int) (((bArr[i2 + 48] & 255) + ((bArr[i2 + 49] & 255) << 8)) / 1.35f);
                            if (i6 < 210 || i6 > 360) {
                                return scanData2;
                            }
                            int battery = (int) ((i6 - 210) / 1.5f);
                            if (battery < 0 || battery > 100) {
                                return scanData2;
                            }
                            scanData2.battery = battery;
                        }
                    } else {
                        // A byte from 0 to 10 is scaled by ten; for example, 5 gives 50.
                        scanData2.battery = b * 10;
                    }
                } else {
                    // A byte from -76 to -86 maps to 0 to 100; for example, -80 gives (80 - 76) *
                    // 10 = 40.
                    scanData2.battery = (Math.abs(b) - 76) * 10;
                }
                scanData = scanData2;
            }
        }
        return scanData;
    }

    /**
     * Decrypts with AES/CBC/PKCS5Padding the bytes from ByteDecoder.decode, using key and IV bytes
     * from the default charset, and returns UTF-8 text. Any failure, such as bad padding or an
     * invalid key length, gives null.
     */
    public static String decryptString(String str) {
        try {
            byte[] bytes = ByteDecoder.decode(str);
            String stripPadding = stripPadding("AndroidKEY_PLACAndroidEHOLDER1");
            SecretKeySpec secretKeySpec = new SecretKeySpec(stripPadding.getBytes(), "AES");
            stripPadding = stripPadding("AndroidIV_PLACEAndroidHOLDER16");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(stripPadding.getBytes());
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, secretKeySpec, ivParameterSpec);
            return new String(instance.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false when the location service is unavailable or the GPS provider is off.
     */
    public final boolean isGpsProviderEnabled() {
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Every call sets the interval, but only the first call starts the thread and creates the
     * handler.
     */
    public final void start(long scanIntervalMs) {
        this.scanIntervalMs = scanIntervalMs;
        if (!this.scanning) {
            this.scanning = true;
            if (this.scanThread.getState() != Thread.State.NEW) {
                this.scanThread = new HandlerThread("BLE");
            }
            this.scanThread.start();
            // getLooper blocks until the thread has prepared its looper, so the handler is valid
            // here.
            Handler handler = new ScanHandler(this, this.scanThread.getLooper());
            this.handler = handler;
            // The first message, with what 9, reaches ScanHandler after scanIntervalMs.
            handler.sendMessageDelayed(handler.obtainMessage(9), this.scanIntervalMs);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        this.context.registerReceiver(this.stateReceiver, intentFilter);
    }

    /**
     * While a scan runs, this becomes a stop plus a restart 5 seconds later. With no adapter or
     * Bluetooth off it does nothing and leaves scanInProgress false, so a later call can try
     * again.
     */
    public final void startScan() {
        if (this.scanInProgress) {
            restartScan();
            return;
        }
        if (this.adapter != null) {
            if (this.adapter.isEnabled()) {
                this.scanInProgress = true;
                if (isLollipopOrLater()) {
                    this.leScanner = this.adapter.getBluetoothLeScanner();
                    // Uses low-latency mode and one empty ScanFilter, which matches every
                    // advertisement; UUID filtering happens afterwards in isKnownUuid.
                    ScanSettings build = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    if (this.leScanner != null) {
                        ScanFilter build2 = new ScanFilter.Builder().build();
                        List arrayList = new ArrayList();
                        arrayList.add(build2);
                        this.leScanner.startScan(arrayList, build, this.scanCallback);
                        return;
                    }
                    return;
                }
                this.adapter.startLeScan(this.leScanCallback);
            }
        }
    }

    /**
     * Needs the handler made by start. ScanRestartTask then calls startScan, which starts afresh
     * because stopScan has cleared scanInProgress.
     */
    public final void restartScan() {
        stopScan();
        this.handler.postDelayed(new ScanRestartTask(this), 5000);
    }

    /**
     * The flag is cleared before stopping, so it stays cleared even when stopping throws; such
     * exceptions are only logged.
     */
    public final void stopScan() {
        this.scanInProgress = false;
        try {
            if (isLollipopOrLater()) {
                if (this.leScanner != null) {
                    this.leScanner.stopScan(this.scanCallback);
                }
            } else if (this.adapter != null) {
                this.adapter.stopLeScan(this.leScanCallback);
            } else {
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes start: unregisters the receiver, stops scanning and quits the thread after its due
     * messages. It also drops every pending handler message and callback, including a queued
     * restart.
     */
    public final void release() {
        this.context.unregisterReceiver(this.stateReceiver);
        try {
            stopScan();
            if (this.scanning) {
                this.scanning = false;
                this.scanThread.quitSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.scanning = false;
        try {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns true when more than j3 has passed from j to j2. For example, j = 1000, j2 = 5000 and
     * j3 = 3000 give 4000 > 3000, which is true, while a gap of exactly 3000 gives false.
     */
    public static boolean isTimedOut(long j, long j2, long j3) {
        return j2 - j > j3;
    }

    /**
     * Compares the parsed UUID with each entry of DefaultProportions.UUIDS, ignoring case.
     */
    public static boolean isKnownUuid(BleScanner bleScanner, ScanData scanData) {
        for (String uuid : DefaultProportions.UUIDS) {
            if (uuid.equalsIgnoreCase(scanData.UUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates a position on mapId from scans list2 against stations list, with position as the
     * previous fix, i2 capping matched scans and i3 as the RSSI floor. With z true, it returns
     * only the strongest-beacon guess. Otherwise it pushes RSSI values into every station, passing
     * i, and returns a weighted centroid; z2 restricts which scans count.
     */
    public static Position computePositionFromScans(String mapId, Position position, List<BeaconStation> list, List<ScanData> list2, boolean z, int i, int i2, int i3, boolean z2) {
        // An i2 of 0 or less, or one not below the scan count, means all scans; for example, 10
        // scans with i2 = 4 gives 4.
        int i4 = (i2 <= 0 || list2.size() <= i2) ? list2.size() : i2;
        List arrayList = new ArrayList();
        Position position3 = new Position();
        position3.mapId = mapId;
        int i6 = i3;
        // Floor 1 stays when no scan reaches the threshold.
        int floorId = 1;
        // The strongest known beacon decides the floor and the first guess of the position
        for (int i5 = 0; i5 < list2.size(); i5++) {
            int i7 = list2.get(i5).rssi;
            BeaconStation beaconStation = findStation(list2.get(i5), list);
            if (beaconStation != null) {
                // The comparison uses rssi plus rssioffset, falling back to raw rssi if the sum is
                // above 0, but the threshold then becomes the raw rssi. For example, with i3 =
                // -90, a scan of -70 with offset -5 passes as -75 and sets the threshold to -70. A
                // later -72 with offset +5 then passes as -67.
                int i9 = beaconStation.rssioffset + i7;
                if (i9 > 0) {
                    i9 = i7;
                }
                if (i9 >= i6) {
                    floorId = beaconStation.floorId;
                    position3.x = beaconStation.x;
                    position3.y = beaconStation.y;
                    position3.floorId = floorId;
                    // For rssi -59, d = 1 and d2 = (205379 % 10) / 150 + 0.96 = 1.02, so the
                    // distance is 0.89978 * 1.02 + 0.103, about 1.021.
                    double d = ((double) i7) / -59.0d;
                    double d2 = (Math.pow((double) Math.abs(i7), 3.0d) % 10.0d) / 150.0d + 0.96d;
                    position3.distance = d < 1.0d ? Math.pow(d, 9.98d) * d2 : Math.pow(d, 9.0d) * 0.89978d * d2 + 0.103d;
                    i6 = i7;
                }
                // Every matched scan counts toward the cap, whether or not it beat the threshold;
                // unmatched scans never count.
                arrayList.add(list2.get(i5));
                if (arrayList.size() >= i4) {
                    break;
                }
            }
        }
        // With z true, station histories are left alone and the strongest-beacon guess is returned
        // as is.
        if (!z) {
            for (int i5 = 0; i5 < list.size(); i5++) {
                // Stations off the chosen floor get 0, and so do stations without a usable scan.
                if (list.get(i5).floorId != floorId) {
                    list.get(i5).pushRssi(0, i);
                } else {
                    ScanData scanData = findMatchingScan(list.get(i5), arrayList, i3);
                    if (scanData != null) {
                        // With z2, a scan is used only if the station is on the previous fix's
                        // floor and either that fix is more than 3000 ms old or the station lies
                        // within 10 units of it.
                        if (!z2) {
                            list.get(i5).pushRssi(scanData.rssi, i);
                        } else if (list.get(i5).floorId != position.floorId) {
                            list.get(i5).pushRssi(0, i);
                        } else if (System.currentTimeMillis() - position.time > 3000) {
                            list.get(i5).pushRssi(scanData.rssi, i);
                        } else {
                            double abs = Math.abs(list.get(i5).x - position.x);
                            double abs2 = Math.abs(list.get(i5).y - position.y);
                            if (Math.sqrt((abs * abs) + (abs2 * abs2)) < 10.0d) {
                                list.get(i5).pushRssi(scanData.rssi, i);
                            } else {
                                list.get(i5).pushRssi(0, i);
                            }
                        }
                    } else {
                        list.get(i5).pushRssi(0, i);
                    }
                }
            }
            // Weighted centroid of the beacons on the floor, weights 1 / distance^2
            double minDistance = 99.0d;
            double d3 = 0.0d;
            double d4 = 0.0d;
            double d5 = 0.0d;
            for (int i5 = 0; i5 < list.size(); i5++) {
                if (list.get(i5).floorId == floorId) {
                    double dst = (double) list.get(i5).getdistance();
                    // A getdistance of 0 is skipped, which also keeps the division safe. For
                    // example, stations at x 0 and 10 with distances 1 and 2 weigh 1 and 0.25,
                    // giving x = 2.5 / 1.25 = 2.
                    if (dst != 0.0d) {
                        d4 += ((double) list.get(i5).x) / (dst * dst);
                        d5 += ((double) list.get(i5).y) / (dst * dst);
                        d3 += 1.0d / (dst * dst);
                        if (dst < minDistance) {
                            minDistance = dst;
                        }
                    }
                }
            }
            if (d3 != 0.0d) {
                d4 /= d3;
                d5 /= d3;
                // A centroid within 1 unit of the previous fix keeps the previous x and y to
                // steady the output. A previous fix exactly at the origin counts as no fix, so the
                // centroid is taken.
                if (Math.sqrt(((d4 - position.x) * (d4 - position.x)) + ((d5 - position.y) * (d5 - position.y))) > 1.0d) {
                    position3.x = d4;
                    position3.y = d5;
                } else if (position.x == 0.0d && position.y == 0.0d) {
                    position3.x = d4;
                    position3.y = d5;
                } else {
                    position3.x = position.x;
                    position3.y = position.y;
                }
                position3.floorId = floorId;
            } else {
                // With no usable distance, the previous fix's position and floor are reused.
                position3.x = position.x;
                position3.y = position.y;
                position3.floorId = position.floorId;
            }
            // The nearest station's distance, or 99 when none contributed, replaces the
            // first-guess distance.
            position3.distance = minDistance;
        }
        return position3;
    }

    /**
     * Returns the first scan with the station's major and minor whose rssi lies strictly between i
     * and 0, or null. For example, with i = -90, readings of -95 and 0 are rejected and -80 is
     * accepted.
     */
    public static ScanData findMatchingScan(BeaconStation beaconStation, List<ScanData> list, int i) {
        try {
            for (int i2 = 0; i2 < list.size(); i2++) {
                if (beaconStation.minor == list.get(i2).minor && beaconStation.major == list.get(i2).major && list.get(i2).rssi > i && list.get(i2).rssi < 0) {
                    return list.get(i2);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Computes the same weighted centroid as computePositionFromScans, but only over stations on
     * floorId, with (d, d2) as the previous fix. The floor returned is always floorId, and the
     * distance is the nearest station's, or 99 when none contributed.
     */
    public static Position computePosition(String mapId, double d, double d2, int floorId, List<BeaconStation> list) {
        Position position = new Position();
        position.mapId = mapId;
        List arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (((BeaconStation) list.get(i)).floorId == floorId) {
                arrayList.add(list.get(i));
            }
        }
        double d3 = 99.0d;
        double d4 = 0.0d;
        double d5 = 0.0d;
        double d6 = d5;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            double dst = (double) ((BeaconStation) arrayList.get(i2)).getdistance();
            if (dst != 0.0d) {
                d6 += ((BeaconStation) arrayList.get(i2)).x / (dst * dst);
                d5 += ((BeaconStation) arrayList.get(i2)).y / (dst * dst);
                d4 += 1.0d / (dst * dst);
                if (((BeaconStation) arrayList.get(i2)).getdistance() < d3) {
                    d3 = dst;
                }
            }
        }
        if (d4 != 0.0d) {
            d6 /= d4;
            d5 /= d4;
            // A move of 1 unit or less keeps (d, d2), unless that point is the origin.
            if (Math.sqrt(((d6 - d) * (d6 - d)) + ((d5 - d2) * (d5 - d2))) > 1.0d) {
                position.x = d6;
                position.y = d5;
            } else if (d == 0.0d && d2 == 0.0d) {
                position.x = d6;
                position.y = d5;
            } else {
                position.x = d;
                position.y = d2;
            }
        } else {
            position.x = d;
            position.y = d2;
        }
        position.floorId = floorId;
        position.distance = d3;
        return position;
    }
}
