/*
 * Shows the products of one label in a grouped vertical list and forwards user actions to the
 * hosting HomeActivity, which the code casts to without checking. Data comes from a HomeViewModel
 * scoped to the activity: a full-list LiveData replaces all rows, and a single-product LiveData
 * updates one row in place. A local broadcast receiver lives from onCreate to onDestroy and resets
 * download status when the cache-clear intent arrives. onViewCreated must run before any refresh,
 * click or scrollToTop, since it assigns the view model and adapter.
 */
package com.talvaro.arworld.preview.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import decoration.GroupDecoration
import app.home.HomeViewModel
import app.home.SearchResultAdapter
import app.preview.home.PreviewViewModelFactory
import app.preview.home.ProductListAdapter
import app.viewbinding.FragmentHomeLabelContentBinding

import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.TopicProduct
import com.talvaro.arworld.preview.home.data.model.label.Label

class HomeLabelFragment : Fragment(), View.OnClickListener,
    ProductListAdapter.ProductClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var scrollEnabled = true
    private lateinit var binding: FragmentHomeLabelContentBinding
    private lateinit var adapter: SearchResultAdapter
    private lateinit var homeViewModel: HomeViewModel

    companion object {
        /**
         * Key for the Label parcelable, which both onViewCreated and onRefresh read back. The
         * fragment should be built with newInstance, because requireArguments throws when no
         * arguments bundle was set.
         */
        const val ARG_LABEL = "label"
        fun newInstance(label: Label): HomeLabelFragment {
            val fragment = HomeLabelFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_LABEL, label)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeLabelContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val cacheClearReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            homeViewModel.resetDownloadStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            cacheClearReceiver,
            IntentFilter("intent_setting_cache_clear_filter")
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(cacheClearReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val label: Label? = requireArguments().getParcelable(ARG_LABEL)
        val labelId = label?.labelId ?: ""
        // An empty label id falls back to the activity's default HomeViewModel. Any other id
        // becomes the ViewModelProvider key, so labels "12" and "34" in the same activity get
        // separate instances and lists.
        homeViewModel = if (TextUtils.isEmpty(labelId.toString())) {
            ViewModelProviders.of(requireActivity(), PreviewViewModelFactory.getInstance()).get(
                HomeViewModel::class.java
            )
        } else {
            ViewModelProviders.of(requireActivity(), PreviewViewModelFactory.getInstance()).get(
                labelId.toString(),
                HomeViewModel::class.java
            )
        }


        adapter = SearchResultAdapter(requireContext(), ArrayList(), this)
        // The activity's refresh indicator is stopped on every emission, including null, before
        // the null check returns.
        homeViewModel.showItems.observe(viewLifecycleOwner) {
            (activity as HomeActivity).stopRefreshing()
            if (it == null) return@observe
            adapter.setItems(it)
            adapter.notifyDataSetChanged()
        }
        // Finds the row by indexOf on the current list, so the emitted product must be equal to an
        // element of that list. It is passed as the change payload for a partial rebind.
        homeViewModel.product.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (homeViewModel.showItems.value != null) {
                adapter.notifyItemChanged(homeViewModel.showItems.value!!.indexOf(it), it)
            }
        }
        adapter.setClickListener(this)
        adapter.setItemClickListener(this)
        adapter.bindListener(this)
        // Vertical scrolling is allowed only while scrollEnabled is true, which scrollToTop clears
        // for about 100 ms.
        binding.recyclerView.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return scrollEnabled && super.canScrollVertically()
                }
            }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            GroupDecoration(
                context,
                object : GroupDecoration.GroupCallback {
                    override fun getGroupId(position: Int): Long {
                        // The decoration groups rows by this id, so every adapter item must be a
                        // BaseShowItem or this cast throws.
                        return (adapter.getItems()[position] as BaseShowItem).groupId
                    }

                    override fun getGroupName(position: Int): String? {
                        return null
                    }
                }
            )
        )
        // The initial load runs only for a real label id. With an empty id, the shared model's
        // existing data is shown as is.
        if (!TextUtils.isEmpty(labelId.toString())) {
            onRefresh()
        }
    }

    // Scrolling is blocked until the list has jumped to the top and the first item's position is reported
    fun scrollToTop() {
        scrollEnabled = false
        binding.recyclerView.stopScroll()
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager?
        layoutManager!!.scrollToPosition(0)
        // After 100 ms the first row should be laid out, so its on-screen position can be read. If
        // that row has no view yet, the array stays at its zero defaults when passed to
        // setIntArray.
        binding.recyclerView.postDelayed({
            val position = IntArray(2)
            val posView: View? = layoutManager.findViewByPosition(0)
            posView?.getLocationOnScreen(position)
            homeViewModel.setIntArray(position)
            scrollEnabled = true
        }, 100)
    }


    /**
     * Clicked views carry their item in their tag, a BaseShowItem for navigation or a TopicProduct
     * for a topic image. The casts throw if a view has the wrong tag.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.product_map_navi -> {
                (activity as HomeActivity)
                    .openMapNavigation(v.tag as BaseShowItem)
            }

            R.id.product_image -> {
                (activity as HomeActivity)
                    .openTopic(v, (v.tag as TopicProduct).subjectId, (v.tag as TopicProduct).logoUrl, 9)
            }

            R.id.empty_choose_city -> {
                (activity as HomeActivity).fallbackToLocationFailed()
            }
        }
    }

    /**
     * Only starts the download here; progress returns through the product LiveData observed in
     * onViewCreated.
     */
    override fun onProductSelected(product: ArProduct) {
        homeViewModel.startDownload(product)
    }

    /**
     * Reloads from the arguments each time. A missing label passes a null id to loadFeeds.
     */
    override fun onRefresh() {
        val label: Label? = requireArguments().getParcelable(ARG_LABEL)
        homeViewModel.loadFeeds(label?.labelId)
    }
}
