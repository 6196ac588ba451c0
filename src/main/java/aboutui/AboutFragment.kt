/*
 * Shows the about screen. onCreateView inflates the view binding into the lateinit binding field,
 * so binding may only be used after that call. onViewCreated then applies status bar handling to
 * the close icon and wires up the clicks: the close icon triggers the activity's back press, and
 * the website text opens the website URI from a string resource.
 */
package aboutui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.viewbinding.FragmentAboutBinding
import com.talvaro.arworld.R

/**
 * A simple [Fragment] subclass.
 */
class AboutFragment : Fragment() {
    lateinit var binding: FragmentAboutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToParent because the fragment system adds the returned root to
        // the container itself.
        binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment has no activity, which cannot happen while its view is
        // being created.
        StatusBarHelper.applyStatusBar(activity!!, binding.closeIcon)

        binding.closeIcon.setOnClickListener{ navigateBack(it) }
        binding.websiteText.setOnClickListener{ openWebsite(it) }
    }

    private fun navigateBack(view: View) {

        activity?.onBackPressed()
    }

    private fun openWebsite(view: View) {
        ArAppHelper.openUri(context, resources.getString(R.string.about_company_website), false)
    }
}
