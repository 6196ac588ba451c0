/*
 * Fetches three paged lists of the user's AR products through safeApiCall and returns each Result
 * unchanged in shape. On success, every product is merged with its locally saved record first. The
 * saved record is looked up by cpid, or by sid for audit items, and its status, id, progress and
 * downloadTip are copied onto the remote item. If the update time differs and some material md5
 * changed, a download in progress is cancelled and the saved status advanced. The record is then
 * saved, and the changed material folders are deleted so only those are fetched again.
 */
package data.repository

import app.core.ArAppHelper
import app.core.FileUtils
import app.log.DownloadStatus
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.ucenter.data.model.UserAuditParam
import com.talvaro.arworld.preview.ucenter.data.model.UserAuditResp
import com.talvaro.arworld.preview.ucenter.data.model.UserContentParam
import com.talvaro.arworld.preview.ucenter.data.model.UserSubContentParam
import java.io.File

class UserProductRepository(private val apiService:UserContentApi):BaseRepository(){
    private suspend fun updateProductState(item: ArProduct,from: ModuleFrom){
        // Audit items are keyed by sid and all others by cpid; the key must match how the saved
        // map was written.
        var itemMd5 = item.cpid
        if(from == ModuleFrom.PERSONAL_AUDIT) itemMd5 = item.sid
        val localMap = savedMap
        var localItem = localMap?.get(itemMd5)
        // Set before the early return so every item carries its module source.
        item.from = from.from
        // No saved record means nothing local yet: reset to RE_DOWNLOAD with zero progress and
        // copy nothing.
        if (localItem == null) {
            item.progress = 0
            item.status = DownloadStatus.RE_DOWNLOAD
            return
        }
        //本地下的和远程比对
        if (localItem.updateTime != item.updateTime) {
            //素材版本不同
            val localItemMaterialsMap = localItem.materials.associate {it.type.type to it.md5  }
            // Collects remote material types whose md5 differs from the saved one or has no saved
            // entry, e.g. saved {1:a,2:b} against remote {1:a,2:c,3:d} gives [2,3].
            val difList = ArrayList<Int>()
            for(material in item.materials){
                if(material.md5 != localItemMaterialsMap[material.type.type]){
                    difList.add(material.type.type)
                }
            }
            // A changed updateTime with identical md5s leaves the saved status untouched.
            if(difList.isNotEmpty()){
                //如果素材列表不同说明需要更新，选择减量更新
                if (localItem.status == DownloadStatus.DOWNLOADED) {
                    // DOWNLOADED becomes NEED_UPDATE, DOWNLOADING becomes RE_DOWNLOAD,
                    // NEED_UPDATING becomes NEED_UPDATE; the last two also cancel the running
                    // download, and other statuses keep their value.
                    localItem.status = DownloadStatus.NEED_UPDATE
                } else if (localItem.status == DownloadStatus.DOWNLOADING) {
                    //如果该商品是下载中则置为重新下载并取消下载
                    localItem.status = DownloadStatus.RE_DOWNLOAD
                    cancelDownload(item, from)
                }else if (localItem.status == DownloadStatus.NEED_UPDATING) {
                    localItem.status = DownloadStatus.NEED_UPDATE
                    cancelDownload(item, from)
                }
                // Progress is reset and saved before the old folders are removed.
                localItem.progress = 0
                savedProduct(localItem)
                deleteOldMaterials(item, difList, from)
            }
        }
        // Copies the possibly advanced saved state onto the remote item that callers receive.
        item.status = localItem.status
        item.id = localItem.id
        item.progress = localItem.progress
        item.downloadTip = localItem.downloadTip
    }

    private fun deleteOldMaterials(productInfo: ArProduct, materialTypes: MutableList<Int>, from: ModuleFrom) {
        var productDirPath = ArAppHelper.buildPath(productInfo, from)
        for(type in materialTypes){
            // Each material type has its own subfolder named by its number under the product's
            // path for its module, e.g. productDir/2.
            var oldDirPath = productDirPath + File.separator + type
            println("deleteOldDir $oldDirPath")
            FileUtils.deleteRecursively(File(oldDirPath))
        }

    }
    /**
     * Each list tags its items with itemType 1 and its own source value: 6 here, 7 for audit and 8
     * for sub-contents.
     */
    suspend fun getUserContents(currentIndex:Int): Result<UserAuditResp> {
        val response = safeApiCall(call = { apiService.getMyContents(UserContentParam(auditStatus=currentIndex)) }, errorMessage = "Error in getUserContents")
        if(response is  Result.Success){
            response.data.contents.forEach {
                updateProductState(it, ModuleFrom.PERSONAL)
                it.itemType = 1
                it.source = 6
            }
        }
        return response
    }
    suspend fun getUserAuditProducts(currentIndex:Int): Result<UserAuditResp> {
        val response = safeApiCall(call = { apiService.auditContents(UserAuditParam(auditStatus=currentIndex)) }, errorMessage = "Error in getUserAuditProducts")
        if(response is  Result.Success){
            // PERSONAL_AUDIT makes updateProductState match these items by sid.
            val from = ModuleFrom.PERSONAL_AUDIT
            response.data.contents.forEach {
                updateProductState(it, from)
                it.itemType = 1
                it.source = 7
            }
        }
        return response
    }
    suspend fun getUserSubContents(currentIndex:Int): Result<UserAuditResp> {
        val response = safeApiCall(call = { apiService.getMyHoldSubContents(UserSubContentParam(auditStatus=currentIndex)) }, errorMessage = "Error in getUserSubContents")
        if(response is  Result.Success){
            // Merges with PERSONAL, so items are matched by cpid as in getUserContents.
            val from = ModuleFrom.PERSONAL
            response.data.contents.forEach {
                updateProductState(it, from)
                it.itemType = 1
                it.source = 8
            }
        }
        return response
    }
}
