/*
 * Declares Retrofit POST endpoints for fetching user info and removing the user. Each one sends
 * its parameter object as the request body and returns a BaseResp wrapper.
 */
package app.cache.data

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.RemoveParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoParam
import com.talvaro.arworld.preview.ucenter.basicinfo.data.model.UserInfoResp
import retrofit2.http.Body
import retrofit2.http.POST

interface UserApi {

    @POST("app/user/i")
    suspend fun getUserInfo(@Body param: UserInfoParam): BaseResp<UserInfoResp>

    @POST("app/user/remove")
    suspend fun removeUser(@Body param: RemoveParam): BaseResp<Void>

}
