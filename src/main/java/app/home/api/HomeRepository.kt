/*
 * Wraps each HomeApi call in safeApiCall so every fetch returns a Result. For product lists it
 * also edits the successful result in place on the IO dispatcher. syncProductState matches each
 * product with its saved download record and copies status, progress and id from it, or marks the
 * product for download when no record exists. When a material's md5 has changed, it downgrades the
 * saved record, cancels any running download and deletes the stale material folders. Search
 * history is a single SearchHistory record in the application's box store.
 */
package app.home.api

import app.core.AppState
import app.core.ArAppHelper
import app.core.FileUtils
import app.log.DownloadStatus
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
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
import com.talvaro.arworld.preview.home.data.model.icon.IconResp
import com.talvaro.arworld.preview.home.data.model.label.LabelResp
import com.talvaro.arworld.preview.home.data.model.search.SearchHistory
import com.talvaro.arworld.preview.home.data.model.version.VersionResp
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.splash.data.model.SplashParam
import com.talvaro.arworld.preview.topic.data.model.TopicDetailParam
import com.talvaro.arworld.preview.topic.data.model.TopicDetailResp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own besides apiService, so every call reads saved data fresh.
 */
class HomeRepository(private val apiService: HomeApi) : BaseRepository() {

    suspend fun fetchVersion(): Result<VersionResp> {
        return safeApiCall({ apiService.checkVersion(SplashParam()) }, "Error in getUpdateInfo")
    }

    suspend fun fetchDistance(cid: Long): Result<DistanceResp> {
        val latitude = AppState.latitude
        val longitude = AppState.longitude
        println("$latitude--$longitude")
        return safeApiCall({
            // Only cid is set on the request; the other DistanceParam fields keep their defaults.
            apiService.fetchDistance(DistanceParam(cid = cid))
        }, "Error in getDistance")
    }

    suspend fun fetchLabels(): Result<LabelResp> {
        return safeApiCall({ apiService.getListLabel() }, "Error in getListLabel")
    }

    suspend fun fetchIcons(): Result<IconResp> {
        return safeApiCall({ apiService.getListIcon() }, "Error in getListIcon")
    }

    suspend fun fetchBanners(): Result<BannerResp> {
        return safeApiCall({ apiService.fetchBanners(BannerParam()) }, "Error in getBannerInfo")
    }

    suspend fun fetchCities(): Result<CityResp> {
        return safeApiCall({ apiService.fetchCities(CityParam()) }, "Error in getCities")
    }

    suspend fun fetchGeoCoding(): Result<GeoCodingResp> {
        return safeApiCall({ apiService.reverseGeocode(GeoCodingParam()) }, "Error in getGeoCodingInfo")
    }

    /**
     * A non-empty cname selects a search by city and name; otherwise the query goes by label, and
     * labelId may be null. source and isSwitchCity are set inside the lambda and read after it, so
     * they keep their initial values if the block never ran.
     */
    suspend fun fetchProducts(cname: String = "", labelId: Long? = null): Result<ProductResp> {
        var source = 0
        var isSwitchCity = true
        val res = safeApiCall({
            val productParam = if (cname.isNotEmpty()) {
                source = 3
                ProductParam(city = AppState.selectedCity, cname = cname)
            } else {
                source = 9
                ProductParam(labelId = labelId)
            }
            // True only when the request has a non-empty latitude and either no current city is
            // known or the requested city equals it. For example, with latitude "30.2", current
            // city "A" and requested city "B", the result is false and distance is hidden.
            isSwitchCity = productParam.latitude != "" && (AppState.currentCity == "" || productParam.city == AppState.currentCity)

            apiService.fetchProducts(productParam)
        }, "Error in getProducts")
        // Only a Success result with a non-null feedList is touched. Its items are changed in
        // place, and the same Result object is returned.
        withContext(Dispatchers.IO) {
            (res as? Result.Success)?.data?.feedList?.let { list ->
                for (item in list) {
                    val product = item.content
                    // Feed type 1 carries a product in content and type 2 an album in subject.
                    // Other types or null payloads pass through unchanged, and only products get
                    // their download state synced.
                    if (item.feedType == 1 && product != null) {
                        syncProductState(product)
                        product.groupId = 0
                        product.itemType = 1
                        product.source = source
                        product.showDistance = isSwitchCity
                    }
                    val album = item.subject
                    if (item.feedType == 2 && album != null) {
                        album.groupId = 0
                        album.itemType = 1
                        album.source = source
                        album.showDistance = isSwitchCity
                    }
                }
            }
        }
        return res
    }

