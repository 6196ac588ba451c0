/*
 * Shows a contact screen with three tappable views, wired up in onViewCreated. Back asks the host
 * activity to go back. Copy reads the email string resource and puts it on the clipboard, with a
 * toast. Contact reads the phone-number resource and opens the dialer with it. The handlers use
 * binding, so they only work after onCreateView has run.
 */
package app.contact

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.StatusBarHelper
import app.core.ToastHelper
import app.viewbinding.FragmentCooperationBinding
import com.talvaro.arworld.R

class ContactFragment : Fragment() {

    /**
     * Assigned in onCreateView; being lateinit, any read before that throws.
     */
    lateinit var binding: FragmentCooperationBinding

    fun copyToClipboard(content: String?) {
        val clipboard = context!!.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", content)
        // Replaces whatever the clipboard held with this single clip before the confirmation toast
        // is shown.
        clipboard.setPrimaryClip(clip)
        ToastHelper.makeToast(context!!, "已复制到剪切板", 1).show()
    }

    // 拨打电话
    fun dialPhone(tel: String) {
        // Builds a tel: URI, e.g. "12345" becomes tel:12345; ACTION_DIAL only fills the dialer
        // with the number and never places the call itself.
        val uri = Uri.parse("tel:$tel")
        startActivity(Intent().apply {
            action = Intent.ACTION_DIAL
            data = uri
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCooperationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than earlier because binding.userNavBack only exists once onCreateView
        // has inflated the layout.
        StatusBarHelper.fitStatusBar(activity!!, binding.userNavBack)
        binding.userNavBack.setOnClickListener { goBack(view) }
        binding.copyText.setOnClickListener { copyEmail(view) }
        binding.contactText.setOnClickListener { dialContact(view) }
    }

    fun goBack(it: View) {
        activity?.onBackPressed()
    }

    fun copyEmail(it: View) {
        val email = context!!.resources.getString(R.string.cooperation_email)
        copyToClipboard(email)
    }

    fun dialContact(it: View) {
        val no = context!!.resources.getString(R.string.cooperation_contact_no)
        dialPhone(no)
    }
}
