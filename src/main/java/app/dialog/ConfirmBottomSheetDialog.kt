/*
 * Titled yes/no bottom sheet that initViews builds from the constructor's title and content, so
 * initViews must run before show. Both buttons run their listener, if any, and then dismiss.
 * STATE_EXPANDED is passed to the behavior on setup and again on every drag.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talvaro.arworld.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfirmBottomSheetDialog(ctx: Context,
                                val title: String,
                                val content: String,
                                private val okListener: View.OnClickListener,
                               private val cancelListener: View.OnClickListener?) :
        BottomSheetDialog(ctx, R.style.BottomSheetDialog) {

    fun initViews() {
        setContentView(R.layout.confirm_dialog)

        var bottomSheet = findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.background = null

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED) // 完全不允许折叠
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING){
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        })

        setCancelable(false)
        // This comes after setCancelable(false), but a true value here makes the platform Dialog
        // cancelable again. The back key and outside taps therefore also close the sheet without
        // calling either listener.
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.confirm_title_tv)?.text = title
        findViewById<TextView>(R.id.confirm_content_tv)?.text = content
        findViewById<View>(R.id.continue_tv)?.setOnClickListener {
            okListener.onClick(it)
            dismiss()
        }

        findViewById<View>(R.id.cancel_tv)?.setOnClickListener {
            // A null cancelListener still dismisses, so the cancel button always closes the sheet.
            cancelListener?.onClick(it)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
