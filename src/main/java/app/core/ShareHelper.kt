/*
 * Builds shareable URIs for local image and video files and opens the system share chooser.
 * shareMedia picks the URI by API level: a file URI below 24, a MediaStore content URI for videos
 * on 24 through 29 via getVideoUri, and a FileProvider URI otherwise. getVideoUri falls back to
 * toShareUri's file URI when MediaStore gives nothing.
 */
package app.core

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

object ShareHelper {

    /**
     * 7.0适配，屏蔽检查.文件崩溃
     */
    fun toShareUri(shareFile: File): Uri {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                val m = StrictMode::class.java.getDeclaredMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
            }
        }
        return Uri.parse("file://${shareFile.absolutePath}")
    }

    /**
     * Android Q 上跨应用分享视频，根据文件路径获取Uri)
     * 直接ContentProvider去插入即可，返回的Uri就是分享到外部App要用的Uri
     */
    fun getVideoUri(context: Context, videoFile: File): Uri? {
        val videoPath = videoFile.absolutePath
        //由于是分享到外部App，直接存绝对路径即可，然后会返回一个Uri，这个Uri就是外部App要用的真实路径
        val uri = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Media._ID),
            MediaStore.Video.Media.DATA + "=? ",
            arrayOf(videoPath), null
        )?.use {
            if (it.moveToFirst()) {
                val id = it.getInt(it.getColumnIndex(MediaStore.MediaColumns._ID))
                val baseUri = Uri.parse("content://media/external/video/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else {
                null
            }
        }

        // With no row and an existing file, a new row holding only the path is inserted; a missing
        // file or a null insert result falls back to toShareUri, so this never returns null.
        return (uri ?: if (videoFile.exists()) {
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Video.Media.DATA, videoPath)
            })
        } else {
            null
        }) ?: toShareUri(videoFile)
    }

    fun shareMedia(context: Context, title: String, filePath: String?, isPic: Boolean) {
        try {
            val shareFile = File(filePath)
            val uri: Uri? = when {
                Build.VERSION.SDK_INT < 24 -> Uri.fromFile(shareFile)
                // Images on API 24 and up, and videos above 29, yield null here and fall through
                // to FileProvider, whose authority is packageName + ".provider" and has to match
                // the provider declared in the manifest.
                isPic || Build.VERSION.SDK_INT > 29 -> null
                else -> getVideoUri(context, shareFile)
            } ?: FileProvider.getUriForFile(context, "${context.packageName}.provider", shareFile)

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = if (isPic) "image/*" else "video/*"
                // Grants read and write on the URI to one hard-coded package before the chooser
                // opens; the flags added below cover whichever app the user picks.
                context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                /** 分享内容 **/
                putExtra(Intent.EXTRA_STREAM, uri)
                // Starting an activity from a non-Activity context requires NEW_TASK, otherwise
                // startActivity throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(Intent.createChooser(intent, title))
        } catch (e: Exception) {
            // Any failure, including a null filePath reaching File, prints its stack trace and
            // shows a long toast naming the path.
            e.printStackTrace()
            Toast.makeText(context, "分享文件出错：$filePath", Toast.LENGTH_LONG).show()
        }
    }
}
