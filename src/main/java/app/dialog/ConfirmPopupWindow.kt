/*
 * Full-screen dimmed confirm popup with a message, an ok button and an optional cancel button, all
 * set up in the last constructor, which the other two delegate to. Cancel views are looked up only
 * for a non-empty cancel label and dismiss by default. The ok button has no default action. Style
 * setters return this so they can be chained before one of the show methods, which centre the
 * popup vertically.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.talvaro.arworld.R

class ConfirmPopupWindow : android.widget.PopupWindow {

    constructor(ctx: android.content.Context, content: String, ok: String, cancel: String) : this(ctx, null, content, ok, cancel)
    constructor(context: android.content.Context, attrs: android.util.AttributeSet?, content: String, ok: String, cancel: String) : this(context, attrs, 0, content, ok, cancel)
    /**
     * Property initializers below run before this body, so the nulls given to cancelText and
     * cancelButtonLayout do not overwrite the lookups made here.
     */
    constructor(context: android.content.Context, attrs: android.util.AttributeSet?, defStyleAttr: Int, content: String, ok: String, cancel: String) : super(context, attrs, defStyleAttr, 0) {
        val contentView = (context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as android.view.LayoutInflater).inflate(R.layout.confirm_window, null).also { this.setContentView(it) }
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusable(true)

        setBackgroundDrawable(ColorDrawable(0x7f000000))

        contentText = contentView.findViewById<android.widget.TextView>(R.id.confirm_content_tv)
        contentText.text = content

        okButtonLayout = contentView.findViewById(R.id.ok_btn_rl)
        okText = contentView.findViewById<android.widget.TextView>(R.id.ok_tv)
        okText.text = ok

        // With an empty cancel label cancelText stays null, and every method using cancelText!!
        // throws, so those methods need a non-empty label.
        if(!android.text.TextUtils.isEmpty(cancel)){
            cancelButtonLayout = contentView.findViewById(R.id.cancel_btn_rl)
            cancelText = contentView.findViewById(R.id.cancel_tv)
            cancelText?.text = cancel

            cancelButtonLayout?.setOnClickListener { dismiss() }
        }
    }

    private val contentText: android.widget.TextView
    private val okText: android.widget.TextView
    private val okButtonLayout: View

    private var cancelText: android.widget.TextView? = null
    private var cancelButtonLayout: View? = null

    fun makeTextBold(): ConfirmPopupWindow? {
        okText.setTypeface(null, android.graphics.Typeface.BOLD)
        cancelText!!.setTypeface(null, android.graphics.Typeface.BOLD)
        return this
    }

    fun showWithOk(okListener: View.OnClickListener?) {
        // A null okListener leaves the ok button with no click listener, so the popup then closes
        // through cancel or the back key.
        okListener?.let { okButtonLayout.setOnClickListener(it) }
        showAtLocation(contentView, Gravity.CENTER_VERTICAL, 0, 0)
    }

    fun showWithButtons(okListener: View.OnClickListener?, cancelListener: View.OnClickListener?) {
        // A null cancelListener keeps the default dismiss on cancel. A non-null one replaces it
        // and must dismiss the popup itself if needed.
        cancelListener?.let { cancelButtonLayout?.setOnClickListener(it) }
        showWithOk(okListener)
    }

    fun setContentColor(color: Int): ConfirmPopupWindow? {
        contentText.setTextColor(color)
        return this
    }

    fun setContentGravity(gravity: Int): ConfirmPopupWindow? {
        contentText.setGravity(gravity)
        return this
    }

    fun setContentSize(size: Int): ConfirmPopupWindow? {
        // Sizes are in dp; for example, 16 gives 16dp.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setOkTextColor(color: Int): ConfirmPopupWindow? {
        okText.setTextColor(color)
        return this
    }

    fun setOkTextSize(size: Int): ConfirmPopupWindow? {
        okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setCancelTextColor(color: Int): ConfirmPopupWindow? {
        cancelText!!.setTextColor(color)
        return this
    }

    fun setCancelTextSize(size: Int): ConfirmPopupWindow? {
        cancelText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun show() {
        showAtLocation(contentView, Gravity.CENTER_VERTICAL, 0, 0)
    }

}
