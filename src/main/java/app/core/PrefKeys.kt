/*
 * Shared preference key names, so every reader and writer of the same flag uses one string.
 */
package app.core

object PrefKeys {
    const val keyShowPermission = "showPermission"
    const val keyPrivacyChecked = "privacy_checked"
    const val keyWhetherIgnoreHome = "whether_ignore_home"
    const val keyHomeShareShowed = "home_share_showed"
    const val keyHomeLastCity = "home_last_city"
    const val keyHomeLocationAnnouncement = "home_location_announcement"
    const val keyArCameraAnnouncement = "ar_camera_announcement"
    const val keyQrScanCameraAnnouncement = "qr_scan_camera_announcement"
}
