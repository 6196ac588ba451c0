/*
 * Shows the privacy agreement during splash, turning the links in its HTML text into colored
 * clickable spans. A first panel offers agree and disagree. Disagreeing swaps in a second panel
 * whose confirm acts like agree and whose quit finishes the host activity. Both agree paths go
 * through agreeAndEnter, which sets the showPermission flag once, then starts the application
 * services and the activity's server time sync.
 */
package app.splash

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.PreferenceDelegate
import app.span.UrlClickSpan
import app.viewbinding.PrivacyBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.splash.SplashActivity

class PrivacyFragment : Fragment() {

    private var showPermission by PreferenceDelegate("showPermission", false)

    private lateinit var binding: PrivacyBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned root itself; binding must be set here before onViewCreated reads it.
        binding = PrivacyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.privacyContent.apply {
            text = buildLinkedText(getString(R.string.privacy_content))
            // LinkMovementMethod is what routes taps to the clickable spans; without it the links
            // are drawn but do nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<View>(R.id.agree_btn).setOnClickListener {
            onAgreeClick(it)
        }
        binding.disagreeBtn.setOnClickListener {
            onDisagreeClick(it)
        }
        binding.privacyRespectContent.apply {
            text = buildLinkedText(getString(R.string.privacy_respect_content))
            movementMethod = LinkMovementMethod.getInstance()
        }
        binding.respectAgreeBtn.setOnClickListener {
            onConfirmClick(it)
        }
        binding.respectQuitBtn.setOnClickListener {
            onExitClick(it)
        }
    }

    // Parses the HTML and replaces every URLSpan with a colored clickable span
    private fun buildLinkedText(textViewContent: String): CharSequence {
        // The Html.fromHtml overload with a flag exists only from API 24, so older devices use the
        // one-argument form.
        val builder: SpannableStringBuilder = if (Build.VERSION.SDK_INT < 24) {
            Html.fromHtml(textViewContent) as SpannableStringBuilder
        } else {
            Html.fromHtml(
                textViewContent,
                Html.FROM_HTML_MODE_COMPACT
            ) as SpannableStringBuilder
        }

        // All spans are fetched and then filtered to URLSpan, so other markup such as bold is left
        // as it is.
        val urlSpans: Array<Any> = builder.getSpans(0, builder.length, Any::class.java)
        for (span in urlSpans) {
            if (span is URLSpan) {
                val start = builder.getSpanStart(span)
                val end = builder.getSpanEnd(span)
                val clickable = UrlClickSpan(
                    span.url,
                    resources.getColor(R.color.permission_grant_enable_color, null),
                    false
                )
                // The new span covers exactly the link's start and end, and the URLSpan is then
                // removed so that only UrlClickSpan handles the tap.
                builder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.removeSpan(span)
            }
        }
        return builder
    }

    private fun onDisagreeClick(view: View) {
        // The second panel replaces the first instead of leaving the screen, so the user can still
        // agree or quit.
        binding.privacyLl.visibility = View.GONE
        binding.privacyRespectLl.visibility = View.VISIBLE
    }

    private fun agreeAndEnter() {
        // The guard makes repeated taps, or agreeing from either panel, start the services and the
        // sync only once; a stored true skips both.
        if (!showPermission) {
            showPermission = true
            PreviewApplication.application?.initServices()
            (activity as SplashActivity).syncServerTime()
        }
    }

    private fun onAgreeClick(view: View) {
        agreeAndEnter()
    }

    private fun onConfirmClick(view: View) {
        agreeAndEnter()
    }

    private fun onExitClick(view: View) {
        activity?.finish()
    }
}
