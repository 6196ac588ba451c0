/*
 * Runs the download of an AR product's content and publishes its progress to observers.
 * startDownload first rejects products that the platform or SDK flags rule out. It then picks a
 * ModuleFrom origin from the runtime subclass and starts repository.downloadProductResources with
 * a listener. Every listener callback changes the same ArProduct instance, republishes it through
 * _productRefresh, and saves it to the repository unless the origin is QRSCAN. On completion the
 * content is unzipped on the IO dispatcher, the result is reported to analytics, and the task is
 * removed.
 */
package app.preview.home

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.analytics.EventParamsBuilder
import app.quaberio.ArLauncher
import app.core.NetworkUtils
import app.core.ToastHelper
import app.home.HomeViewModel
import app.home.adapter.WorksViewModel
import app.log.DownloadListener
import app.log.DownloadStatus
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.ModuleFrom

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import qrscan.QrScanViewModel

open class ProductDownloadViewModel(
    private val repository: BaseRepository,
    private val _productRefresh: MutableLiveData<ArProduct> = MutableLiveData()
) : ViewModel() {
    var job: kotlinx.coroutines.Job? = null
    /**
     * Read-only view of _productRefresh. Each update re-emits the same mutable ArProduct object,
     * so observers always receive one shared reference.
     */
    val product: LiveData<ArProduct> = _productRefresh
    val showItems = MutableLiveData<ArrayList<BaseShowItem>>()
    /**
     * Builds a new formatter on each call, using the device's default time zone and locale; for
     * example, 0 in a UTC zone gives "1970-01-01 00:00:00".
     */
    fun formatTime(currentTimeMillis: Long): String {
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
        ).format(Date(currentTimeMillis))
    }

    /**
     * The guards run in a fixed order and the first failing one shows a message and returns.
     * proposeAlternativePlatform wins over everything, then a zero cpid, then the
     * packageForPlatform and packageApt flags.
     */
    open fun startDownload(product: ArProduct) {
        if (product.proposeAlternativePlatform) {
            showToast("当前内容版本只适配iOS")
            return
        } else if (product.cpid == 0L) {
            showToast("不支持下载")
            return;
        } else if (product.packageOwn) {
            if (product.packageForPlatform.not()) {
                showToast("该内容在当前APP版本中不适配Android")
                return
            } else if (product.packageApt.not()) {
                showToast("请升级sdk版本")
                return
            }
        } else {
            if (product.packageForPlatform.not()) {
                showToast("无内容包提审，当前无适配Android的内容包")
                return
            } else if (product.packageApt.not()) {
                showToast("无内容包提审，当前sdk版本低，无法适配内容包")
                return
            }
        }
        // The origin depends on the concrete subclass. WorksViewModel splits PERSONAL from
        // PERSONAL_AUDIT by comparing product.from, and any other subclass falls back to HOME.
        val from = when (this) {
            is HomeViewModel -> {
                ModuleFrom.HOME
            }
            is WorksViewModel -> {
                if (product.from == ModuleFrom.PERSONAL.from) ModuleFrom.PERSONAL else ModuleFrom.PERSONAL_AUDIT
            }
            is QrScanViewModel -> {
                ModuleFrom.QRSCAN
            }
            else -> {
                ModuleFrom.HOME
            }
        }
        // Only RE_DOWNLOAD, NEED_UPDATE and DOWNLOAD_FAILED start a download. Any in-progress
        // status lands in the empty else branch, so repeated taps while downloading do nothing.
        when (product.status) {
            DownloadStatus.RE_DOWNLOAD, DownloadStatus.NEED_UPDATE, DownloadStatus.DOWNLOAD_FAILED -> {
                // Type 2 marks an update and 1 a fresh download. The in-progress status
                // NEED_UPDATING lets onError and onPaused restore NEED_UPDATE instead of
                // DOWNLOAD_FAILED.
                val downloadType = if (product.status == DownloadStatus.NEED_UPDATE) {
                    product.status = DownloadStatus.NEED_UPDATING
                    2
                } else {
                    product.status = DownloadStatus.DOWNLOADING
                    1
                }
                // Products reached through QR scanning are never saved to the repository, here or
                // in any callback below.
                if (from != ModuleFrom.QRSCAN) {
                    viewModelScope.launch {
                        repository.savedProduct(product)
                    }
                }
                // Setting .value requires the main thread.
                _productRefresh.value = product
                // The network check only warns the user; the download request is still issued.
                if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                    showToast("网络异常，请检查网络")
                }
                // Captured before the request so that the reported startTime covers the whole
                // download and unzip.
                val startTime = System.currentTimeMillis()
                repository.downloadProductResources(
                    product,
                    from,
                    object : DownloadListener {
                        override fun onConnected(tag: String) {
                        }

                        // Every progress tick launches its own save coroutine.
                        override fun progress(tag: String, percentage: Int) {
                            product.progress = percentage
                            _productRefresh.value = product
                            if (from != ModuleFrom.QRSCAN) viewModelScope.launch {
                                repository.savedProduct(product)
                            }
                        }

                        // Restores the status that allows a retry. The tip depends on the network
                        // state at the moment of failure. The task is then removed with the flag
                        // true, unlike the success path.
                        override fun onError(tag: String, error: Throwable?) {
                            if (product.status == DownloadStatus.NEED_UPDATING) {
                                product.status = DownloadStatus.NEED_UPDATE
                            } else {
                                product.status = DownloadStatus.DOWNLOAD_FAILED
                            }
                            if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                                product.downloadTip = "网络超时，点击重试"
                            } else {
                                product.downloadTip = "下载失败，点击重试"
                            }
                            _productRefresh.value = product
                            reportDownloadResult(product, startTime, downloadType)
                            viewModelScope.launch {
                                if (from != ModuleFrom.QRSCAN) repository.savedProduct(product)
                                repository.removeDownloadTask(product, from, true)
                            }
                        }

                        // Handled like an error, but nothing is reported to analytics.
                        override fun onPaused(tag: String, percentage: Int) {
                            if (product.status == DownloadStatus.NEED_UPDATING) {
                                product.status = DownloadStatus.NEED_UPDATE
                            } else {
                                product.status = DownloadStatus.DOWNLOAD_FAILED
                            }
                            _productRefresh.value = product
                            viewModelScope.launch {
                                if (from != ModuleFrom.QRSCAN) repository.savedProduct(product)
                                repository.removeDownloadTask(product, from, true)
                            }
                        }

                        // The coroutine runs on the main dispatcher, so each state is set there
                        // and reaches the observers, the final one after the unzip on IO.
                        override fun completed(tag: String) {
                            viewModelScope.launch {
                                product.status = DownloadStatus.ZIPPING
                                product.downloadTip = "下载完毕，解压中..."
                                _productRefresh.value = product
                                withContext(Dispatchers.IO) {
                                    val result = repository.unzipFile(product, from)
                                    if (result) {
                                        product.downloadTip = null
                                        product.status = DownloadStatus.DOWNLOADED
                                    } else {
                                        product.downloadTip = "解压失败，点击重试"
                                        product.status = DownloadStatus.DOWNLOAD_FAILED
                                    }
                                }
                                _productRefresh.value = product
                                // Runs after withContext returns, so the reported status is
                                // already DOWNLOADED or DOWNLOAD_FAILED.
                                reportDownloadResult(product, startTime, downloadType)
                                if (from != ModuleFrom.QRSCAN) repository.savedProduct(product)
                                repository.removeDownloadTask(product, from, false)
                            }
                        }
                    })
            }
            DownloadStatus.DOWNLOADED -> {
                ArLauncher.openProduct(from, product)
            }
            else -> {
            }
        }
    }

    /**
     * totalSize is converted from bytes to MiB with one decimal; for example, 5,242,880 gives
     * "5.0". The default locale decides the decimal separator.
     */
    fun reportDownloadResult(product: ArProduct, startTime: Long, downloadType: Int) {
        val analytics = PreviewApplication.firebaseAnalytics
        val params = EventParamsBuilder().also {
            it.putString("cid", product.cid.toString())
            it.putString("sid", product.sid.toString())
            it.putString("size", "%.1f".format(product.totalSize / 1024f / 1024f))
            it.putString("type", downloadType.toString())//1 首次下载/重新下载 2 更新
            it.putString("startTime", formatTime(startTime))
            it.putString("endTime", formatTime(System.currentTimeMillis()))
            // The network checks run in order: unavailable gives "0", wifi gives "1", and any
            // other connection gives "98".
            if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                it.putString("networkType", "0")
            } else if (NetworkUtils.isWifiConnected(PreviewApplication.application!!)) {
                it.putString("networkType", "1")
            } else {
                it.putString("networkType", "98")
            }
            // Success depends only on the DOWNLOADED status. On failure, error carries
            // downloadTip, or an empty string when it is null.
            if (product.status == DownloadStatus.DOWNLOADED) {
                it.putString("succeed", "1")
                it.putString("error", "")
            } else {
                it.putString("succeed", "0")
                if (null != product.downloadTip)
                    it.putString("error", product.downloadTip!!)
                else it.putString("error", "")
            }
        }
        analytics?.logEvent("content_download", params.params)
    }

    /**
     * Product items are reset in place, and the same list is posted again to notify observers.
     * Items that are not ArProduct keep their state. If the list is null, only clearMap runs and
     * null is posted.
     */
    fun resetDownloadStatus() {
        showItems.value?.forEach {
            if (it is ArProduct) {
                it.status = DownloadStatus.RE_DOWNLOAD
                it.progress = 0
            }
        }
        repository.clearMap()
        showItems.postValue(showItems.value)
    }

    /**
     * Uses the application context; the !! throws if the application has not been set.
     */
    fun showToast(msg: String) {
        ToastHelper.makeToast(PreviewApplication.application!!, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Coroutines on viewModelScope are cancelled by the framework when the model is cleared, so a
     * pending save or unzip step may not finish.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
