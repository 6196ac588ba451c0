/*
 * Provides file helpers around the app's storage root. They locate that root, copy a raw resource
 * into a file, extract zip archives and delete or measure folder trees. They also take the last
 * path segment of a URI. unzip passes every entry name through entryFile before writing anything,
 * and unzipQuietly turns its IOExceptions into false. copyRawResource and getFileSize print and
 * swallow I/O errors instead of passing them on.
 */
package app.core

import android.content.Context
import android.net.Uri
import com.talvaro.arworld.preview.PreviewApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import org.apache.commons.compress.archivers.zip.ZipFile
import org.apache.commons.compress.utils.IOUtils

/**
 *
 * 文件工具类
 *
 */
object FileUtils {
    // External files dir, falling back to the cache dir
    val storageDir: String?
        get() {
            // The external files dir is returned without checking that it exists, while the cache
            // dir is used only if it exists. The result is null when neither is available or there
            // is no application.
            var externalStorageDir = PreviewApplication.application?.getExternalFilesDir(null)
            if (null == externalStorageDir) {
                externalStorageDir = PreviewApplication.application?.cacheDir
                if (null == externalStorageDir || !externalStorageDir.exists()) {
                    return null
                }
            }
            return externalStorageDir.absolutePath
        }

    /**
     * Copies in 2 KB chunks and closes both streams in finally. After an IOException the target
     * file may hold only part of the data.
     */
    fun copyRawResource(context: Context, rid: Int, targetFile: String?) {
        val inputStream: InputStream = context.resources.openRawResource(rid)
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(targetFile)
            val buf = ByteArray(2048)
            var len: Int
            while (inputStream.read(buf).also { len = it } != -1) {
                fileOutputStream.write(buf, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    fun unzip(srcFile: String?, destPath: String?) {
        val outputFile = File(destPath)
        if (!outputFile.exists()) {
            outputFile.mkdirs()
        }

        // Entries are read in archive order, so a file can come before the entry for its folder.
        // That is why file entries create missing parents themselves.
        val zf = ZipFile(srcFile)
        try {
            val entries = zf.entries
            while (entries.hasMoreElements()) {
                val ze = entries.nextElement()
                if (ze.isDirectory) {
                    var dirName: String = ze.getName()
                    // Directory entry names end in a slash, and this strips it, so img/icons/ becomes
                    // img/icons.
                    dirName = dirName.substring(0, dirName.length - 1)
                    val decompressDirFile = entryFile(outputFile, dirName)
                    decompressDirFile.mkdirs()
                } else {
                    // entryFile throws IOException for an entry that leaves the target folder. This
                    // stops extraction, and files written before that point stay on disk.
                    val outputFilePath = entryFile(outputFile, ze.getName())
                    if (outputFilePath.parentFile?.exists() == false) {
                        val parentFile: File? = outputFilePath.parentFile
                        parentFile?.mkdirs()
                    }
                    outputFilePath.createNewFile()
                    zf.getInputStream(ze).use { inputStream ->
                        FileOutputStream(outputFilePath).use { fos ->
                            IOUtils.copy(inputStream, fos)
                        }
                    }
                }
            }
        } finally {
            zf.close()
        }
    }

    @Throws(IOException::class)
    private fun entryFile(outputFile: File, name: String): File {
        val base = File(outputFile.getPath() + "/").canonicalPath
        val target = File(outputFile.getPath() + "/" + name)
        val targetPath = target.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        if (targetPath != base && !targetPath.startsWith(prefix)) {
            throw IOException("Zip entry outside target directory: $name")
        }
        return target
    }

    /**
     * Deletes depth-first, removing children before their folder, because File.delete does not
     * remove a non-empty folder.
     */
    fun deleteRecursively(file: File) {
        if (file.exists()) {
            if (file.isDirectory) {
                val files: Array<File> = file.listFiles()
                for (fileA in files) {
                    if (fileA.isDirectory) {
                        deleteRecursively(fileA)
                    } else {
                        fileA.delete()
                    }
                }
            }
            file.delete()
        }
    }

    /**
     * Sums file sizes recursively. A null listing, for a plain file or an unreadable folder, adds
     * 0.
     */
    fun getDirSize(f: File): Long {
        var size: Long = 0
        val files = f.listFiles()
        if (files != null) {
        for (file in files) {
            size += if (file.isDirectory) {
                getDirSize(file)
            } else {
                getFileSize(file)
            }
        }
        }
        return size
    }

    /**
     * The size is available() on a freshly opened stream. It is 0 for a missing file or when
     * opening or reading fails.
     */
    fun getFileSize(file: File): Long {
        if (!file.exists()) return 0
        var inputStream: FileInputStream? = null
        var size: Long = 0
        try {
            inputStream = FileInputStream(file)
            size = inputStream.available().toLong()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return size
    }

    /**
     * Splits the URI path on slashes and keeps the last piece, so /v/a.mp4 gives a.mp4. A path
     * without a slash is returned whole. A path ending in a slash gives an empty name, because
     * Kotlin's split keeps the trailing empty piece.
     */
    fun getFileName(uriString: String?): String {
        val uri = Uri.parse(uriString)
        val path: String = uri.path!!
        val strings = path.split("/".toRegex()).toTypedArray()
        var fileName = path
        if (strings.size > 1) {
            fileName = strings[strings.size - 1]
        }
        return fileName
    }

    /**
     * Only IOException becomes false; any other exception from unzip still reaches the caller.
     */
    fun unzipQuietly(zipFile: String, dir: String?): Boolean {
        return try {
            unzip(zipFile, dir)
            true
        } catch (e: IOException) {
            false
        }
    }
}
