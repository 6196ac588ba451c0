/*
 * Gives repositories shared helpers for products across modules (home, personal, audit).
 * safeApiCall runs a request on the IO dispatcher and turns its response code into a Result.
 * Resource downloads are tracked in downloadMap under a tag built from the module and a product
 * id. Unpacking downloaded zips is a separate call, unzipFile. Saved products are loaded once from
 * ObjectBox into savedMap and then kept in sync by savedProduct, so getSavedProducts must run
 * before savedProduct.
 */
package com.talvaro.arworld.preview.http.base

import android.text.TextUtils
import app.core.ArAppHelper
import app.core.FileUtils
import app.core.NetworkUtils
import app.home.api.HomeRepository
import app.imagecache.LoginSessionRepository
import app.log.DownloadBatch
import app.log.DownloadListener
import app.log.DownloadStatus
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.ArProduct_
import data.repository.UserProductRepository
import io.objectbox.kotlin.query
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    private val TAG = BaseRepository::class.java.name

    private val REQUEST_OK = "00000000"
    private val REQUEST_INVALID = "00000003"
    private val REQUEST_UNKNOWN = "00999999"

    /**
     * Holds one batch per tag from generateTag. Entries are removed only by cancelDownload or
     * removeDownloadTask.
     */
    private val downloadMap: HashMap<String, DownloadBatch> = hashMapOf()

    /**
     * Once true, getSavedProducts returns at once. clearMap does not reset it.
     */
    protected var initFromDb = false
    /**
     * Stays null until getSavedProducts runs. savedProduct dereferences it with !!.
     */
    var savedMap : HashMap<Long, ArProduct>? = null

    /**
     * Any exception from the call other than cancellation, which is rethrown, goes to the catch
     * below. There it becomes NoNetwork when the
     * network is down, or otherwise an Error wrapping an IOException with errorMessage.
     */
    suspend fun <T> safeApiCall(
        call: suspend () -> BaseResp<T>,
        errorMessage: String
    ): Result<T> {
        return try {
            var data = withContext(Dispatchers.IO){ call() }
            println("safeApiCall:${data}")
            return when (data.code) {
                REQUEST_OK ->{
                    Result.Success(data.result)
                }
                // Ends the local login session before reporting the invalid token.
                REQUEST_INVALID -> {
                    if (LoginSessionRepository.isLoggedIn()) {
                        LoginSessionRepository.logout()
                    }

                    Result.Error(TokenInvalidException(data.msg))
                }

                REQUEST_UNKNOWN -> {
                    Result.Error(RequestUnknownException(data.msg))
                }

                else -> {
                    // Unlisted codes keep both the code and the message, so callers can tell them
                    // apart.
                    Result.Error(Exception(data.msg), data.code, data.msg)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Requires PreviewApplication.application to be set; !! throws otherwise.
            return if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                Result.NoNetwork()
            } else {
                Result.Error(IOException("Error Occurred during getting safe Api result, Custom ERROR - $errorMessage"))
            }
        }
    }

    /**
     * 生成tag
     */
    private fun generateTag(product: ArProduct, from: ModuleFrom): String {
        return StringBuilder().apply {
            append(from.name)
            if (from == ModuleFrom.HOME) {
                append(product.cid)
            } else if (from == ModuleFrom.PERSONAL) {
                append(product.cpid)
            } else {
                append(product.sid)
            }
        }.toString()
    }


    fun cancelDownload(productInfo: ArProduct, from: ModuleFrom){
        // Stops the batch before dropping it, so cancellation ends the transfer as well as the
        // tracking.
        downloadMap[generateTag(productInfo, from)]?.stop()
        downloadMap.remove(generateTag(productInfo, from))
    }



    /**
     * 中断/错误下载
     * @param pauseOrError : 是否为中断(error: Boolean, pause: Boolean)
     */
    fun removeDownloadTask(productInfo: ArProduct, from: ModuleFrom,pauseOrError: Boolean) {
        if (pauseOrError) {
            downloadMap[generateTag(productInfo, from)]?.stop()
        }
        downloadMap.remove(generateTag(productInfo, from))
    }


    /**
     * 下载商品的资源文件
     */
    fun downloadProductResources(productInfo: ArProduct, from: ModuleFrom, listener: DownloadListener): Boolean {
        var isDownload = false

        val path = ArAppHelper.buildPath(productInfo, from)

        val urlList = mutableListOf<String>()
        val savedPathList = mutableListOf<String>()

        for (material in productInfo.materials) {
            if (TextUtils.isEmpty(material.url))
                continue

            val savedPath = path + File.separator + material.type.type + ".zip"

            val dirFile = File(path + File.separator + material.type.type)
            // A material is skipped when the folder it unzips into already has files. An empty
            // folder is downloaded again.
            if (dirFile.exists() && dirFile.isDirectory) {
                val list = dirFile.listFiles()
                if(!list.isNullOrEmpty()){
                    continue
                }
            }


            urlList.add(material.url)
            savedPathList.add(savedPath)
        }

        val tag = generateTag(productInfo, from)

        // 批量下载
        val batch = DownloadBatch(tag, productInfo.totalSize, urlList, savedPathList, listener)
        // Stored even when urlList is empty, so later cancel or remove calls still find the tag.
        downloadMap[tag] = batch
        if(urlList.size>0){
            isDownload = true
            batch.start()
        }
        return isDownload
    }

    suspend fun getSavedProducts(from: ModuleFrom) {
        if (initFromDb)
            return

        savedMap = hashMapOf()

        withContext(Dispatchers.IO){
            val productBox = PreviewApplication.boxStore.boxFor(ArProduct::class.java)
            val query = productBox.query { equal(ArProduct_.from, from.from.toLong()) }

            val list = query.find()
            for (product in list) {
                // Statuses loaded from the database are remapped. DOWNLOADING becomes RE_DOWNLOAD
                // and NEED_UPDATING becomes NEED_UPDATE. The change is made only on the in-memory
                // objects, not written back to the box.
                if (product.status == DownloadStatus.DOWNLOADING) {
                    product.status = DownloadStatus.RE_DOWNLOAD
                }else if(product.status == DownloadStatus.NEED_UPDATING){
                    product.status = DownloadStatus.NEED_UPDATE
                }

                // The key chosen here is cpid for PERSONAL, sid for PERSONAL_AUDIT and cid for
                // every other module.
                if(from == ModuleFrom.PERSONAL)
                    savedMap!!.put(product.cpid, product)
                else if(from == ModuleFrom.PERSONAL_AUDIT)
                    savedMap!!.put(product.sid, product)
                else
                    savedMap!!.put(product.cid, product)
            }
            initFromDb = true
            println(" map.size:${savedMap?.size}")
        }
    }

    /**
     * Picks the map key from product.from: cid for HOME, cpid for PERSONAL, sid otherwise. The
     * product is then put into the box on the IO dispatcher.
     */
    suspend fun savedProduct(product: ArProduct) {
        if(product.from == ModuleFrom.HOME.from){
            savedMap!!.put(product.cid, product)
        }else if(product.from == ModuleFrom.PERSONAL.from){
            savedMap!!.put(product.cpid, product)
        }else {
            savedMap!!.put(product.sid, product)
        }

        withContext(Dispatchers.IO){
            val productBox = PreviewApplication.boxStore.boxFor(ArProduct::class.java)
            productBox.put(product)
        }

    }

    /**
     * 订阅数据变化，回调当前来源的商品数量
     */
    fun registerObserver(observer: DataObserver<Long>): DataSubscription {
        var from = ModuleFrom.HOME
        if(this is HomeRepository){
            from = ModuleFrom.HOME
        }else if(this is UserProductRepository){
            from = ModuleFrom.PERSONAL
        }

        val productBox = PreviewApplication.boxStore.boxFor(ArProduct::class.java)
        val query = productBox.query().equal(ArProduct_.from, from.from.toLong()).build()

        return PreviewApplication.boxStore.subscribe()
            .onlyChanges()
            .transform<Long> {
                return@transform query.count()
            }.observer(observer)
    }


    /**
     * Recursively collects absolute paths of files whose names end in "zip". A directory that
     * cannot be listed adds nothing.
     */
    private fun getZipFileList(strPath: String?): MutableList<String> {
        val list = CopyOnWriteArrayList<String>()
        val dir = File(strPath)
        val files: Array<File>? = dir.listFiles() // 该文件目录下文件全部放入数组
        if (files != null) {
            for (i in files.indices) {
                val fileName: String = files[i].getName()
                if (files[i].isDirectory) { // 判断是文件还是文件夹
                    list.addAll(getZipFileList(files[i].getAbsolutePath())) // 获取文件绝对路径
                } else if (fileName.endsWith("zip")) { // 判断文件名是否以zip结尾
                    val strFileName: String = files[i].getAbsolutePath()
                    list.add(strFileName)
                }
            }
        }
        return list
    }

    /**
     * Unzips each zip into a sibling directory and deletes the zip only after it unpacks. On the
     * first failure it returns false, leaving the remaining zips untouched.
     */
    fun unzipFile(productInfo: ArProduct, from: ModuleFrom): Boolean {
        val path = ArAppHelper.buildPath(productInfo, from)

        val files = getZipFileList(path)
        for (file in files) {
            // For example, /p/model.zip unzips into /p/model.
            val unzipDir = file.substring(0, file.length - 4) // 去掉.zip
            val legalUnzip = FileUtils.unzipQuietly(file, unzipDir)
            if (legalUnzip) {
                FileUtils.deleteRecursively(File(file))
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Only empties the map. initFromDb stays true, so getSavedProducts will not reload it.
     */
    fun clearMap(){
        savedMap?.clear()
    }

    /**
     * Returned by safeApiCall for the invalid-token code, carrying the server message.
     */
    class TokenInvalidException(msg: String = "token invalid") : Exception(msg)

    class RequestUnknownException(msg: String = "request unknown error") : Exception(msg)


}
