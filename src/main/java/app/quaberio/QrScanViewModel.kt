/*
 * Holds the current AR product as observable LiveData. It is filled either by loadQrContent, which
 * fetches the product for a code id, or directly by setProduct.
 */
package app.quaberio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import app.product.ProductApi
import app.product.ProductRepository
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.Result
import kotlinx.coroutines.launch

class QrScanViewModel : ViewModel() {
    private val repository = ProductRepository(ApiClient.createService(ProductApi::class.java))

    private val mutableProduct = MutableLiveData<ArProduct?>()
    val product: LiveData<ArProduct?> = mutableProduct

    /**
     * Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared. A result
     * that is not Success leaves the previous product unchanged.
     */
    fun loadQrContent(cid: String) {
        viewModelScope.launch {
            val result = repository.fetchQrContent(cid)
            if (result is Result.Success) {
                mutableProduct.value = result.data.content
            }
        }
    }

    fun setProduct(product: ArProduct?) {
        mutableProduct.value = product
    }
}
