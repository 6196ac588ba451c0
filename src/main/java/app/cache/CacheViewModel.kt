/*
 * Backs a cache-settings screen with LiveData for the cache size in megabytes, a persisted
 * ignore-home flag and the outcome of a remote user removal. The size is measured once when the
 * model is built. The clear calls do their work on the IO dispatcher, then report back on the main
 * thread or through postValue.
 */
package app.cache

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.Result
import app.core.ArAppHelper
import app.core.FileUtils
import app.core.PreferenceDelegate
import app.cache.data.UserApi
import app.cache.data.UserRepository
import app.database.DatabaseManager
import app.imagecache.LoginSessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ApiClient
import java.io.File

class CacheViewModel : ViewModel() {
    private val repository = UserRepository(ApiClient.createService(UserApi::class.java))
    private val cacheDir = File(ArAppHelper.resourceDir)

    private val cacheSize = MutableLiveData<Long>()

    init {
        loadCacheSize()
    }

    val cacheSizeLive: LiveData<Long> = cacheSize

    private val clearResult = MutableLiveData<Result<Void>>()
    val clearResults: LiveData<Result<Void>> = clearResult

    var ignoreHome by PreferenceDelegate("whether_ignore_home", false)
    /**
     * Seeded from the stored preference so observers get the saved setting on their first
     * emission.
     */
    private val ignoreHomeState = MutableLiveData<Boolean>().apply { value = ignoreHome }
    val ignoreHomeLive: LiveData<Boolean> = ignoreHomeState

    fun toggleIgnoreHome() {
        // Writes the preference first and then mirrors it, so the LiveData never shows a value
        // that was not persisted.
        ignoreHome = !ignoreHome
        ignoreHomeState.value = ignoreHome
    }

    fun clearCache(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                DatabaseManager.getInstance().clearAll()
                FileUtils.deleteRecursively(cacheDir)
                PreviewApplication.boxStore.boxFor(ArProduct::class.java).removeAll()
            }
            // Runs after withContext returns, so setValue is on the main thread. The size is set
            // to zero rather than measured again.
            cacheSize.value = 0L
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("intent_setting_cache_clear_filter"))
        }
    }

    private fun loadCacheSize() {
        viewModelScope.launch {
            // Cache size in megabytes
            val size = withContext(Dispatchers.IO) { FileUtils.getDirSize(cacheDir) } / 1024 / 1024
            // Integer division truncates: 5,767,168 bytes gives 5, and anything under 1,048,576
            // bytes gives 0.
            cacheSize.value = size
        }
    }

    fun clearLocalCache() {
        // Fire-and-forget: no result or LiveData reports when this finishes.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                LoginSessionRepository.logout()
            }
        }
    }

    fun refreshRemote() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.removeUser()
                // postValue is needed here because this still runs on an IO thread.
                clearResult.postValue(result)
            }
        }
    }
}