    suspend fun fetchTopicDetail(albumId: Long): Result<TopicDetailResp> {
        val res = safeApiCall({
            apiService.fetchTopicDetail(TopicDetailParam(albumId))
        }, "Error in getTopicDetail")
        // Same in-place tagging as fetchProducts but with a fixed source of 11, and showDistance
        // is not touched.
        withContext(Dispatchers.IO) {
            (res as? Result.Success)?.data?.subject?.contentList?.let { list ->
                for (product in list) {
                    syncProductState(product)
                    product.groupId = 0
                    product.itemType = 1
                    product.source = 11
                }
            }
        }
        return res
    }

    /**
     * Returns the first stored SearchHistory, or null when none is stored.
     */
    fun getSearchHistory(): SearchHistory? {
        return (PreviewApplication.boxStore.boxFor(SearchHistory::class.java)
            .query()
            .build()
            .findFirst())

    }

    fun saveSearchHistory(info: SearchHistory) {
        val box = PreviewApplication.boxStore.boxFor(SearchHistory::class.java)
        box.put(info)
    }

    fun clearSearchHistory() {
        val box = PreviewApplication.boxStore.boxFor(SearchHistory::class.java)
        box.removeAll()
    }

    private suspend fun syncProductState(product: ArProduct) {
        // 获取已下载素材
        val exist = savedMap?.get(product.cid)
        // With no saved record the product shows as needing a download from zero progress, and id
        // and downloadTip stay as the server sent them.
        if (exist == null) {
            product.progress = 0
            product.status = DownloadStatus.RE_DOWNLOAD
            product.from = ModuleFrom.HOME.from
            return
        }
        // Materials are compared only when updateTime differs; with equal times the saved state is
        // copied as it is.
        if (exist.updateTime != product.updateTime) {
            // 比较已下载素材信息
            val md5Map = HashMap<Int, String>()
            // Keyed by material type, so if a type appears twice the last md5 wins. A type missing
            // from the saved record maps to null, so every new material of that type counts as
            // changed.
            for (item in exist.materials) {
                val key = item.type.type
                md5Map[key] = item.md5
            }
            val diffTypes = ArrayList<Int>()
            // 比较md5是否一致
            for (item in product.materials) {
                // Example: saved {1:"a", 2:"b"} and new {1:"a", 2:"c", 3:"d"} give diffTypes [2,
                // 3].
                if (item.md5 != md5Map[item.type.type]) {
                    diffTypes.add(item.type.type)
                }
            }
            if (diffTypes.isNotEmpty()) {
                // md5不一致,需要更新
                if (exist.status == DownloadStatus.DOWNLOADED) {
                    exist.status = DownloadStatus.NEED_UPDATE
                } else if (exist.status == DownloadStatus.DOWNLOADING) {
                    exist.status = DownloadStatus.RE_DOWNLOAD
                    cancelDownload(product, ModuleFrom.HOME)
                } else if (exist.status == DownloadStatus.NEED_UPDATING) {
                    exist.status = DownloadStatus.NEED_UPDATE
                    cancelDownload(product, ModuleFrom.HOME)
                }
                // The record is saved with zero progress before the old files are removed.
                exist.progress = 0
                savedProduct(exist)
                // 删除md5不一致的物料
                deleteOldMaterials(product, diffTypes)
            }
        }
        println("exist.status${exist.status},exist.progress:${exist.progress}")
        // Runs after any downgrade above, so the product shows the updated status and progress.
        product.status = exist.status
        product.id = exist.id
        product.progress = exist.progress
        product.downloadTip = exist.downloadTip
        product.from = ModuleFrom.HOME.from
    }

    private fun deleteOldMaterials(newProduct: ArProduct, diffTypes: List<Int>) {
        // 删除md5不一致的物料
        val path = ArAppHelper.buildPath(newProduct, ModuleFrom.HOME)
        for (type in diffTypes) {
            val deleteOldDir = path + File.separator + type
            println("deleteOldDir $deleteOldDir")
            FileUtils.deleteRecursively(File(deleteOldDir))
        }
    }
}
