/*
 * Drives a settings screen. It inflates the view binding, gets a CacheViewModel, and observes its
 * cache size, result and ignore-home LiveData, each feeding a small update method. Click handlers
 * forward to the view model, navigate to sibling fragments, or open a dialog. The view model must
 * be assigned in onViewCreated before any listener or observer uses it. Login state and account
 * role decide which account rows are visible. Account cancellation goes through a
 * CancelAccountDialog: confirming calls refreshRemote, and results arriving on clearResults are
 * shown on that dialog.
 */
package app.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.analytics.EventParamsBuilder
import app.contact.ContactFragment
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.core.ToastHelper
import app.core.UpdateManager
import app.dialog.CancelAccountDialog
import app.imagecache.LoginSessionRepository
import app.viewbinding.FragmentSettingBinding
import aboutui.AboutFragment
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.PlatformUserRole

class CacheClearFragment : Fragment() {

    private lateinit var viewModel: CacheViewModel
    /**
     * This holds the most recently opened dialog. Each cancel-account click replaces it, so
     * success is shown only on the latest one.
     */
    private var clearDialog: CancelAccountDialog? = null
    private lateinit var binding: FragmentSettingBinding

    /**
     * A Success result shows the dialog's success state, and nothing appears if no dialog has been
     * opened yet. An Error result shows its msg in a long toast. Any other result is ignored.
     */
    private fun handleClearResult(result: Result<*>) {
        if (result is Result.Success<*>) {
            clearDialog?.showCancelSuccess()
        } else if (result is Result.Error) {
            ToastHelper.makeToast(requireContext(), result.msg, Toast.LENGTH_LONG).show()
        }
    }

    private fun onCancelAccountClick(view: View) {
        clearDialog = CancelAccountDialog(requireActivity())
        clearDialog!!.show(deleteClickListener = { onDialogConfirm(it) }, removedListener = { onDialogCancel(it) })
    }

    /**
     * The local cache is cleared before the activity finishes, so the cleanup runs while the view
     * model is still in use.
     */
    private fun onLogoutClick(view: View) {
        viewModel.clearLocalCache()
        requireActivity().finish()
    }

    private fun onClearCacheClick(view: View) {
        PreviewApplication.firebaseAnalytics?.logEvent(
            "clearcache",
            EventParamsBuilder().apply {
                // The size is read before clearCache runs, so the event records the amount cleared
                // and not the size after clearing.
                setString("size", viewModel.cacheSizeLive.value.toString())
            }.params
        )
        viewModel.clearCache(requireContext())
        ToastHelper.makeToast(requireContext(), "清理完毕", Toast.LENGTH_LONG).show()
    }

    private fun onAboutClick(view: View) {
        // Replacing the fragment in R.id.root and adding it to the back stack lets the back action
        // return to this screen.
        parentFragmentManager.beginTransaction()
            .replace(R.id.root, AboutFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun onContactClick(view: View) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.root, ContactFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun onPrivacyClick(view: View) {
        ArAppHelper.openUri(context, resources.getString(R.string.privacy_url), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBarHelper.setup(requireActivity(), binding.userNavBack)

        viewModel = ViewModelProviders.of(this).get(CacheViewModel::class.java)

        // These observers are bound to viewLifecycleOwner, so updates stop when the view is
        // destroyed, even if the fragment itself remains.
        viewModel.cacheSizeLive.observe(viewLifecycleOwner) { updateCacheSize(it) }
        viewModel.clearResults.observe(viewLifecycleOwner) { handleClearResult(it) }

        binding.userNavBack.setOnClickListener { onBackClick(it) }
        binding.clearCacheLl.setOnClickListener { onClearCacheClick(it) }
        binding.aboutUsLl.setOnClickListener { onAboutClick(it) }
        binding.contactLl.setOnClickListener { onContactClick(it) }
        binding.privacyLl.setOnClickListener { onPrivacyClick(it) }
        binding.settingVersion.text = ArAppHelper.getVersionName()
        // The new-version badge appears only if an update is known when the view is created. The
        // click handler looks the version up again at tap time.
        if (UpdateManager.latestVersion != null) {
            binding.settingVersionNew.visibility = View.VISIBLE
            binding.settingVersionNew.setOnClickListener {
                val updateInfo = UpdateManager.latestVersion!!
                UpdateManager.startDownload(updateInfo.packageUrl)
            }
        }
        binding.settingCreatorSwitcher.setOnClickListener { onIgnoreHomeToggle(it) }
        viewModel.ignoreHomeLive.observe(viewLifecycleOwner) {
            updateIgnoreHome(it)
        }
        // A logged-in user gets the cancel-account and logout actions. A logged-out user has the
        // creator, logout and cancel rows hidden.
        if (LoginSessionRepository.isLoggedIn()) {
            binding.accountCancelLl.visibility = View.VISIBLE
            binding.accountCancelLl.setOnClickListener {
                onCancelAccountClick(it)
            }
            binding.settingLogout.setOnClickListener {
                onLogoutClick(it)
            }
            // The creator row appears only when account info exists and its platform role differs
            // from the NON_PLATFORM_USER type.
            if (LoginSessionRepository.currentUser()!!.accountInfo != null &&
                LoginSessionRepository.currentUser()!!.accountInfo!!.platformUserRole != PlatformUserRole.NON_PLATFORM_USER.type) {
                binding.settingCreatorLl.visibility = View.VISIBLE
            } else {
                binding.settingCreatorLl.visibility = View.GONE
            }
        } else {
            binding.settingCreatorLl.visibility = View.GONE
            binding.settingLogout.visibility = View.GONE
            binding.accountCancelLl.visibility = View.GONE
        }
    }

    private fun updateIgnoreHome(ignore: Boolean) {
        binding.settingCreatorSwitcher.isChecked = ignore
    }

    private fun onDialogConfirm(view: View) {
        // Whatever refreshRemote produces reaches the user only through results posted to
        // clearResults and handled by handleClearResult.
        viewModel.refreshRemote()
    }

    // The dialog's second action logs the user out through the logout entry
    private fun onDialogCancel(view: View) {
        binding.settingLogout.performClick()
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onIgnoreHomeToggle(view: View) {
        viewModel.toggleIgnoreHome()
    }

    private fun updateCacheSize(size: Long?) {
        // The megabyte count is shown with an M suffix. For example, a size of 12 shows as "12M".
        binding.clearCacheTv.text = String.format("%sM", size)
    }

    companion object {
        const val INTENT_FILTER_KEY = "intent_setting_cache_clear_filter"
    }
}
