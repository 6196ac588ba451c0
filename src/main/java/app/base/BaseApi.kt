/*
 * App API calls shared by the screens' services: the topic detail, a suspending POST of its
 * parameter object that returns the topic wrapped in BaseResp.
 */
package app.base

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.topic.data.model.TopicDetailParam
import com.talvaro.arworld.preview.topic.data.model.TopicDetailResp
import retrofit2.http.Body
import retrofit2.http.POST

interface BaseApi {
    @POST("app/content/subjectDetail")
    suspend fun fetchTopicDetail(@Body param: TopicDetailParam): BaseResp<TopicDetailResp>
}
