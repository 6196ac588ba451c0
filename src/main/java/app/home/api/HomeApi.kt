/*
 * Declares the Retrofit endpoints behind home content: banners, labels, icons, feed products,
 * cities, distances, reverse geocoding and update checks. Every call is a suspending POST that
 * sends its parameter object as the request body. Each returns its payload wrapped in BaseResp, so
 * callers must run it inside a coroutine and unwrap the wrapper.
 */
package app.home.api

import app.base.BaseApi
import com.talvaro.arworld.preview.home.data.model.ProductParam
import com.talvaro.arworld.preview.home.data.model.ProductResp
import com.talvaro.arworld.preview.home.data.model.banner.BannerParam
import com.talvaro.arworld.preview.home.data.model.banner.BannerResp
import com.talvaro.arworld.preview.home.data.model.city.CityParam
import com.talvaro.arworld.preview.home.data.model.city.CityResp
import com.talvaro.arworld.preview.home.data.model.distance.DistanceParam
import com.talvaro.arworld.preview.home.data.model.distance.DistanceResp
import com.talvaro.arworld.preview.home.data.model.geocoding.GeoCodingParam
import com.talvaro.arworld.preview.home.data.model.geocoding.GeoCodingResp
import com.talvaro.arworld.preview.home.data.model.icon.IconParam
import com.talvaro.arworld.preview.home.data.model.icon.IconResp
import com.talvaro.arworld.preview.home.data.model.icon.LabelParam
import com.talvaro.arworld.preview.home.data.model.label.LabelResp
import com.talvaro.arworld.preview.home.data.model.version.VersionResp
import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.splash.data.model.SplashParam
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * getListLabel and getListIcon default to a newly built LabelParam or IconParam, so Kotlin callers
 * may omit the body. checkVersion takes SplashParam as its request type rather than a type of its
 * own.
 */
interface HomeApi : BaseApi {
    /**
     * Get banner list.
     */
    @POST("app/operate/listBanner")
    suspend fun fetchBanners(@Body param: BannerParam): BaseResp<BannerResp>

    /**
     * Get label list.
     */
    @POST("app/operate/listLabel")
    suspend fun getListLabel(@Body param: LabelParam = LabelParam()): BaseResp<LabelResp>

    /**
     * Get distance.
     */
    @POST("app/content/distance")
    suspend fun fetchDistance(@Body param: DistanceParam) : BaseResp<DistanceResp>

    /**
     * Get address from coordinates.
     */
    @POST("app/geo/geocoding/reverse")
    suspend fun reverseGeocode(@Body param: GeoCodingParam): BaseResp<GeoCodingResp>

    /**
     * Get icon list.
     */
    @POST("app/operate/listIcon")
    suspend fun getListIcon(@Body param: IconParam = IconParam()): BaseResp<IconResp>

    /**
     * Get product list.
     */
    @POST("app/content/feedFlow")
    suspend fun fetchProducts(@Body param: ProductParam): BaseResp<ProductResp>

    /**
     * Check for updates in the app.
     */
    @POST("app/sys/update")
    suspend fun checkVersion(@Body param: SplashParam): BaseResp<VersionResp>

    /**
     * Get city list.
     */
    @POST("app/content/cities/public")
    suspend fun fetchCities(@Body param: CityParam): BaseResp<CityResp>
}
