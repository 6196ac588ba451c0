/*
 * Extends the download flow so that a downloaded product flagged by outlineOpen opens only when
 * the user is close enough. startDownload chooses between the parent's download path, entering the
 * product and locating the user first. enterProduct asks the server for the distance and launches
 * the AR view when it is within the location accuracy. locateAndOpen requests a location and
 * stores it in AppState, then enters a product that was tapped while no location was known, and
 * it reports permission or availability failures through the locating and loading live data.
 */
package app.home

import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.quaberio.ArLauncher
import app.core.AppState
import app.core.NetworkUtils
import app.home.api.HomeRepository
import app.location.LocationHelper2
import app.location.LocationHelper2.LocationCallback
import app.log.DownloadStatus
import app.preview.home.ProductDownloadViewModel
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.distance.DistanceResp
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ArProductViewModel(
    private val homeRepository: HomeRepository,
    _productRefresh: MutableLiveData<ArProduct>
) : ProductDownloadViewModel(homeRepository,_productRefresh) {
    val mutableLoading = MutableLiveData<Boolean>()
    // 对外暴露 LiveData 用于观察
    val loading: LiveData<Boolean> = mutableLoading
    val mutableLocating = MutableLiveData<Boolean>()
    // 对外暴露 LiveData 用于观察
    val locating: LiveData<Boolean> = mutableLocating
    private var pendingProduct: ArProduct? = null
    override fun startDownload(product: ArProduct) {
        if (product.status == DownloadStatus.DOWNLOADED) {
            // A null or zero outlineOpen means no location check, so the product follows the
            // parent's normal path.
            if (product.outlineOpen == null || product.outlineOpen == 0) {
                super.startDownload(product)
                return
            }
            // A non-empty AppState.latitude lets the distance check run at once; otherwise a
            // location is requested first.
            if (!TextUtils.isEmpty(AppState.latitude)) {
                enterProduct(product)
                return
            }
            // 当前用户位置没赋值,请求位置
            pendingProduct = product
            locateAndOpen()
        } else {
            super.startDownload(product)
        }
    }

    fun enterProduct(c: ArProduct) {
        val application = PreviewApplication.application!!
        if (!NetworkUtils.isNetworkAvailable(application)) {
            showToast("网络异常，请检查网络")
            return
        }
        viewModelScope.launch {
            val result: Result<DistanceResp> = homeRepository.fetchDistance(c.cid)
            if (result is Result.Success) {
                val distance = result.data.distance
                // The product opens when the distance truncates to zero or does not exceed the
                // accuracy. For example, distance 30.0 with accuracy 50.0 gives -20 and opens,
                // while 80.0 gives 30 and shows the toast. Non-success results do nothing.
                if (distance.toLong() == 0L || distance - AppState.accuracy <= 0.0) {
                    ArLauncher.openProduct(ModuleFrom.HOME, c)
                } else {
                    showToast("您需要到当地体验")
                }
            }
        }

    }
    fun saveLocation(location: Location) {
            val latitude = location.latitude
            val longitude = location.longitude
            val accuracy = location.accuracy
            ("latitude:$latitude--longitude:$longitude,$accuracy")
            AppState.setLocation(location)
            pendingProduct?.let {
                pendingProduct = null
                enterProduct(it)
            }
    }

    open fun locateAndOpen() {
        viewModelScope.launch {
            var returnedLocation: Location? = null
            var lastLocation: Location? = null
            var locationRequestFailed = false
            // requestLocation may return a location directly, or return null and deliver one later
            // through the callback; the local variables record which happened.
            val location = LocationHelper2.requestLocation(
                object : LocationCallback {
                    override fun onLocationReceived(location: Location) {
                        lastLocation = location
                        // 当回调被调用时，保存最新位置
                         if (returnedLocation != null) {
                            // 请求已直接返回过位置时，才在回调中保存
                            viewModelScope.launch {
                                saveLocation(location)
                            }
                        }
                    }

                    override fun onPermissionDenied() {
                        // 权限被拒绝的逻辑
                        locationRequestFailed = true
                        mutableLocating.postValue(true)
                    }

                    override fun onLocationUnavailable() {
                        // 获取位置失败的逻辑
                        locationRequestFailed = true
                        mutableLoading.postValue(true)
                    }
                })
            returnedLocation = location
            // Either failure callback ends the attempt without saving anything.
            if (locationRequestFailed) return@launch
            if (location != null) {
                saveLocation(location)
                return@launch
            }
            // When nothing was returned, wait two seconds and then save whatever the callback last
            // delivered, if anything.
            delay(2000L)
            lastLocation?.let { saveLocation(it) }
        }
    }
}
