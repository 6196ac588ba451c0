/*
 * Shows a full-screen account-cancel popup whose confirm button stays disabled until a countdown
 * ends, then swaps to a success panel once showCancelSuccess is called. The show method wires the
 * caller's delete and removed listeners. The dismiss listener stops the timer and, only while the
 * success panel is visible, forwards a click on the success button to the removed listener.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.talvaro.arworld.R

class CancelAccountDialog @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        PopupWindow(context, attrs, defStyleAttr, 0) {
    private val contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.account_cancel_window, null)
    val countdownMillis = 15100L
    private var agreeButton: TextView? = null
    private var successButton: View? = null
    private var timer: CountDownTimer? = null
    private var removedListener: View.OnClickListener? = null
    init {
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0x7f000000))
        agreeButton = contentView.findViewById(R.id.agree_btn)
        agreeButton?.setEnabled(false)
        successButton = contentView.findViewById(R.id.cancel_success_btn)
        // Any dismissal after showCancelSuccess reports to removedListener, including the back key
        // or cancel_tv, so callers get the removal callback however the success panel closes.
        setOnDismissListener{
            timer?.cancel()
            if (contentView.findViewById<View>(R.id.account_cancel2_ll).getVisibility() == View.VISIBLE) {
                removedListener?.onClick(successButton)
            }
        }
        contentView.findViewById<View>(R.id.cancel_tv).setOnClickListener { dismiss() }
        // The timer starts in init rather than in show, so the wait counts from construction. With
        // 15100 ms the first tick reads 15100 / 1000 = 15 seconds, and later ticks count down to
        // about 1.
        timer = object : CountDownTimer(15100, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                agreeButton?.text = String.format("确认（%ss）", millisUntilFinished / 1000)
            }

            override fun onFinish() {
                agreeButton?.text = "确认"
                agreeButton?.setEnabled(true)
            }
        }
        timer?.start()
    }

    /**
     * Call once after construction. agree_btn only responds to clicks after onFinish enables it.
     */
    fun show(deleteClickListener: View.OnClickListener, removedListener: View.OnClickListener) {
        this.removedListener = removedListener
        agreeButton?.setOnClickListener(deleteClickListener)
        successButton?.setOnClickListener { dismiss() }
        showAtLocation(contentView, Gravity.CENTER, 0, 0)
    }

    fun showCancelSuccess() {
        contentView.findViewById<View>(R.id.account_cancel_ll).setVisibility(View.GONE)
        contentView.findViewById<View>(R.id.account_cancel2_ll).setVisibility(View.VISIBLE)
    }
}
