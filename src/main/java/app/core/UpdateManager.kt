/*
 * Caches the latest known version info and starts the APK download by passing the URL to
 * DownloadService in an Intent.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.download.service.DownloadService
import com.talvaro.arworld.preview.home.data.model.version.VersionInfo

object UpdateManager {

    // 当前缓存的最新版本信息
    var latestVersion: VersionInfo? = null

    /**
     * 执行实际下载动作
     */
    fun startDownload(newApkdlUrl: String?) {
        // The `!!` throws if the application instance is null, so this may only run after the
        // application exists.
        val context: Context = PreviewApplication.application!!
        val intent = Intent(context, DownloadService::class.java)
        // A null URL is passed through as the extra unchanged.
        intent.putExtra(
            DownloadService.URL_KEY,
            newApkdlUrl
        )
        context.startService(intent)
    }

}
