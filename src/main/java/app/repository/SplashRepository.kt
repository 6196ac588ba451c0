/*
 * Fetches the server time and the splash through safeApiCall, keeps the last splash in the object
 * store for the next start, and downloads a splash video to its media path.
 */
package app.repository

import app.core.ArAppHelper
import com.liulishuo.filedownloader.FileDownloader
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.splash.data.model.ServerTimeResponse
import com.talvaro.arworld.preview.splash.data.model.SplashInfo
import com.talvaro.arworld.preview.splash.data.model.SplashParam
import com.talvaro.arworld.preview.splash.data.model.SplashResp

class SplashRepository(private val api: SplashApi) : BaseRepository() {

    private val box get() = PreviewApplication.boxStore.boxFor(SplashInfo::class.java)

    fun getCachedSplash(): SplashInfo? = box.query().build().findFirst()

    fun saveSplash(splash: SplashInfo) {
        box.put(splash)
    }

    suspend fun fetchServerTime(): Result<ServerTimeResponse> =
        safeApiCall({ api.fetchServerTime(SplashParam()) }, "Error in fetchServerTime")

    suspend fun fetchSplash(): Result<SplashResp> = safeApiCall({ api.fetchSplash(SplashParam()) }, "Error in fetchSplash")

    fun cacheVideo(url: String) {
        FileDownloader.getImpl().create(url).setPath(ArAppHelper.getMediaPath(url)).start()
    }
}
