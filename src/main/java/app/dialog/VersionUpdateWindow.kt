/*
 * Shows a full-width popup at the bottom of the screen that announces a new app version and can
 * start its download. The constructor inflates the layout and wires the update and close buttons.
 * setVersionInfo must run before the update button is tapped, because the click reads versionInfo
 * to pass its package URL to the download service. show then places the window.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.download.service.DownloadService
import com.talvaro.arworld.preview.home.data.model.version.VersionInfo

class VersionUpdateWindow : PopupWindow {
    private var updateTipView: TextView? = null
    private var contentView: View? = null
    private lateinit var versionInfo: VersionInfo

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.version_window, null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With both flags off, touches outside the popup do not close it, so the window stays up
        // and only its two buttons dismiss it.
        isFocusable = false
        isOutsideTouchable = false

        // The tip view is looked up once here so that setVersionInfo can fill it in later.
        updateTipView = contentView!!.findViewById(R.id.version_update_tip)

        contentView!!.findViewById<View>(R.id.version_update_btn)
            .setOnClickListener { v -> onUpdateClicked(context, v) }
        contentView!!.findViewById<View>(R.id.version_close_window)
            .setOnClickListener { v -> onCloseClicked(v) }
    }

    // Starts downloading the new package in the background service
    private fun onUpdateClicked(context: Context, view: View) {
        val service = Intent(context, DownloadService::class.java)
        service.putExtra(DownloadService.URL_KEY, versionInfo.packageUrl)
        context.startService(service)
        dismiss()
    }

    fun setVersionInfo(versionInfo: VersionInfo) {
        this.versionInfo = versionInfo
        if (updateTipView != null) {
            // For example, a version of "2.3" gives a prompt ending in "V2.3".
            updateTipView!!.text = String.format("软件更新提示 V%s", versionInfo.version)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    fun show() {
        // contentView serves as the anchor whose window places the popup; Gravity.BOTTOM with zero
        // offsets puts it flush against the bottom edge.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }
}
