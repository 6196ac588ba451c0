/*
 * Builds a Toast whose view is the inflated preview_toast layout with the text in toast_content;
 * the caller still has to call show().
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.talvaro.arworld.R

object ToastHelper {
    fun makeToast(
        context: Context,
        text: CharSequence?, duration: Int
    ): Toast {
        val toast = Toast(context)
        val view = LayoutInflater.from(context).inflate(R.layout.preview_toast, null)
        toast.view = view
        val textView = view.findViewById<TextView>(R.id.toast_content)!!
        textView.text = text
        toast.duration = duration
        return toast
    }
}
