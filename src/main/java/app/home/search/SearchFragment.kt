/*
 * Drives a search screen: a SearchView sends submitted queries to SearchViewModel, whose LiveData
 * streams fill either the result list or the row of history chips. The view model must be fetched
 * in onViewCreated before showSearchResults and showSearchHistory attach their observers, which
 * are all bound to viewLifecycleOwner. Download progress from the same view model is written into
 * the matching shown item in place. The view model also signals when location services are off or
 * permission is needed, and three result launchers take the user through the permission prompt or
 * system settings, calling locateAndOpen once location becomes usable.
 */
package app.home.search

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppState
import app.core.DeviceIdentity
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.dialog.ConfirmBottomSheetDialog
import app.location.LocationHelper2
import app.analytics.EventParamsBuilder
import app.home.ArProductViewModel
import app.home.SearchResultAdapter
import app.preview.home.PreviewViewModelFactory
import app.preview.home.ProductDownloadViewModel
import app.preview.home.ProductListAdapter.ProductClickListener
import app.viewbinding.FragmentSearchBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.home.data.model.TopicProduct
import com.talvaro.insight.comlibs.utils.DisplayUtil
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Acts as its own query, click and product listener, so buttons, result rows and history chips all
 * end up in onClick or onProductSelected.
 */
class SearchFragment : Fragment(), ProductClickListener, SearchView.OnQueryTextListener, View.OnClickListener {

    private lateinit var binding: FragmentSearchBinding
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var adapter: SearchResultAdapter // 搜索结果列表

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Hides the keyboard and empties the view model's shown items so stale results are not kept
     * once the fragment goes away.
     */
    override fun onDestroy() {
        ArAppHelper.hideKeyboard(requireActivity())
        searchViewModel.clearShowItems()
        super.onDestroy()
    }

