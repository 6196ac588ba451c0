/*
 * A link span for the privacy texts: drawn in the given colour, underlined or not, and opening its
 * URL in the app's web page when tapped.
 */
package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.core.ArAppHelper

class UrlClickSpan(private val url: String, private val color: Int, private val underline: Boolean) : ClickableSpan() {

    override fun onClick(widget: View) {
        ArAppHelper.openUri(widget.context, url, true)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
