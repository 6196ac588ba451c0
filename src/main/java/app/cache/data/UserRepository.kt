/*
 * Exposes UserApi's two user endpoints as suspend functions that run through BaseRepository's
 * safeApiCall. Each call sends a freshly built default request object and labels failures with its
 * own error message.
 */
package app.cache.data

import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.RemoveParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoResp

class UserRepository(private val apiService: UserApi) : BaseRepository() {

    /**
     * With a Void result, only success or failure comes back.
     */
    suspend fun removeUser(): Result<Void> {
        return safeApiCall(
            call = { apiService.removeUser(RemoveParam()) },
            errorMessage = "Error in removeUser"
        )
    }

    suspend fun syncUserInfo(): Result<UserInfoResp> {
        return safeApiCall(
            call = { apiService.getUserInfo(UserInfoParam()) },
            errorMessage = "Error in syncUserInfo"
        )
    }
}