    /**
     * A null query is still passed to search, but only a non-null keyword is logged as the
     * analytics SEARCH event; returning false leaves SearchView to carry out its default submit
     * handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        searchViewModel.search(query)
        query?.let {
            val params = EventParamsBuilder()
            params.putString("keyword", query)
            PreviewApplication.firebaseAnalytics?.logEvent(
                FirebaseAnalytics.Event.SEARCH,
                params.build()
            )
        }

        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Searching happens only on submit; the only reaction to typing is a reset when the box
        // becomes empty, whether by deleting text or by the close button.
        if (TextUtils.isEmpty(newText)) {
            searchViewModel.reset()
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // 获取数据源
        searchViewModel = ViewModelProviders.of(
            this,
            PreviewViewModelFactory.getInstance()
        ).get(SearchViewModel::class.java)

        binding.searchCancel.setOnClickListener { onBackClick(it) }

        // With no selected city the label is removed from layout rather than shown blank.
        if (TextUtils.isEmpty(AppState.selectedCity)) {
            binding.cityName.visibility = View.GONE
        } else {
            binding.cityName.text = AppState.selectedCity
        }

        // 搜索结果列表
        showSearchResults()

        // 搜索历史
        showSearchHistory()

        // 定位服务未打开时提示，需要时申请定位权限
        (searchViewModel as ArProductViewModel).loading.observe(viewLifecycleOwner) {
            // The observed value is a nullable Boolean; onLocationServiceChecked shows the dialog
            // only for true.
            onLocationServiceChecked(it)
        }
        (searchViewModel as ArProductViewModel).locating.observe(viewLifecycleOwner) {
            requestLocationPermission(it)
        }
    }

    private fun initView() {
        setupSearchView()

        // The cast requires the bar's parent to be a RelativeLayout; the top margin equal to the
        // status bar height keeps the bar clear of it.
        val layoutParams = binding.searchOperLl.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight(requireContext())
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun setupSearchView() {
        binding.searchContent.apply {
            // Keeps the SearchView expanded as a text field, and makes the keyboard's action key a
            // search key that triggers onQueryTextSubmit.
            setIconifiedByDefault(false)
            setImeOptions(EditorInfo.IME_ACTION_SEARCH)
            findViewById<ImageView>(R.id.search_mag_icon).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
            findViewById<View>(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT)
            findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text).apply {
                setHintTextColor(this@SearchFragment.resources.getColor(R.color.oasis_sub_text, null))
                hint = this@SearchFragment.resources.getString(R.string.home_search_txt)
                setTextColor(this@SearchFragment.resources.getColor(android.R.color.black, null))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Input is capped at 13 characters, so longer pasted or typed text is cut off.
                val filter: InputFilter.LengthFilter = InputFilter.LengthFilter(13)
                setFilters(arrayOf(filter))
            }
            // A -4dp right margin on the close button pulls it 4dp toward the edge.
            findViewById<ImageView>(R.id.search_close_btn).layoutParams =
                findViewById<ImageView>(R.id.search_close_btn).layoutParams
                    .apply {
                        (this as LinearLayout.LayoutParams).rightMargin =
                            DisplayUtil.dpToPx(this@SearchFragment.context, -4)
                    }
        }

        binding.searchContent.setOnQueryTextListener(this)
        binding.searchContent.setIconified(false)
    }

    private fun showSearchResults() {
        // A null list hides both the count and the list, while a non-null list shows results and
        // hides history.
        searchViewModel.showItems2.observe(viewLifecycleOwner) { list ->
            if (list == null) {
                binding.searchResultTv.visibility = View.GONE
                binding.searchResultRv.visibility = View.GONE
            } else {
                adapter.setItems(list)
                adapter.notifyDataSetChanged()
                // 如果只有一个数据且是空占位，计算结果为0
                var count = list.size
                // The view model signals "no results" with a single EmptyProduct placeholder; for
                // example [EmptyProduct] gives count 0, while three products give 3.
                if (list.size == 1 && list[0] is EmptyProduct) {
                    count = 0
                }
                binding.searchResultTv.text = String.format("共匹配到%s个结果", count)
                binding.searchResultTv.visibility = View.VISIBLE
                binding.searchResultRv.visibility = View.VISIBLE
                binding.searchHistoryLl.visibility = View.GONE
            }
        }

        // The adapter starts empty and is filled by the observer above when the view model emits.
        adapter = SearchResultAdapter(requireContext(), arrayListOf<BaseShowItem>(), this)
        adapter.setClickListener(this)
        adapter.setLongClickListener(this)
        binding.searchResultRv.layoutManager = LinearLayoutManager(context)
        binding.searchResultRv.adapter = adapter
        binding.searchResultRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds a 10dp gap below every row.
                outRect.bottom = StatusBarHelper.dpToPx(context!!, 10f)
            }
        })

        // Touching the list hides the keyboard, and returning false lets the list still scroll and
        // handle taps.
        binding.searchResultRv.setOnTouchListener { v, event ->
            ArAppHelper.hideKeyboard(requireActivity())
            return@setOnTouchListener false
        }

        adapter.bindListener(this)
        (searchViewModel as ProductDownloadViewModel).product.observe(viewLifecycleOwner) { base ->
            if (base == null) return@observe
            // The emitted product is located by indexOf, so equals decides the match; a product
            // not currently shown is ignored.
            val list = searchViewModel.showItems2.value
            val index = list?.indexOf(base) ?: -1
            if (index == -1) return@observe
            list!![index].progress = base.progress
            list[index].status = base.status
            // Passing base as the payload lets the adapter rebind only the changed part of that
            // row instead of the whole item.
            adapter.notifyItemChanged(index, base)
        }
    }

    override fun onProductSelected(product: ArProduct) {
        (searchViewModel as ArProductViewModel).startDownload(product)
    }


    private fun showSearchHistory() {
        searchViewModel.historyData.observe(viewLifecycleOwner) { list ->
            if (list?.hisList == null) {
                binding.searchHistoryLl.visibility = View.GONE
            } else {
                // History is rebuilt only while the query is empty, so a history update does not
                // cover results being typed or shown.
                if (TextUtils.isEmpty(binding.searchContent.query)) {
                    binding.searchFlow.removeAllViews()
                    for (text in list.hisList) {
                        binding.searchFlow.addView(createHistoryView(text))
                    }
                    binding.searchHistoryLl.visibility = View.VISIBLE
                }
            }
        }
        binding.searchHistoryDelete.setOnClickListener(this)
    }

    private fun createHistoryView(text: String): TextView {
        val tv = TextView(context)
        tv.text = text
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // A12 is the horizontal and A6 the vertical padding of each chip, in pixels.
        val A12 = StatusBarHelper.dpToPx(requireContext(), 12.0f)
        val A6 = StatusBarHelper.dpToPx(requireContext(), 6.0f)
        tv.setPadding(A12, A6, A12, A6)
        tv.setTextColor(resources.getColor(R.color.oasis_sub_text, null))
        tv.setBackgroundResource(R.drawable.home_search_history_bg)
        // Chips have no id, so their clicks fall to the else branch of onClick, which reads the
        // keyword back from the tag.
        tv.setOnClickListener(this)
        tv.tag = text
        return tv
    }

    /**
     * Routes clicks by view id; any view without a listed id is treated as a history chip whose
     * tag is a String.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.empty_choose_city -> {
                // 以当前输入重新搜索
                binding.searchContent.setQuery(binding.searchContent.query, true)
            }
            R.id.product_map_navi -> {
                (activity as HomeActivity).openMapNavigation(v!!.tag as BaseShowItem)
            }
            R.id.search_history_delete -> {
                searchViewModel.clearHistory()
            }
            R.id.product_image -> {
                val homeActivity = activity as HomeActivity
                homeActivity.openTopic(
                    v!!,
                    (v.tag as TopicProduct).subjectId,
                    (v.tag as TopicProduct).logoUrl,
                    3
                )
            }
            else -> {
                // 点击搜索历史，按该关键词搜索
                binding.searchContent.setQuery(v!!.tag as String, true)
            }
        }
    }


    // 定位权限申请结果
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        // On grant the view model locates and continues; on denial nothing else happens while the
        // system would still show a rationale.
        if (it) {
            (searchViewModel as ArProductViewModel).locateAndOpen()
            return@registerForActivityResult
        }
        // 拒绝，再不提示
        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            val dialog = ConfirmBottomSheetDialog(requireActivity(),
                "定位权限申请被拒绝",
                "运行内容要求获取您所在的位置，请在系统设置为山海镜打开定位权限。",
                { v ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        val scheme = Uri.fromParts("package", requireActivity().packageName, null)
                        data = scheme
                    }
                    appSettingsLauncher.launch(intent)
                },
                null
            )
            dialog.initViews()
            dialog.show()
        }
    }

    private fun showDialog(dialog: ConfirmBottomSheetDialog) {
        dialog.show()
    }

    /**
     * Any non-null emission, true or false, launches the fine-location permission request.
     */
    private fun requestLocationPermission(aBoolean: Boolean?) {
        if (aBoolean != null) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    // 从应用设置页返回后检查定位权限
    private val appSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Permission is checked again on return from settings, since the result code of that
        // screen carries no permission state.
        if (DeviceIdentity.hasPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            (searchViewModel as ArProductViewModel).locateAndOpen()
        }
    }

    private fun onLocationServiceChecked(aBoolean: Boolean?) {
        if (aBoolean != null) {
            // Only true means location services are off and the prompt is needed.
            if (aBoolean) {
                val dialog = ConfirmBottomSheetDialog(requireActivity(),
                    "定位服务未打开", "请在系统设置打开定位服务。",
                    { openLocationSettings(it) },
                    null
                )
                dialog.initViews()
                // Posting defers the show to the view's message queue instead of showing it during
                // the observer callback.
                binding.searchHistoryDelete.post { showDialog(dialog) }
            }
        }
    }

    // 从定位设置页返回后检查定位服务
    private val gpsSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Location services are checked again on return; if they are still off, nothing further
        // happens.
        if (LocationHelper2.isLocationEnabled(requireContext())) {
            (searchViewModel as ArProductViewModel).locateAndOpen()
        }
    }

    /**
     * Opens the system location source settings through gpsSettingsLauncher, so the return is
     * handled by the check above.
     */
    private fun openLocationSettings(view: View) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        gpsSettingsLauncher.launch(intent)
    }

}
