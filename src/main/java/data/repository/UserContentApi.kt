/*
 * Declares a Retrofit service for the user's content lists. Each suspend function sends its
 * parameter object as the POST body to a path under app/content/list, and resumes with a BaseResp
 * wrapping UserAuditResp.
 */
package data.repository

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.ucenter.data.model.UserAuditParam
import com.talvaro.arworld.preview.ucenter.data.model.UserAuditResp
import com.talvaro.arworld.preview.ucenter.data.model.UserContentParam
import com.talvaro.arworld.preview.ucenter.data.model.UserSubContentParam
import retrofit2.http.Body
import retrofit2.http.POST

interface UserContentApi {

    @POST("app/content/list/myContent")
    suspend fun getMyContents(@Body param: UserContentParam): BaseResp<UserAuditResp>

    /**
     * It returns the same UserAuditResp payload type as the other two calls, so callers can handle
     * all three lists with one parsing path.
     */
    @POST("app/content/list/myHoldSubContent")
    suspend fun getMyHoldSubContents(@Body param: UserSubContentParam): BaseResp<UserAuditResp>

    @POST("app/content/list/audit")
    suspend fun auditContents(@Body param: UserAuditParam): BaseResp<UserAuditResp>
}
