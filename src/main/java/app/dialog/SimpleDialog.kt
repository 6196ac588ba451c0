/*
 * Full-screen dimmed notice popup with a title, a message and one ok button, all built in the
 * longer constructor. The ok button dismisses by default. The show method keeps that behavior,
 * while showWithListener lets the caller supply the button's action.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.talvaro.arworld.R

class SimpleDialog : PopupWindow {
    constructor(ctx: Context, title: String, content: String, ok: String) : this(ctx, null, 0, title, content, ok)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, title: String, content: String, ok: String) : super(context, attrs, defStyleAttr, 0) {
        val contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_window, null).also { this.setContentView(it) }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        // Disabling clipping lets the full-size window extend beyond the screen bounds rather than
        // being clipped to them.
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(0x7f000000))

        val titleText = contentView.findViewById<android.widget.TextView>(R.id.confirm_title_tv)
        titleText.text = title

        val contentText = contentView.findViewById<android.widget.TextView>(R.id.confirm_content_tv)
        contentText.text = content

        okButton = contentView.findViewById(R.id.ok_tv)
        (okButton as android.widget.TextView).text = ok
        okButton.setOnClickListener { dismiss() }
    }

    private val okButton: View

    fun showWithListener(okListener: View.OnClickListener?) {
        // A non-null listener replaces the dismiss set in the constructor, so it must call dismiss
        // itself to close the popup.
        okListener?.let { okButton.setOnClickListener(it) }
        showAtLocation(contentView, Gravity.CENTER_VERTICAL, 0, 0)
    }

    fun show() {
        showAtLocation(contentView, Gravity.CENTER_VERTICAL, 0, 0)
    }

}
