/*
 * Supplies the splash content, preferring a fresh server copy and falling back to a locally cached
 * one. loadSplash runs in viewModelScope. It first stores a local-minus-server time offset in
 * AppState, then fetches the splash and publishes it through splashInfoLive while saving it.
 * isMediaCached lets the caller check whether a splash's image or video is already on disk, and
 * starts a download when it is not.
 */
package app.splash

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppState
import app.core.ArAppHelper
import app.core.ImageLoader
import app.core.PreferenceDelegate
import app.network.ApiClient
import app.repository.SplashApi
import app.repository.SplashRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.splash.data.model.MediaType
import com.talvaro.arworld.preview.splash.data.model.SplashInfo
import com.talvaro.arworld.preview.splash.data.model.SplashResp
import kotlinx.coroutines.launch
import java.io.File

/**
 * ViewModel holding the splash state.
 */
class SplashViewModel : ViewModel() {

    private val repository = SplashRepository(ApiClient.createService(SplashApi::class.java))

    var showPermission by PreferenceDelegate("showPermission", false)
    var ignoreHome by PreferenceDelegate("whether_ignore_home", false)

    // regular splash info
    private val splashLiveData = MutableLiveData<SplashInfo?>()
    val splashInfoLive: LiveData<SplashInfo?> = splashLiveData

    fun isMediaCached(advInfo: SplashInfo?): Boolean {
        // Missing info or an empty url counts as not cached, and no download is started.
        if (advInfo == null || TextUtils.isEmpty(advInfo.mediaUrl)) return false
        when (advInfo.mediaType) {
            MediaType.IMAGE.type -> {
                val imageLoader = ImageLoader
                // A miss starts a disk prefetch but still returns false, so a later call may find
                // the media ready.
                return if (imageLoader.isCached(advInfo.mediaUrl)) {
                    true
                } else {
                    imageLoader.prefetchToDisk(advInfo.mediaUrl)
                    false
                }
            }
            MediaType.VEDIO.type -> {
                val mediaPath = ArAppHelper.getMediaPath(advInfo.mediaUrl)
                return if (File(mediaPath).exists()) {
                    true
                } else {
                    repository.cacheVideo(advInfo.mediaUrl)
                    false
                }
            }
            else -> return false
        }
    }

    fun loadSplash() {
        viewModelScope.launch {

            val localRequestTime = System.currentTimeMillis()
            val cachedSplash = repository.getCachedSplash()

            when (val timeResult = repository.fetchServerTime()) {
                is Result.Success -> {
                    val serverTime = timeResult.data.timestamp
                    if (serverTime != 0L) {
                        // For example, a local time of 1000500 ms and a server time of 1000000 ms
                        // give a delta of 500; a zero server timestamp leaves the previous delta
                        // unchanged.
                        AppState.setTimeDelta(localRequestTime - serverTime)
                    }
                    when (val result = repository.fetchSplash()) {
                        is Result.Success -> {
                            val splashResp: SplashResp = result.data
                            val splashInfo: SplashInfo? = splashResp.splash
                            if (cachedSplash != null && splashInfo != null) {
                                // The fresh splash takes over the cached one's id before it is
                                // published and saved.
                                splashInfo.id = cachedSplash.id
                            }
                            // A successful response with no splash publishes null and saves
                            // nothing.
                            splashLiveData.value = splashInfo
                            splashInfo?.let {
                                repository.saveSplash(it)
                            }
                        }
                        else -> splashLiveData.value = cachedSplash
                    }
                }
                else -> {
                    // A failed time request skips the splash fetch entirely and publishes the
                    // cached splash, which may be null.
                    splashLiveData.value = cachedSplash
                }
            }
        }
    }
}
