/*
 * Builds the user-centre screen: a collapsing header with the signed-in user's name and role, a
 * row of toolbar buttons, and a tab pager of ProductSearchFragment pages, one per title in
 * tabTitles. onViewCreated sets things up in a fixed order. It trims its copy of tabTitles by role, builds the
 * pages and adapter from that list, attaches the tab layout, then fills the header from
 * LoginSessionRepository. The header is filled again whenever ProfileViewModel's accountInfo emits
 * a non-null value. Toolbar buttons go through onClick, which swaps other fragments into R.id.root
 * on the back stack or starts an activity.
 */
package app.home.adapter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.analytics.EventParamsBuilder
import app.cache.CacheClearFragment
import app.imagecache.LoginSessionRepository
import app.profile.ProfileFragment
import app.profile.ProfileViewModel
import app.core.StatusBarHelper
import app.viewbinding.FragmentUserCenterBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.login.data.model.AccountInfo
import com.talvaro.arworld.preview.login.data.model.PlatformUserRole
import com.talvaro.arworld.preview.utpreview.UtPreviewActivity
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import qrscan.QrCodeScanFragment
import kotlin.math.abs

class UserCenterFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: FragmentUserCenterBinding
    /**
     * Filled by initFragments with one page per tab title and handed to the pager adapter; it
     * stays null until onViewCreated runs.
     */
    private var fragments: ArrayList<Fragment>? = null
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /** This screen's tabs: tabTitles less those that the user's role has not. */
    private val titles = ArrayList(tabTitles)

    companion object {
        /**
         * Held in the companion object, so all instances share it, and the pages find their load
         * call by its index; each screen builds its pages and tab labels from its own copy.
         */
        val tabTitles: ArrayList<String> = arrayListOf("我的内容", "审核中心", "我的事件")
    }

    /**
     * Fills the header from the current session user and does nothing when there is no account.
     * The passed view is the header container: clicking it opens ProfileFragment, and it fades as
     * the app bar collapses.
     */
    private fun bindUserInfo(usermessage_rl: View) {
        val iconView: SimpleDraweeView = binding.root.findViewById(R.id.user_image)
        val userName = LoginSessionRepository.currentUser
        val accountInfo = userName?.accountInfo
        if (accountInfo != null) {
            // The image URI is set only for a non-empty avatar; otherwise the view keeps what it
            // already showed.
            if (!TextUtils.isEmpty(accountInfo.avatar)) {
                iconView.hierarchy
                    .setPlaceholderImage(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_home_user_avator))
                iconView.setImageURI(accountInfo.avatar)
            }
            var iconDrawable =
                ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_creator)
            // The shown name defaults to the nickname; only non-platform users get their account
            // string instead.
            var name = accountInfo.nick
            if (accountInfo.platformUserRole == PlatformUserRole.SUPER_USER.type) {
                iconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_super)
            } else if (accountInfo.platformUserRole == PlatformUserRole.CONTENT_CREATOR.type) {
                iconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_creator)
            } else if (accountInfo.platformUserRole == PlatformUserRole.NON_PLATFORM_USER.type) {
                iconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_creator)
                name = accountInfo.account
            } else if (accountInfo.platformUserRole == PlatformUserRole.CONTENT_AUDITOR.type) {
                iconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_auditor)
            } else if (accountInfo.platformUserRole == PlatformUserRole.PLATFORM_MANAGER.type) {
                iconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_user_profile_manager)
            }
            val nameView: TextView = binding.root.findViewById(R.id.user_name)
            val descView: TextView = binding.root.findViewById(R.id.user_desc)
            nameView.text = name
            descView.text = accountInfo.platformUserRoleName
            usermessage_rl.setOnClickListener {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.root, ProfileFragment.newInstance(accountInfo))
                    .addToBackStack(null)
                    .commit()
            }
            var titleView: TextView = binding.root.findViewById(R.id.user_nav_title)
            val appBarLayout: AppBarLayout = binding.root.findViewById(R.id.appBarLayout)
            offsetListener?.let { appBarLayout.removeOnOffsetChangedListener(it) }
            val listener = AppBarLayout.OnOffsetChangedListener { _, i ->
                // Show the name in the toolbar once the header is mostly scrolled away
                if (i <= -usermessage_rl.height * 4 / 5) {
                    // With a header 200 px tall the threshold is -160, so i = -170 shows the name
                    // and i = -150 clears it; comparing first avoids resetting an unchanged label
                    // on every callback.
                    if (titleView.text != name) {
                        titleView.text = name
                    }
                } else {
                    if (titleView.text != "") {
                        titleView.text = ""
                    }
                }
                // Fade the header out as the app bar collapses
                val alphaPercent = 0 + abs(i) * 1.0f / (appBarLayout.totalScrollRange - 0) * 1.2f
                // Example: with totalScrollRange 300, i = -150 gives 150 / 300 * 1.2 = 0.6 and
                // alpha 0.4. From i = -250 on, the value reaches 1 and is capped, so the header is
                // fully transparent before the bar finishes collapsing.
                usermessage_rl.alpha = 1 - if (alphaPercent >= 1f) 1f else alphaPercent
            }
            offsetListener = listener
            appBarLayout.addOnOffsetChangedListener(listener)
        }
    }

    override fun onClick(v: View?) {
        // Each fragment switch replaces R.id.root and is added to the back stack, so Back returns
        // to this screen.
        when (v!!.id) {
            R.id.user_nav_back -> activity?.onBackPressed()
            R.id.user_setting ->
                parentFragmentManager.beginTransaction()
                    .replace(R.id.root, CacheClearFragment())
                    .addToBackStack(null)
                    .commit()
            R.id.user_scan -> {
                // The scan tap is logged with params from a fresh EventParamsBuilder before the
                // scanner opens.
                PreviewApplication.firebaseAnalytics?.logEvent(
                    "scan_tap", EventParamsBuilder()
                        .params
                )
                parentFragmentManager.beginTransaction()
                    .replace(R.id.root, QrCodeScanFragment())
                    .addToBackStack(null)
                    .commit()
            }
            R.id.user_ut_preview -> {
                startActivity(Intent(activity, UtPreviewActivity::class.java))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userInfo = LoginSessionRepository.currentUser
        // The review tab is not shown to non-platform users and content creators
        if (userInfo?.accountInfo?.platformUserRole == PlatformUserRole.NON_PLATFORM_USER.type
            || userInfo?.accountInfo?.platformUserRole == PlatformUserRole.CONTENT_CREATOR.type
        ) {
            // Must run before initFragments and setupViewPager, which read titles to build the
            // pages and the labels.
            titles.remove("审核中心")
        }
        // Scoped to this fragment, so the same view model survives recreation of the view.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        binding.root.findViewById<View>(R.id.user_nav_back).setOnClickListener(this)
        binding.root.findViewById<View>(R.id.user_setting).setOnClickListener(this)
        binding.root.findViewById<View>(R.id.user_scan).setOnClickListener(this)
        binding.root.findViewById<View>(R.id.user_ut_preview).setOnClickListener(this)
        initFragments()
        setupViewPager()
        // Tabs are bound to the pager first, then given their labels from the same list the pages
        // came from.
        binding.coordinatortablayout.setTabMode(0).setupWithViewPager(binding.mViewPager)
        binding.coordinatortablayout.setTabView(*titles.toTypedArray())
        val usermessageRl: View = binding.root.findViewById(R.id.usermessage_rl)
        StatusBarHelper.fitStatusBar(requireActivity(), usermessageRl)
        // Filled once now from the session. The observer below refills it, but the emitted value
        // only triggers the refresh, because bindUserInfo reads LoginSessionRepository again.
        bindUserInfo(usermessageRl)
        viewModel.accountInfo.observe(viewLifecycleOwner, Observer { accountInfo: AccountInfo? ->
            if (accountInfo != null) {
                bindUserInfo(usermessageRl)
            }
        })
        // Posted so it runs after layout, when the header's measured height is known. Example: a
        // 600 px header, 64 dp at density 3 (192 px) and a 72 px status bar give 864 px.
        binding.coordinatortablayout.collapsingToolbarLayout.post {
            val layoutParams =
                binding.coordinatortablayout.collapsingToolbarLayout.layoutParams
            layoutParams.height =
                usermessageRl.measuredHeight + StatusBarHelper.dp2px(requireContext(), 64f) + StatusBarHelper.getStatusBarHeight(
                    requireActivity()
                )
            binding.coordinatortablayout.collapsingToolbarLayout.layoutParams = layoutParams
        }
    }

    private fun initFragments() {
        this.fragments = ArrayList<Fragment>()
        for (title in titles) {
            fragments!!.add(ProductSearchFragment.newInstance(title))
        }
    }

    private fun setupViewPager() {
        // Keeps two pages alive on each side of the current one, so with at most three tabs no
        // page is destroyed when switching.
        binding.mViewPager.offscreenPageLimit = 2
        binding.mViewPager.adapter =
            TabPagerAdapter(childFragmentManager, fragments, titles)
    }
}
