/*
 * Drives the home screen: a collapsing header of banner and icon items above tabbed label pages,
 * with entry points for the city picker, search, QR scanning and the user center. onCreate
 * connects HomeViewModel LiveData to the handlers below. The location flow runs as a chain: an
 * announcement sheet or a permission check comes first, then the view model's loading and locating
 * signals. Those lead to the system permission prompt or a settings page, and the results call
 * locateAndOpen or fall back to the city picker. Labels arrive only once a real city is selected,
 * and they rebuild the pager through setLabels.
 */
package com.talvaro.arworld.preview.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.imagecache.LoginSessionRepository
import app.home.adapter.TabPagerAdapter
import app.analytics.EventParamsBuilder
import app.quaberio.ArLauncher
import app.preview.home.BackPressHandler
import app.preview.home.PreviewViewModelFactory
import app.core.AppState
import app.core.ArAppHelper
import app.core.DeviceIdentity
import app.core.MapNavigator
import app.core.StatusBarHelper
import app.core.ToastHelper
import app.viewbinding.HomeActivityBinding
import app.dialog.ConfirmBottomSheetDialog
import app.dialog.MapChooserDialog
import app.dialog.SimpleBottomSheetDialog
import app.dialog.VersionUpdateWindow
import home.BannerListAdapter
import app.home.CitySearchFragment
import app.home.HomeViewModel
import app.location.LocationHelper2
import qrscan.QrCodeScanFragment
import app.home.search.SearchFragment
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.GeoPosition
import com.talvaro.arworld.preview.home.data.model.TopicProduct
import com.talvaro.arworld.preview.home.data.model.banner.Banner
import com.talvaro.arworld.preview.home.data.model.city.City
import com.talvaro.arworld.preview.home.data.model.label.Label
import com.talvaro.arworld.preview.home.data.model.version.VersionInfo
import com.talvaro.arworld.preview.login.LoginActivity
import com.talvaro.arworld.preview.topic.TopicActivity
import com.talvaro.arworld.preview.ucenter.UserCenterActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.ArrayList
import kotlin.math.abs

class HomeActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, ViewPager.OnPageChangeListener, ActivityResultCallback<ActivityResult> {
    /**
     * Assigned in onCreate; the launcher callbacks and view listeners that read it can fire only
     * after that.
     */
    private lateinit var homeViewModel:HomeViewModel
    /**
     * Set when full collapse on the first tab has asked the list to scroll to top, so that request
     * happens once; showShareIntro clears it when the first item cannot host the intro, which
     * allows another attempt.
     */
    private var labelRefreshed = false
    private lateinit var binding: HomeActivityBinding
    /**
     * Built with an empty list and filled by showBanners; onClick reads the tapped item's Banner
     * from the view tag.
     */
    val bannerAdapter = BannerListAdapter(this, ArrayList())
    /**
     * Matched in onRequestPermissionsResult; no other request code triggers location handling.
     */
    private val locationPermissionRequestCode = 2
    // 注册 Activity Result 用于跳转到应用权限设置页面
    private val appSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The permission is read again on return, since the user may or may not have granted it on
        // the app details page. If granted, location starts; otherwise the app falls back to
        // manual choice only when no city was ever stored.
        val doHasPermission = DeviceIdentity.hasPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (doHasPermission) {
            // 去设置页面点允许后返回，执行定位
            homeViewModel.locateAndOpen()
        }else if(TextUtils.isEmpty(homeViewModel.lastCity)){
            fallbackToLocationFailed()
        }
    }
    // 定位服务设置页面返回结果
    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 返回后再检查一次定位服务是否打开
        val enabled = LocationHelper2.isLocationEnabled(this)
        // If the location service is still off and there is no stored city, nothing would be
        // selected, so the user is sent to pick one; with a stored city nothing changes.
        if (enabled) {
            // 去设置页面返回结果，执行定位
            homeViewModel.locateAndOpen()
        }else if(TextUtils.isEmpty(homeViewModel.lastCity)){
            fallbackToLocationFailed()
        }
    }
    /**
     * Selects a placeholder city with an empty name and the failure description. showCurrentCity
     * then shows the choose prompt, and showLabelsIfLocated skips labels. Clicking the picker
     * opens CitySearchFragment. The inner check only guards the placeholder, so the picker opens
     * even when a city is known.
     */
    fun fallbackToLocationFailed() {
        if(TextUtils.isEmpty(homeViewModel.lastCity)){
            homeViewModel.selectCity(City("", "", "", locationDesc = "定位失败"))
        }
        binding.cityPicker.performClick()
    }
    /**
     * One launcher serves both the login screen and the user center, with this activity as its
     * result callback.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), this
    )
    /**
     * Runs when either screen returns. The avatar is refreshed from the current session, with the
     * default icon when logged out. RESULT_OK re-clicks the user-center button, so
     * onUserCenterClick now sees the session and opens the user center.
     */
    override fun onActivityResult(result: ActivityResult?) {
        if(result == null){
            return
        }
        val info = LoginSessionRepository.currentUser?.accountInfo
        if (info != null) {
            binding.userCenter.setImageURI(info.avatar)
        } else {
            binding.userCenter.setActualImageResource(R.mipmap.ic_home_user)
        }
        // 如果登录了，继续用户页面
        if (result.resultCode == Activity.RESULT_OK) {
            binding.userCenter.performClick()
        }
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * 更新TAB字体样式.
     */
    fun updateLabelTabs(labels: MutableList<Label>) {
        // Expects one tab per label in the same order; setLabels ensures this by calling it after
        // the adapter, from which the tabs are rebuilt, is updated. Each tab's text carries its
        // Label as a tag for TabSelectionListener.
        val l = labels.size
        for (i in 0 until l) {
            val tab = binding.homeTabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.home_tab_label_item_layout)
            val  v = tab?.customView
            val tabText = v!!.findViewById<TextView>(R.id.tab_item_text)
            val tabIndicator = tab!!.customView!!.findViewById<View>(R.id.tab_item_indicator)
            tabText.text = labels[i].labelName
            tabText.tag = labels[i]
            // Only the tab selected at this moment starts bold with its indicator selected; later
            // changes go through TabSelectionListener.
            if (i == binding.homeTabLayout.selectedTabPosition) {
                tabIndicator.isSelected = true
                tabText.paint.isFakeBoldText = true
            } else {
                tabText.paint.isFakeBoldText = false
                tabIndicator.isSelected = false
            }
        }
    }

    /**
     * 初始化TABS.
     */
    fun setupTabs() {
        // The listener is attached before the pager is linked. The empty setLabels call leaves
        // only the leading all-label page until real labels arrive.
        binding.homeTabLayout.addOnTabSelectedListener(TabSelectionListener())
        binding.homeTabLayout.setupWithViewPager(binding.homeViewPager)
        setLabels(ArrayList())
    }

    override fun onBackPressed() {
        // Lets a full-screen fragment in the root container handle back. super runs when there is
        // no fragment, when it is not a BackPressHandler, or when its onBackPressed returns true;
        // a false return consumes the press.
        val fragment = supportFragmentManager.findFragmentById(R.id.root)
        if (fragment == null || fragment !is BackPressHandler || fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

     /**
      * Prepends a Label with a null id, so tab i maps to labelsFilled[i] and tab 0 is always the
      * unfiltered page; two labels give three fragments. The first call creates the adapter with
      * offscreenPageLimit 1, and later calls swap data in the existing adapter. updateLabelTabs
      * runs last because the tabs depend on the adapter.
      */
     fun setLabels(labels: ArrayList<Label>) {
        val fragments: MutableList<Fragment> = ArrayList()
        val labelsName: MutableList<String> = ArrayList()
        val labelsFilled = ArrayList<Label>()
        labelsFilled.add(Label(null, "全部"))
        labelsFilled.addAll(labels)
        for (label in labelsFilled) {
            fragments.add(HomeLabelFragment.newInstance(label))
            labelsName.add(label.labelName)
        }

        val pagerAdapter = binding.homeViewPager.adapter as TabPagerAdapter?
        if (pagerAdapter == null) {
            binding.homeViewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, labelsName)
            binding.homeViewPager.offscreenPageLimit = 1
        } else {
            pagerAdapter.updateData(fragments, labelsName)
            pagerAdapter.notifyDataSetChanged()
        }
         updateLabelTabs(labelsFilled)
    }




    override fun onClick(v: View?) {
        // This branch is a tap on the location-change tip. It hides the tip and selects the
        // detected city with its last 市 removed, so "西安市" becomes "西安"; a name without that
        // character passes through unchanged.
        if (v?.id == R.id.location_change_tv) {
            binding.locationChangedLl.visibility = View.GONE
            // 去掉市字。跟返回的城市信息对应
            val cityName = homeViewModel.locationName.value!!.substringBeforeLast("市")
            val city = City(cityName, "", "")
            homeViewModel.selectCity(city)
        } else {
            // Every other view routed here is a banner or icon item tagged with its Banner.
            // jumpType 2 opens jumpTarget as a URI. Type 1 opens an AR scene, with source 4 for
            // banners and 10 for icons. Type 3 opens a topic using jumpTarget parsed as a Long id.
            // Any other type is only logged.
            val banner = v!!.tag as Banner
            if (banner.jumpType == 2) {
                // 跳外链
                ArAppHelper.openUri(this, banner.jumpTarget, true)
            } else if (banner.jumpType == 1) {
                // 跳ar
                if (banner.bannerId != null) {
                    ArLauncher.openScene(banner.jumpTarget, banner.contentType, 4)
                } else if (banner.iconId != null) {
                    ArLauncher.openScene(banner.jumpTarget, banner.contentType, 10)
                }
            } else if (banner.jumpType == 3) {
                openTopic(v, banner.jumpTarget.toLong(), banner.cover, 4)
            }
            // Logging keys on whichever id is set; bannerId wins when both are present.
            if (banner.bannerId != null) {
                PreviewApplication.firebaseAnalytics?.logEvent("banner_tap", EventParamsBuilder().apply { putString("bannerID", banner.bannerId) }.params)
            } else if (banner.iconId != null) {
                PreviewApplication.firebaseAnalytics?.logEvent("icon_tap", EventParamsBuilder().apply { putString("iconID", banner.iconId) }.params)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationPermissionRequestCode) {
            // Only the location request code is handled; an empty grantResults, as from an
            // interrupted prompt, counts as denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被允许，执行定位
                homeViewModel.locateAndOpen()
            } else {
                // 权限被拒绝，检查是否被"永久拒绝"
                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                // After a denial, shouldShowRequestPermissionRationale returns false only when
                // asking again is blocked, so only then is the route to app settings offered; an
                // ordinary denial does nothing more.
                if (!shouldShow) {
                    // 用户选择了"永久拒绝（勾选不再询问）"
                    showPermissionDeniedDialog()
                }
            }
        }
    }

    /**
     * Confirm opens this app's details page through appSettingsLauncher. Cancel falls back to
     * manual choice when no city is stored. handleLocationPermissionChange also shows this dialog
     * when a city is already stored.
     */
    fun showPermissionDeniedDialog() {
        val dialog = ConfirmBottomSheetDialog(
            this,
            "定位权限申请被拒绝",
            "运行内容要求获取您所在的位置，请在系统设置为山海镜打开定位权限。",
            { v -> openAppSettings(this, v) },
            { v -> onPermissionDialogCancel(this, v) })
        dialog.initViews()
        dialog.show()
    }
    private fun openAppSettings(activity: HomeActivity, v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package: URI carrying this app's package name targets its own settings page.
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.appSettingsLauncher.launch(intent)
    }
    private fun onPermissionDialogCancel(activity: HomeActivity, v: View) {
        if(TextUtils.isEmpty(activity.homeViewModel.lastCity)){
            activity.fallbackToLocationFailed()
        }
    }
    /**
     * Banners always reload. With no named city there is no tab content to refresh, so the spinner
     * stops here. Otherwise the current tab's fragment is asked to refresh, this method leaves the
     * spinner running, and stopRefreshing clears it.
     */
    override fun onRefresh() {
        // 刷新activity中的banner
        homeViewModel.loadBanners()
        if (homeViewModel.selectedCity.value == null || TextUtils.isEmpty(homeViewModel.selectedCity.value!!.name)) {
            binding.swipeRefreshLayout.isRefreshing = false
            return
        }
        // 刷新标签后面的内容.
        val pagerAdapter = binding.homeViewPager.adapter as TabPagerAdapter?
        val c = pagerAdapter?.getItem(binding.homeTabLayout.selectedTabPosition)
        // A null adapter gives a null c, which fails the is check.
        if (c is SwipeRefreshLayout.OnRefreshListener) {
            // 防止空指针
            c.onRefresh()
        }
    }


     fun stopRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Only ArProduct and TopicProduct supply coordinates and an address and get logged; any other
     * item reaches the map chooser with both values null.
     */
    fun openMapNavigation(product: BaseShowItem) {
        var coord: GeoPosition? = null
        var address: String? = null
        if (product is ArProduct) {
            PreviewApplication.firebaseAnalytics?.logEvent("content_nav", EventParamsBuilder().apply { putString("cid", product.cid.toString()) }.params)
            coord = product.centroid
            address = product.address
        } else if (product is TopicProduct) {
            PreviewApplication.firebaseAnalytics?.logEvent("content_nav", EventParamsBuilder().apply { putString("subjectID", product.subjectId.toString()) }.params)
            coord = product.centroid
            address = product.address
        }
        val maps = MapNavigator.checkInstalledPackage(this)
        // With no supported map app installed, a toast is shown and no chooser opens.
        if (maps.isEmpty()) {
            ToastHelper.makeToast(this, "未安装地图应用", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = MapChooserDialog(this, maps, coord, address)
        dialog.initViews()
        dialog.show()
    }

    /**
     * 指示提示.
     */
    fun showShareIntro(outLocation: IntArray) {
        // Called through handleShareIntroPosition when the view model posts a position;
        // outLocation[1] becomes the image's top margin. The intro is built only when the first
        // show item is an ArProduct, and any other item clears labelRefreshed.
        val value = homeViewModel.showItems.value
        val productZeros = value as ArrayList<BaseShowItem>?
        val item = productZeros?.get(0)
        if (item !is ArProduct) {
            labelRefreshed = false
            return
        }
        binding.shareIntroduceStub.inflate()
        // The got-it button records shareShowed and hides the inflated layout, which also stops
        // onAppBarOffsetChanged from triggering the scroll again.
        findViewById<View>(R.id.share_introduce_got_it).setOnClickListener { v -> onShareIntroGotIt(this, v) }
        val content: SimpleDraweeView = findViewById(R.id.share_introduce_iv)
        content.setImageURI(item.coverImageUrl)
        val params: RelativeLayout.LayoutParams = content.getLayoutParams() as RelativeLayout.LayoutParams
        // Example: a 1080px screen with 48dp equal to 144px gives (1080 - 144) * 154 / 327 = 440
        // after integer division.
        params.height = (StatusBarHelper.getScreenWidth() - StatusBarHelper.dpToPx(this, 48f)) * 154 / 327
        params.topMargin = outLocation[1]
        //父布局是RelativeLayout
    }

    private fun onShareIntroGotIt(activity: HomeActivity, v: View) {
        activity.homeViewModel.shareShowed = true
        findViewById<View>(R.id.share_introduce_flated).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setTransparentStatusBar(this)
        binding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        // The binding and view model are set up first, because every observer and listener below
        // uses them. registerForActivityResult was already called during field initialisation,
        // before the activity starts, as the API requires.
        homeViewModel = ViewModelProviders.of(this, PreviewViewModelFactory.getInstance()).get(HomeViewModel::class.java)

        homeViewModel.selectedCity.observe(this) { city: City -> showCurrentCity(this, city) }
        homeViewModel.iconItems.observe(this) { banners: ArrayList<BaseShowItem>? -> showBanners(this, banners) }
        val info = LoginSessionRepository.currentUser?.accountInfo
        if (info != null) {
            binding.userCenter.setImageURI(info.avatar)
        }
        binding.userCenter.setOnClickListener { v -> onUserCenterClick(this, v) }
        binding.cityPicker.setOnClickListener { v -> openHomeFragment(this, v) }
        binding.homeSearchIv.setOnClickListener { v -> openSecondFragment(this, v) }
        binding.homeScan.setOnClickListener { v -> openThirdFragment(this, v) }
        bannerAdapter.bindListeners(this, this)
        binding.topList.adapter = bannerAdapter
        binding.topList.layoutManager = LinearLayoutManager(this)
        homeViewModel.version.observe(this) { versionInfo: VersionInfo? -> showVersionUpdate(this, versionInfo) }
        homeViewModel.loading.observe(this) { showing: Boolean? -> showLocationServiceDialog(this, showing) }
        homeViewModel.locating.observe(this) { locating: Boolean? -> handleLocationPermissionChange(this, locating) }
        homeViewModel.labels.observe(this) { labels: java.util.ArrayList<Label>? -> showLabelsIfLocated(this, labels) }
        // Status bar height plus 64dp. It serves as the swipe spinner's start offset, with the end
        // offset 100px lower, and as the location tip's top margin.
        val margin = StatusBarHelper.getStatusBarHeight(this) + StatusBarHelper.dpToPx(this, 64f)
        binding.locationChangeTv.setOnClickListener(this)
        homeViewModel.locationName.observe(this) { s: String? -> showLocationChangeTip(this, margin, s) }
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.swipeRefreshLayout.setProgressViewOffset(true, margin, margin + 100)
        // 当AppBar没有放开时，不能上下拉！！！
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int -> onAppBarOffsetChanged(this, 0, appBarLayout, verticalOffset) })
        setupTabs()
        homeViewModel.intArray.observe(this) { s: IntArray? -> handleShareIntroPosition(this, s) }
        homeViewModel.locating2.observe(this) { s: Boolean? -> handleLocationGranted(this, s) }
        // 检查定位权限
        val checkPermission = DeviceIdentity.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // If the announcement was accepted or the permission is held, two cases follow. With no
        // stored city and either no permission or location services off, the user picks a city
        // manually; otherwise location refreshes. If neither holds, the city is cleared and the
        // announcement sheet opens after 200ms; confirming it records acceptance and starts
        // location.
        if (homeViewModel.locationAnnounce || checkPermission) {
            if(TextUtils.isEmpty(homeViewModel.lastCity) && (!checkPermission || !LocationHelper2.isLocationEnabled(this))){
                // 如果城市为空，权限没有，或者没打开定位服务时
                fallbackToLocationFailed()
            }else{
                homeViewModel.refreshLocation(true)
            }
        } else {
            homeViewModel.selectCity(City("", "", ""))
            val dialog = SimpleBottomSheetDialog(this) { v -> onAnnounceConfirmClick(this, v) }
            dialog.initLayout(R.layout.location_announce_window)
            binding.userCenter.postDelayed({ showAnnounceDialog(dialog) }, 200)
        }
        // Banners load regardless of how the location flow turns out.
        homeViewModel.loadBanners()
    }

    private fun onAnnounceConfirmClick(activity: HomeActivity, v: View) {
        activity.homeViewModel.locationAnnounce=true
        activity.homeViewModel.refreshLocation(force = true)
    }

    private fun showAnnounceDialog(dialog: SimpleBottomSheetDialog) {
        dialog.show()
    }

    /**
     * Only true sends the user to pick a city manually; false and null are ignored.
     */
    private fun handleLocationGranted(activity: HomeActivity, s: Boolean?) {
        if(s != null){
            if(s){
                activity.fallbackToLocationFailed()
            }
        }
    }

    private fun handleShareIntroPosition(activity: HomeActivity, intArray: IntArray?) {
        if(intArray == null){
            return
        }
        activity.showShareIntro(intArray)
    }


    /**
     * onCreate always passes 0 for margin. Pull-to-refresh works only when the header is fully
     * expanded. For example, with totalScrollRange 500, offset -250 gives p = 250 / 500 * 1.2 =
     * 0.6, so alpha is 0.4. From about -417, p reaches 1 and the list turns invisible.
     */
    private fun onAppBarOffsetChanged(activity: HomeActivity, margin: Int, appBarLayout: AppBarLayout, verticalOffset: Int) {
        activity.binding.swipeRefreshLayout.isEnabled = verticalOffset >= 0
        //下面代码实现渐变功能.
        val offset: Float = abs(verticalOffset) * 1.0f
        var p = offset / (activity.binding.appBarLayout.totalScrollRange - margin) * 1.2f
        if (p >= 1) {
            if (activity.binding.topList.visibility == View.VISIBLE) {
                activity.binding.topList.visibility = View.INVISIBLE
            }
            p = 1f
        } else if (activity.binding.topList.visibility != View.VISIBLE) {
            activity.binding.topList.visibility = View.VISIBLE
        }
        activity.binding.topList.alpha = 1 - p
        // On the first tab, before the share intro has been seen, full collapse (ratio of at least
        // 1) asks HomeLabelFragment to scroll to top once, guarded by labelRefreshed.
        if (activity.binding.homeTabLayout.selectedTabPosition == 0 && !activity.labelRefreshed) {
            //判断处在哪个tab标签页.
            if (!activity.homeViewModel.shareShowed) {
                if (abs(verticalOffset) * 1.0f / activity.binding.appBarLayout.totalScrollRange >= 1) {
                    activity.labelRefreshed = true
                    val pagerAdapter = activity.binding.homeViewPager.adapter as TabPagerAdapter?
                    val c = if (pagerAdapter == null) null else pagerAdapter
                        .getItem(activity.binding.homeTabLayout.selectedTabPosition)
                    if (c is HomeLabelFragment) {
                        c.scrollToTop()
                    }
                }
            }
        }
    }

    private fun showLabelsIfLocated(activity: HomeActivity, labels: java.util.ArrayList<Label>?) {
        // 得到内容，定位成功.
        if(labels == null){
            return
        }
        // 定位失败的话什么都不显示
        val cityName = AppState.selectedCity
        // Labels are applied only when AppState holds a real city; the empty name and the failure
        // text leave the pager unchanged.
        if (cityName != "" && cityName != "定位失败") {
            activity.setLabels(labels)
        }
    }
    private fun handleLocationPermissionChange(activity: HomeActivity, locating: Boolean?) {
        // 开始定位或者定位失败的情况
        if(locating == null){
            return
        }
        // Any non-null locating value leads here. With no stored city, the city is cleared and the
        // system prompt is shown, and its answer arrives in onRequestPermissionsResult. With a
        // stored city, the dialog toward app settings is shown instead.
        if(TextUtils.isEmpty(activity.homeViewModel.lastCity)){
            activity.homeViewModel.selectCity(City("", "", ""))
            // 没有权限的情况,第一次定位
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                activity.locationPermissionRequestCode
            )
        }else{
            activity.showPermissionDeniedDialog()
        }
    }

    private fun showLocationChangeTip(activity: HomeActivity, margin: Int, string: String?) {
        if(string == null){
            return
        }
        ((activity.binding.locationChangedTip)).text = String.format("定位到您在%s是否切换至对应城市？", string)
        activity.binding.locationChangedLl.visibility = View.VISIBLE
        val params = activity.binding.locationChangedLl.layoutParams
        (params as ConstraintLayout.LayoutParams).topMargin = margin
        activity.binding.locationChangeTv.postDelayed({ hideLocationChangeTip(activity) }, 5000)
    }

    private fun hideLocationChangeTip(activity: HomeActivity) {
        activity.binding.locationChangedLl.visibility = View.GONE
    }

    private fun showConfirmDialog(dialog: ConfirmBottomSheetDialog) {
        dialog.show()
    }

    private fun showLocationServiceDialog(activity: HomeActivity, showing: Boolean?) {
        if(showing == null){
            return
        }
        // 直接弹出打开定位框
        if (showing) {
            val dialog = ConfirmBottomSheetDialog(
                activity,
                "定位服务未打开",
                "请在系统设置打开定位服务。",
                { v -> openLocationSettings(activity, v) },
                { v -> onLocationDialogCancel(activity, v) })
            dialog.initViews()
            activity.binding.userCenter.post { showConfirmDialog(dialog) }
        }
    }

    private fun onLocationDialogCancel(activity: HomeActivity, v: View) {
        if(TextUtils.isEmpty(activity.homeViewModel.lastCity)){
            activity.fallbackToLocationFailed()
        }
    }

    private fun openLocationSettings(activity: HomeActivity, v: View) {
        activity.locationSettingsLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun showVersionUpdate(activity: HomeActivity, versionInfo: VersionInfo?) {
        if(versionInfo == null){
            return
        }
        // A null value is ignored; the window is built now and shown from a posted runnable.
        val window = VersionUpdateWindow(activity)
        window.setVersionInfo(versionInfo)
        activity.binding.userCenter.post { applyVersionUpdate(window) }
    }

    private fun applyVersionUpdate(window: VersionUpdateWindow) {
        window.show()
    }

    private fun openHomeFragment(activity: HomeActivity, v: View) {
        // All three entry points replace the root container and join the back stack, so back
        // returns to home, subject to BackPressHandler.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.root, CitySearchFragment())
            .addToBackStack(null).commit()
    }

    private fun openSecondFragment(activity: HomeActivity, v: View) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.root, SearchFragment())
            .addToBackStack(null).commit()
    }

    private fun openThirdFragment(activity: HomeActivity, v: View) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.root, QrCodeScanFragment())
            .addToBackStack(null).commit()
    }

    private fun onUserCenterClick(activity: HomeActivity, v: View) {
        // Both destinations go through loginLauncher, so onActivityResult refreshes the avatar on
        // return.
        if (LoginSessionRepository.isLoggedIn()) {
            activity.loginLauncher.launch(Intent(activity, UserCenterActivity::class.java))
        } else {
            // 没有登录，去登录
            activity.loginLauncher.launch(Intent(activity, LoginActivity::class.java))
        }
    }

    private fun showBanners(activity: HomeActivity, banners: java.util.ArrayList<BaseShowItem>?) {
        if(banners == null){
            return
        }
        activity.bannerAdapter.setItems(banners)
        activity.bannerAdapter.notifyDataSetChanged()
        // Posted, so layoutBannerView reads the list's height after the new items have been laid
        // out.
        activity.binding.topListHolder.post { layoutBannerView(activity) }
    }

    private fun layoutBannerView(activity: HomeActivity) {
        // The holder takes the list's measured height plus a 64dp top margin, so the collapsing
        // header reserves exactly the banner area.
        val measuredHeight = activity.binding.topList.measuredHeight
        val params = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight)
        params.topMargin = StatusBarHelper.dpToPx(activity, 64f)
        activity.binding.topListHolder.layoutParams = params
    }

    private fun showCurrentCity(activity: HomeActivity, city: City) {
        var s = city.name
        // The city name is preferred. An empty name falls back to locationDesc, and the failure
        // description is replaced by the prompt text.
        if (TextUtils.isEmpty(city.name)) {
            s = city.locationDesc
            if("定位失败" == s){
                s="请选择"
            }
        }
        activity.binding.cityPicker.text =s
    }

    fun openTopic(v: View, subjectId: Long, url: String, source: Int) {
        // Uses a shared-element transition named "transition_topic" from the tapped view;
        // ShareTransitionCallback makes the image drawables visible again when it ends.
        // TopicActivity receives subjectId and url, and source is only logged.
        setExitSharedElementCallback(ShareTransitionCallback())
        val options: ActivityOptionsCompat =
            ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "transition_topic")
        // 内容收集数据
        PreviewApplication.firebaseAnalytics?.logEvent("collection_tap", EventParamsBuilder().apply {
            putString("subjectID", subjectId.toString())
            putString("source", source.toString())
        }.params)
        val intent = Intent(this, TopicActivity::class.java)
        intent.putExtra("subjectId", subjectId)
        intent.putExtra("url", url)
        startActivity(intent, options.toBundle())
    }
}
