/*
 * Fetches the current user's info from the network as soon as the view model is created and
 * publishes it through accountInfo. On success the session's current user is updated and
 * persisted, so the fresh profile outlives this screen. A failed result is ignored and leaves the
 * previous value in place.
 */
package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.data.UserApi
import app.cache.data.UserRepository
import app.imagecache.LoginSessionRepository
import app.network.ApiClient
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.AccountInfo
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    private val repository = UserRepository(ApiClient.createService(UserApi::class.java))

    // 使用 MutableLiveData 更新数据
     val mutableAccountInfo =  MutableLiveData<AccountInfo>()
    // 对外暴露 LiveData 用于观察
    val accountInfo: LiveData<AccountInfo> = mutableAccountInfo
    init {
        loadUserInfo()
    }
    // 外部可调用此方法手动刷新
    fun loadUserInfo() {
        viewModelScope.launch {
            val result = repository.syncUserInfo()
            if (result is Result.Success) {
                // With no logged-in user the session update and save are skipped, but the live
                // data is still updated.
                LoginSessionRepository.currentUser()?.accountInfo = result.data.user
                mutableAccountInfo.value = result.data.user
                if (LoginSessionRepository.currentUser() != null) {
                    LoginSessionRepository.save(LoginSessionRepository.currentUser()!!)
                }
            }
        }
    }

}
