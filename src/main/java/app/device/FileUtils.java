/*
 * File helpers of the AR SDK. The SDK keeps its downloaded content under one root, which
 * getFilesDir and getCacheDir both name, so that clearing the cache reaches the downloads; captures
 * go to the default save folder. exists, fileExists and isFileValid are one check (a non-empty path
 * that exists); getFileName, getFileNameFromUrl and toLocalPath all give the last segment of a URL,
 * as app.core.FileUtils does, which also unzips.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import org.apache.commons.compress.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileValid(String path) {
        return exists(path);
    }

    /**
     * A file is complete when it has content, a folder when it holds at least one entry.
     */
    public static boolean isFileComplete(String path) {
        if (!exists(path)) {
            return false;
        }
        File file = new File(path);
        String[] children = file.list();
        return file.isDirectory() ? children != null && children.length > 0 : file.length() > 0;
    }

    /**
     * Deletes a file or a whole folder.
     */
    public static void deleteFile(File file) {
        app.core.FileUtils.INSTANCE.deleteRecursively(file);
    }

    public static void deleteDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    public static void removeDirectory(File dir) {
        if (dir != null) {
            deleteFile(dir);
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(src, dst, true);
    }

    /**
     * Copies src to dst, creating dst's folder; an existing dst is kept unless overwrite is true.
     * Returns whether dst now holds the copy.
     */
    public static boolean copyFile(String src, String dst, boolean overwrite) {
        File target = new File(dst);
        if (target.exists() && !overwrite) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void unzip(String zipFile, String dir) throws IOException {
        app.core.FileUtils.INSTANCE.unzip(zipFile, dir);
    }

    /**
     * The file's text as UTF-8, or null when it can't be read.
     */
    public static String readFile(String path) {
        if (!exists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static Bitmap readBitmap(String path) {
        return exists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap decodeBitmap(String path) {
        return readBitmap(path);
    }

    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static String getFileName(String url) {
        return app.core.FileUtils.INSTANCE.getFileName(url);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    public static String toLocalPath(String url) {
        return getFileName(url);
    }

    /**
     * The type code that names a package part: the file name before its first dot, so
     * ".../10001.zip" and ".../10001" both give "10001".
     */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String getFilesDir(Context context) {
        File root = context.getExternalFilesDir(null);
        return (root != null ? root : context.getFilesDir()).getAbsolutePath() + File.separator + "InsightAR";
    }

    public static String getCacheDir(Context context) {
        return getFilesDir(context);
    }

    /**
     * The folder that library downloads land in before they are copied to their place.
     */
    public static File getSoDir(Context context) {
        File dir = new File(context.getCacheDir(), "libs_download");
        dir.mkdirs();
        return dir;
    }

    public static String getDefaultSaveDir(Context context) throws IOException {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), "Media");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        return dir.getAbsolutePath();
    }

    public static String getPictureDir(Context context) throws IOException {
        return getDefaultSaveDir(context);
    }

    /**
     * A new video file's path in the save folder, named like the pictures.
     */
    public static String getVideoDir(Context context) throws IOException {
        return getDefaultSaveDir(context) + File.separator + "Oasis_AR_" + System.currentTimeMillis() + ".mp4";
    }
}
