/*
 * The topic screen's content (TopicActivity puts it in R.id.root): the cover, which is the shared
 * element "transition_topic" from the home list, then the topic's name, description and products
 * from TopicDetailViewModel. A product card downloads and opens its content; its map button opens
 * TopicActivity's navigation chooser.
 */
package fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ToastHelper
import app.home.SearchResultAdapter
import app.preview.home.PreviewViewModelFactory
import app.preview.home.ProductListAdapter
import app.topic.viewmodel.TopicDetailViewModel
import app.viewbinding.FragmentTopicBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.topic.TopicActivity

class AuditStatusConfig : Fragment(), View.OnClickListener, ProductListAdapter.ProductClickListener {
    private lateinit var binding: FragmentTopicBinding
    private lateinit var viewModel: TopicDetailViewModel
    private lateinit var adapter: SearchResultAdapter

    companion object {
        /**
         * The values go into the arguments so they survive re-creation. They are read back with
         * requireArguments, and url may be null.
         */
        fun newInstance(subjectId: Long, url: String?): AuditStatusConfig {
            val fragment = AuditStatusConfig()
            fragment.arguments = Bundle().apply {
                putLong("subjectId", subjectId)
                putString("url", url)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTopicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cover the home list showed is set at once, so the shared-element transition lands on it.
        binding.topicCoverSdv.setImageURI(requireArguments().getString("url"))
        binding.topicBackIv.setOnClickListener { requireActivity().onBackPressed() }
        // The provider is scoped to this fragment, so the model lives as long as the fragment
        // rather than the activity.
        viewModel = ViewModelProviders.of(this, PreviewViewModelFactory.getInstance()).get(TopicDetailViewModel::class.java)
        // This fragment is both the product click listener given here and the view click listener
        // bound next. onClick then handles the map button's clicks.
        adapter = SearchResultAdapter(requireContext(), ArrayList(), this)
        adapter.bindListener(this)
        binding.topicRv.layoutManager = LinearLayoutManager(context)
        binding.topicRv.adapter = adapter
        // The observers are tied to viewLifecycleOwner, so they go away with the view and are
        // added again when the view is re-created.
        viewModel.topicDetail.observe(viewLifecycleOwner) {
            binding.topicName.text = it.name
            binding.topicDesc.text = it.description
            // The logo is used only when no cover url came in the arguments, so it never replaces
            // the shared-element image.
            if (TextUtils.isEmpty(requireArguments().getString("url"))) binding.topicCoverSdv.setImageURI(it.logoUrl)
        }
        viewModel.showItems2.observe(viewLifecycleOwner) {
            adapter.setItems(it)
            adapter.notifyDataSetChanged()
        }
        // indexOf depends on the items' equals, and a product not in the list is ignored. The
        // product is passed as the payload, so the adapter can rebind only that row.
        viewModel.product.observe(viewLifecycleOwner) {
            val index = adapter.getItems().indexOf(it)
            if (index >= 0) adapter.notifyItemChanged(index, it)
        }
        viewModel.error.observe(viewLifecycleOwner) {
            ToastHelper.makeToast(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
        }
        // This runs on every view creation, so a view re-created from the back stack requests the
        // topic again.
        viewModel.loadTopicDetail(requireArguments().getLong("subjectId"))
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.product_map_navi) {
            (activity as TopicActivity).showNavigationChooser(v.tag as BaseShowItem)
        }
    }

    override fun onProductSelected(product: ArProduct) {
        // Download progress comes back through viewModel.product, whose observer above refreshes
        // that product's row.
        viewModel.startDownload(product)
    }
}
