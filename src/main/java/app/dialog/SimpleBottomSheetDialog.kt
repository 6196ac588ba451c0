/*
 * Bottom sheet that shows a caller-chosen layout that the back key and outside taps cannot
 * dismiss. initLayout must run before show. The only built-in exit is continue_tv, which calls the
 * listener and then dismisses.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.talvaro.arworld.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SimpleBottomSheetDialog(
        ctx: Context,
        val clickListener: View.OnClickListener) : BottomSheetDialog(ctx, R.style.BottomSheetDialog) {

    fun initLayout(layoutResId: Int) {
        setContentView(layoutResId)

        var bottomSheet = findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
        // Clearing the sheet container's background leaves only the inflated layout's own
        // background visible.
        bottomSheet?.background = null

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED) // 完全不允许折叠
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every STATE_DRAGGING change passes STATE_EXPANDED to behavior.setState again, the same
                // call made before this callback was added.
                if (newState == BottomSheetBehavior.STATE_DRAGGING){
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        })

        setCancelable(false)
        setCanceledOnTouchOutside(false) // 点击外部不可dismiss
        findViewById<View>(R.id.continue_tv)?.setOnClickListener {
            clickListener.onClick(it)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
