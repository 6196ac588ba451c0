/*
 * Shows the works list for one content type, with a horizontal strip of tab labels above it, a
 * search box and pull-to-refresh. The content type comes from the fragment arguments. It keys the
 * activity-scoped view model and also picks which load call onRefresh makes. Tab clicks select a
 * label and reload, a submitted query filters the products, and clearing the query restores them
 * all. The products LiveData fills the list and stops the spinner, while the download product
 * LiveData rebinds a single row. A local broadcast, registered from onCreate until onDestroy,
 * resets download state.
 */
package app.home.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.preview.home.PreviewViewModelFactory
import app.preview.home.ProductDownloadViewModel
import app.preview.home.ProductListAdapter
import app.profile.ProfileFragment
import app.viewbinding.UserCenterContentBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.login.data.model.AccountInfo
import com.talvaro.arworld.preview.ucenter.data.model.UserTabLabel
import com.talvaro.insight.comlibs.utils.DisplayUtil

class ProductSearchFragment : Fragment(), SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener{
    /**
     * Set in onCreateView and read by every later callback, so none of them may run before the
     * view exists.
     */
    private lateinit var binding : UserCenterContentBinding
    /**
     * Assigned in onViewCreated. The key is the content type, so each content type gets its own
     * instance.
     */
    private lateinit var viewModel: WorksViewModel
    private lateinit var adapter: ProductAdapter

