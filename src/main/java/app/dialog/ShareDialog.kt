/*
 * Shows a bottom-sheet dialog for one product that either hands a text link to the system share
 * chooser or just closes. The caller runs initViews to inflate the layout and wire both buttons.
 * Tapping share logs an analytics event, opens the chooser and then dismisses the dialog, while
 * cancel only dismisses.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.analytics.EventParamsBuilder
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareDialog(ctx: Context, val product: ArProduct) : BottomSheetDialog(ctx, R.style.BottomSheetDialog) {

    private fun onShareClicked(view: View) {
        share()
        dismiss()
    }

    fun initViews() {
        setContentView(R.layout.view_share)
        val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Clearing the Material sheet container's background lets the layout's own background show
        // instead of the default sheet surface.
        bottomSheet?.background = null
        findViewById<View?>(R.id.shareCancelLayout)?.setOnClickListener { v -> onCancelClicked(v) }
        findViewById<View?>(R.id.shareTv)?.setOnClickListener { v -> onShareClicked(v) }
    }

    fun share() {
        val firebaseAnalytics = PreviewApplication.firebaseAnalytics
        val builder = EventParamsBuilder()
        // The event carries a fixed type of "1" and the product's cid as text, and is passed to
        // the analytics object's logEvent before the intent is built.
        builder.putString("type", "1")
        builder.putString("cid", product.cid.toString())
        firebaseAnalytics?.logEvent("share_tap", builder.params)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        val url =
            String.format("https://share.example/application/html/share/shanhaijing.html?cid=%s&title=%s", product.cid, Uri.encode(product.name))
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // createChooser makes the system show its app picker with this title every time, rather
        // than going straight to a remembered default app.
        context.startActivity(Intent.createChooser(intent, "分享山海镜到"))
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
