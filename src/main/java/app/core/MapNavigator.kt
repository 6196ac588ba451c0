/*
 * Hands a route to an installed map app. checkInstalledPackage lists which of the three supported
 * apps are installed; navigate opens app index 0, 1 or 2 with a route to the given place, by car
 * for mode 0 and on foot otherwise.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object MapNavigator {
    private val packages = listOf("com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map")

    fun checkInstalledPackage(context: Context): List<String> = packages.filter {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun navigate(context: Context, index: Int, address: String?, lat: Double, lon: Double, mode: Int) {
        val name = Uri.encode(address ?: "")
        val uri = when (index) {
            0 -> "baidumap://map/direction?destination=latlng:$lat,$lon|name:$name&coord_type=gcj02&mode=" +
                    (if (mode == 0) "driving" else "walking")
            1 -> "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=$name&dev=0&t=" + (if (mode == 0) 0 else 2)
            else -> "qqmap://map/routeplan?type=" + (if (mode == 0) "drive" else "walk") + "&tocoord=$lat,$lon&to=$name"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packages[index])
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