    /**
     * Tab views carry their UserTabLabel in the view tag; selecting one reloads through onRefresh
     * so the list matches the new tab. Cancel clears the query without submitting it, which
     * reaches onQueryTextChange with empty text and brings back all products.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.tab_item_text -> {
                val label = v.tag as UserTabLabel
                viewModel.selectTab(label)
                onRefresh()
            }
            R.id.ucenter_search_cancel -> {
                binding.ucenterSearchContent.setQuery("",false)
                ArAppHelper.hideKeyboard(requireActivity())
                binding.ucenterSearchContent.clearFocus()
            }
        }
    }

    /**
     * The result label is made visible before filtering so that the products observer, which
     * checks that visibility, writes the match count. Returning false keeps the SearchView's
     * default submit handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        binding.ucenterSearchResultTv.visibility = View.VISIBLE
        viewModel.filterProducts(query)
        return false
    }

    /**
     * Only an emptied query is handled here; typed text filters nothing until it is submitted.
     * Hiding the label stops the observer from updating the count.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if(TextUtils.isEmpty(newText)) {
            viewModel.showAllProducts()
            binding.ucenterSearchResultTv.visibility = View.GONE
        }
        return false
    }

    /**
     * The spinner is switched on here and off in the products observer. The content type is
     * matched against tabTitles indices 0, 1 and 2 to choose the loader. The selected tab is
     * asserted non-null, so a tab must already be selected.
     */
    override fun onRefresh() {
        binding.swipeRefreshLayout.isRefreshing = true
        val label = viewModel.getSelectedTab()
        val contentType = requireArguments().getString(ARG_CONTENT_TYPE)
        if(contentType == UserCenterFragment.tabTitles[0]) {
            viewModel.loadMyWorks(label!!.auditStatus)
        } else if(contentType == UserCenterFragment.tabTitles[1]) {
            viewModel.loadAuditWorks(label!!.auditStatus)
        } else if(contentType == UserCenterFragment.tabTitles[2]) {
            viewModel.loadPublishedWorks(label!!.auditStatus)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentType = requireArguments().getString(ARG_CONTENT_TYPE)?:""
        // A missing argument falls back to "" as the key, while initTabs receives the raw,
        // possibly null, argument.
        viewModel = ViewModelProviders.of(requireActivity(), PreviewViewModelFactory()).get(contentType, WorksViewModel::class.java)
        viewModel.initTabs(requireArguments().getString(ARG_CONTENT_TYPE))

        binding.tabLabelsRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The first label gets a 24dp left inset and the others 12dp, so the strip starts
                // indented and the later labels are spaced evenly.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = StatusBarHelper.dpToPx(context!!,24f)
                } else {
                    outRect.left = StatusBarHelper.dpToPx(context!!,12f)
                }
                outRect.right=0
            }

        })

        // The label adapter starts empty and is refilled on each tabLabels emission. The observer
        // is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        val labelAdapter = UserTabLabelAdapter(requireContext(), arrayListOf(), this)
        binding.tabLabelsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewModel.tabLabelsData.observe(viewLifecycleOwner) { list ->
            labelAdapter.list = list
            labelAdapter.notifyDataSetChanged()
        }
        binding.tabLabelsRv.adapter = labelAdapter

        adapter = ProductAdapter(requireContext(), arrayListOf(), contentType)

        // An author click opens ProfileFragment for the AccountInfo held in the view tag,
        // replacing R.id.root on the back stack so Back returns here. Selecting a product starts
        // its download.
        adapter.setClickListeners(View.OnClickListener {
             var transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.root, ProfileFragment.newInstance(it.tag as AccountInfo)).addToBackStack(null).commit()
        }, object : ProductListAdapter.ProductClickListener{
            override fun onProductSelected(product: ArProduct) {
                (viewModel as ProductDownloadViewModel).startDownload(product)
            }

        })

        // Every emission clears the spinner, even a null one, but only a non-null list replaces
        // the adapter items.
        viewModel.products.observe(viewLifecycleOwner){resultList ->
            binding.swipeRefreshLayout.isRefreshing = false
            if(resultList != null) {
                adapter.list = resultList
                adapter.notifyDataSetChanged()
                if(binding.ucenterSearchResultTv.visibility == View.VISIBLE) {
                    binding.ucenterSearchResultTv.text = String.format("共匹配到%s个结果", resultList.size-1)
                }
            }
        }

        (viewModel as ProductDownloadViewModel).product.observe(viewLifecycleOwner){
            // When one product changes, its index in the current list is looked up and only that
            // row is rebound, with the product passed as the payload.
            it?.run {
                viewModel.products.value?.run {
                    adapter.notifyItemChanged(indexOf(it), it)
                }
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // itemVerMargin (0dp) is used for the left and right insets. itemHorMargin (16dp) is the
        // bottom gap for every item except the first, which gets 10dp.
        val itemVerMargin = StatusBarHelper.dpToPx(requireContext(), 0f)
        val itemHorMargin = StatusBarHelper.dpToPx(requireContext(), 16f)

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    //first item
                    outRect.bottom = StatusBarHelper.dpToPx(context!!,10f)
                } else {
                    outRect.bottom = itemHorMargin
                }
                outRect.left=itemVerMargin
                outRect.right=itemVerMargin
            }

        })

        // The first load runs last, after both adapters and observers are attached, so its result
        // is rendered.
        setupSearchView()
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        onRefresh()
    }


    /**
     * Restyles the SearchView's internal children, looked up by their appcompat ids: the magnifier
     * is vertically centred, the plate background is made transparent, the hint and text colours
     * and a 14sp size are set, and the close button's right margin becomes -4dp.
     * setIconified(false) keeps the box expanded, and the final clearFocus avoids taking focus
     * when the screen opens.
     */
    fun setupSearchView(){
        binding.ucenterSearchContent.setIconifiedByDefault(false)
        binding.ucenterSearchContent.imeOptions = EditorInfo.IME_ACTION_SEARCH

        val magImage = binding.ucenterSearchContent.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        magImage.layoutParams = layoutParams

        val plate = binding.ucenterSearchContent.findViewById<View>(androidx.appcompat.R.id.search_plate)
        plate.setBackgroundColor(Color.TRANSPARENT)

        val searchText = binding.ucenterSearchContent.findViewById<SearchView.SearchAutoComplete>(androidx.appcompat.R.id.search_src_text)
        searchText.setHintTextColor(resources.getColor(R.color.oasis_sub_text, null))
        searchText.setHint(resources.getString(R.string.home_search_txt))
        searchText.setTextColor(resources.getColor(android.R.color.black, null))
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        val closeBtn = binding.ucenterSearchContent.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        val closeLayoutParams = closeBtn.layoutParams as LinearLayout.LayoutParams
        closeLayoutParams.rightMargin = DisplayUtil.dpToPx(context,-4)
        closeBtn.layoutParams = closeLayoutParams
        binding.ucenterSearchContent.setOnQueryTextListener(this)
        binding.ucenterSearchContent.setIconified(false)
        binding.ucenterSearchCancel.setOnClickListener(this)
        binding.ucenterSearchContent.clearFocus()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root.
        binding = UserCenterContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the receiver follows the fragment's
        // lifetime, not its view's. The action string must match the one the broadcast sender
        // uses.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(cacheClearReceiver, IntentFilter("intent_setting_cache_clear_filter"))
    }
    /**
     * On a cache-clear broadcast, the view model's download status is reset.
     */
    private val cacheClearReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            (viewModel as ProductDownloadViewModel).resetDownloadStatus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(cacheClearReceiver)
    }

    companion object {
        const val ARG_CONTENT_TYPE = "contentType"
        /**
         * Stores the content type under ARG_CONTENT_TYPE, which onViewCreated and onRefresh read
         * back through requireArguments. The fragment therefore needs these arguments set, either
         * by this factory or by an equivalent bundle.
         */
        fun newInstance(contentType: String) =
            ProductSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONTENT_TYPE, contentType)
                }
            }
    }
}
