/*
 * Lays screens out under a transparent status bar: the bar is made transparent and the given view
 * is pushed down by the bar's height. It also converts dp to pixels, gives the screen size and
 * formats update times. Callers reach the same jobs under several names.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StatusBarHelper {

    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Makes the bar transparent and, when a view is given, adds the bar's height to its top margin
     * so it sits below the bar.
     */
    fun setStatusBar(activity: Activity, view: View?) {
        setTransparentStatusBar(activity)
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += getStatusBarHeight(activity)
        view.layoutParams = params
    }

    fun applyStatusBar(activity: Activity) = setTransparentStatusBar(activity)

    fun applyStatusBar(activity: Activity, view: View) = setStatusBar(activity, view)

    fun applyTo(activity: Activity, view: View) = setStatusBar(activity, view)

    fun fitStatusBar(activity: Activity, view: View) = setStatusBar(activity, view)

    fun setup(activity: Activity, view: View) = setStatusBar(activity, view)

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun screenWidth(): Int = getScreenWidth()

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    object DateFormatter {
        fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
    }
}
