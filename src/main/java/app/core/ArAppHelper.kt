/*
 * Collects app-wide helpers for building storage paths, opening links, hiding the keyboard and
 * reading the installed version. Every path here starts from FileUtils.storageDir, so all of them
 * land in the same external files dir or cache dir. buildPath maps a product and the module it was
 * opened from to its own resource folder. Links open either in the in-app web activity or in any
 * app that handles ACTION_VIEW.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.web.NEAIWebActivity
import java.io.File

object ArAppHelper {
    const val personalTag = "personal"
    const val personalAuditTag = "personalAudit"
    const val homeTag = "home"

    /**
     * Built once when the object is first used, so a later change in storageDir does not reach
     * mediaDir, resourceDir or resourceFormat.
     */
    val mediaDir = "${FileUtils.storageDir}${File.separator}Media${File.separator}"
    val resourceDir = "${FileUtils.storageDir}${File.separator}Resource"
    /**
     * The first %s is the module tag and the second is the product id, so tag home with id 42
     * gives resourceDir/home/42.
     */
    val resourceFormat = "$resourceDir${File.separator}%s${File.separator}%s"
    const val qrscanTag = "qrscan"
    const val hashValue = "f688308a5a87d7d34d1b8f86ecd210076e35690ae15fefd1ed1277ea90264d6b"

    /**
     * Builds the resource directory of a product, keyed by the module it was opened from.
     */
    fun buildPath(productInfo: ArProduct, from: ModuleFrom): String {
        val id: Long
        val tag: String
        // The when covers every ModuleFrom value, so id and tag are always assigned.
        // PERSONAL_AUDIT and QRSCAN both use sid, but their different tags keep their folders
        // apart.
        when (from) {
            ModuleFrom.HOME -> {
                id = productInfo.cid
                tag = homeTag
            }
            ModuleFrom.PERSONAL -> {
                id = productInfo.cpid
                tag = personalTag
            }
            ModuleFrom.PERSONAL_AUDIT -> {
                id = productInfo.sid
                tag = personalAuditTag
            }
            ModuleFrom.QRSCAN -> {
                id = productInfo.sid
                tag = qrscanTag
            }
        }
        return String.format(resourceFormat, tag, id)
    }

    /**
     * With isWebView the raw string goes to the web activity as the extra ar_redirect_url.
     * Otherwise an ACTION_VIEW intent starts only if at least one activity resolves it, and any
     * exception in that branch is swallowed. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start either one.
     */
    fun openUri(context: Context?, uriString: String?, isWebView: Boolean) {
        if (isWebView) {
            val intent = Intent(context, NEAIWebActivity::class.java)
            intent.putExtra("ar_redirect_url", uriString)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val size = context?.packageManager?.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )?.size
                // size is null when context is null, so nothing is started.
                if (size != null && size > 0) {
                    context!!.startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token, and it ignores
     * any exception.
     */
    fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            val focus = activity.currentFocus
            if (focus != null) {
                val windowToken = focus.windowToken
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun getMediaPath(videoUrl: String?): String {
        return "$mediaDir${FileUtils.getFileName(videoUrl)}"
    }

    fun getVersionName(): String {
        val packageManager: PackageManager = PreviewApplication.application!!.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(PreviewApplication.application!!.packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
        }
        // An empty string means the package lookup failed.
        return packageInfo?.versionName ?: ""
    }
}
