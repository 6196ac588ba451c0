/*
 * The QR scan screen's model: looks a scanned code up on the server and publishes the product it
 * names (from QRSCAN) or the error; the product's download runs through ProductDownloadViewModel.
 * Whether the camera sheet was tapped through is kept in the preferences.
 */
package qrscan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.PrefKeys
import app.core.PreferenceDelegate
import app.preview.home.ProductDownloadViewModel
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import data.qrscan.QrScanRepository
import kotlinx.coroutines.launch
import java.io.IOException

class QrScanViewModel(private val repo: QrScanRepository) : ProductDownloadViewModel(repo) {
    private val scanProduct = MutableLiveData<ArProduct?>()
    private val scanError = MutableLiveData<Result.Error?>()
    private var cameraRequested by PreferenceDelegate(PrefKeys.keyQrScanCameraAnnouncement, false)

    fun scanProduct(): LiveData<ArProduct?> = scanProduct

    fun scanError(): LiveData<Result.Error?> = scanError

    fun handleScanResult(text: String) {
        viewModelScope.launch {
            when (val result = repo.scanQrCode(text)) {
                is Result.Success -> scanProduct.postValue(result.data.content.also { it.from = ModuleFrom.QRSCAN.from })
                is Result.Error -> scanError.postValue(result)
                is Result.NoNetwork -> scanError.postValue(Result.Error(IOException(result.tips), msg = result.tips))
            }
        }
    }

    fun isCameraPermissionRequested(): Boolean = cameraRequested

    fun setCameraPermissionRequested(requested: Boolean) {
        cameraRequested = requested
    }
}
