/*
 * Builds the app's ViewModels, each backed by a repository over an ApiClient service.
 * HomeViewModel, SearchViewModel and TopicDetailViewModel get the same HomeRepository and the same
 * selectedProduct LiveData, so a product chosen on one screen is seen by the others when they come
 * from one factory. getInstance keeps one factory per process so that shared state lasts across
 * screens. The other ViewModels get a new repository on each create call.
 */
package app.preview.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.home.HomeViewModel
import app.home.adapter.WorksViewModel
import app.home.api.HomeApi
import app.home.api.HomeRepository
import app.home.search.SearchViewModel
import app.imagecache.LoginApi
import app.imagecache.LoginSessionRepository
import app.login.LoginViewModel
import app.network.ApiClient
import app.topic.viewmodel.TopicDetailViewModel
import com.talvaro.arworld.preview.home.data.model.ArProduct
import data.qrscan.QrScanApi
import data.qrscan.QrScanRepository
import data.repository.UserContentApi
import data.repository.UserProductRepository
import qrscan.QrScanViewModel

/**
 * 单例模式，保证每次获取的是同一个实例
 */
class PreviewViewModelFactory : ViewModelProvider.Factory {

    /**
     * Starts empty and is passed by reference to each ViewModel that takes it.
     */
    private val selectedProduct = MutableLiveData<ArProduct>()
    /**
     * Created once per factory and reused by every create call that needs it.
     */
    private val serviceLocator: HomeRepository =
        HomeRepository(ApiClient.createService(HomeApi::class.java))

    /**
     * Checks run in order. isAssignableFrom matches when the requested class is the listed class
     * or one of its supertypes, so the first listed class that fits wins. Unmatched classes throw
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            val repository = LoginSessionRepository(ApiClient.createService(LoginApi::class.java))
            return LoginViewModel(repository) as T
        }
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            return HomeViewModel(serviceLocator, selectedProduct) as T
        }
        if (modelClass.isAssignableFrom(WorksViewModel::class.java)) {
            val repository =
                UserProductRepository(ApiClient.createService(UserContentApi::class.java))
            return WorksViewModel(repository) as T
        }
        if (modelClass.isAssignableFrom(QrScanViewModel::class.java)) {
            val repository =
                QrScanRepository(ApiClient.createService(QrScanApi::class.java))
            return QrScanViewModel(repository) as T
        }
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return SearchViewModel(serviceLocator, selectedProduct) as T
        }
        if (modelClass.isAssignableFrom(TopicDetailViewModel::class.java)) {
            return TopicDetailViewModel(serviceLocator, selectedProduct) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        // 單例模式，保證每次獲取的是同一個實例
        private var instance: PreviewViewModelFactory? = null

        /**
         * The first call creates the factory, and every later call returns that same instance.
         */
        fun getInstance(): PreviewViewModelFactory {
            if (instance == null) {
                instance = PreviewViewModelFactory()
            }
            return instance!!
        }
    }
}
