/*
 * Lets the user search for and pick a city from a list supplied by the activity-scoped
 * HomeViewModel. onViewCreated wires it together: it observes the selected city, the city list and
 * the sort index, attaches a CityListAdapter whose row clicks come back to onClick, adds a
 * letter-header decoration, sets up the fast index and the search box, and then asks the view
 * model to load cities. Text changes and submits call back into the view model, and its LiveData
 * updates refresh the list.
 */
package app.home

import android.graphics.Color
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AppState
import app.core.ArAppHelper
import app.core.StatusBarHelper
import app.dialog.LetterIndexDecoration
import app.preview.home.PreviewViewModelFactory
import app.viewbinding.FragmentCityBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.city.City
import com.talvaro.insight.comlibs.utils.DisplayUtil
import java.util.Locale

class CitySearchFragment : Fragment(), View.OnClickListener, SearchView.OnQueryTextListener {
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var adapter: CityListAdapter
    private lateinit var binding : FragmentCityBinding

    /**
     * Runs on each selectedCity emission. With an empty name, the label shows locationDesc only
     * when it equals the literal checked below, and a fixed failure text otherwise. With a name,
     * the label gets a fixed prefix and the name view shows AppState.selectedCity, not city.name.
     */
    fun updateLocation(city: City) {
        if (city.name == "") {
            if (city.locationDesc != "定位中") {
                binding.locationCityLabel.text = "定位失败：GPS定位"
            } else {
                binding.locationCityLabel.text = city.locationDesc
            }
        } else {
            binding.locationCityLabel.text = "当前城市:"
            binding.locationCityName.text = AppState.selectedCity
        }
    }

    /**
     * Replaces the adapter's list wholesale and redraws every row, then shows emptyTip only when
     * the new list has zero cities.
     */
    fun updateCityList(list: ArrayList<City>) {
        adapter.list = list
        adapter.notifyDataSetChanged()

        if (list.size == 0) {
            binding.emptyTip.visibility = View.VISIBLE
        } else {
            binding.emptyTip.visibility = View.GONE
        }
    }

    /**
     * The tag is the City bound by CityListAdapter. After selecting it in the view model, clicking
     * searchCancel reuses that handler to leave the screen through onBackPressed.
     */
    override fun onClick(v: View?) {
        val city = v?.tag as City
        homeViewModel.selectCity(city)
        binding.searchCancel.performClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCityBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Hides the soft keyboard when the fragment is destroyed, since the search field may have
     * opened it.
     */
    override fun onDestroy() {
        super.onDestroy()

        ArAppHelper.hideKeyboard(requireActivity())
    }

    /**
     * Clearing the text restores the full list, while non-empty text does nothing until it is
     * submitted. Returning false leaves SearchView's own handling in place.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (TextUtils.isEmpty(newText)) {
            homeViewModel.resetCityList()
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the search bar below the status bar by the status-bar height plus 16 dp. For
        // example, a 72 px bar and 48 px for 16 dp give a 120 px top margin.
        val params = binding.searchOperLayout.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = StatusBarHelper.getStatusBarHeight(requireContext()) + StatusBarHelper.dpToPx(requireContext(), 16f)

        // Scoped to the activity, so every fragment of that activity gets this same HomeViewModel
        // instance.
        homeViewModel = ViewModelProviders.of(requireActivity(), PreviewViewModelFactory()).get(
            HomeViewModel::class.java)

        binding.searchCancel.setOnClickListener { view ->
            onBackClick(view)
        }

        homeViewModel.selectedCity.observe(viewLifecycleOwner) { city ->
            updateLocation(city)
        }

        // The adapter must exist before the cityList observer can call updateCityList, which
        // writes to it. It stays empty until the first list arrives.
        val list: ArrayList<City> = ArrayList()
        adapter = CityListAdapter(requireContext(), list, this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        homeViewModel.cityList.observe(viewLifecycleOwner) { list ->
            updateCityList(list)
        }

        homeViewModel.sortIndex.observe(viewLifecycleOwner) { sortIndex ->
            updateIndexName(sortIndex)
        }

        // The decoration reads cityList.value rather than the adapter, so positions line up only
        // while both hold the same list. With no list posted, it gets an empty sort id and a
        // not-selected result.
        binding.recyclerView.addItemDecoration(LetterIndexDecoration(requireContext(), object : LetterIndexDecoration.LetterIndexCallback {
            override fun getSortId(position: Int): String {
                homeViewModel.cityList.value?.let {
                    return it[position].sortId
                }

                return ""
            }

            override fun getUpperSortId(position: Int): String {
                homeViewModel.cityList.value?.let {
                    return it[position].sortId.uppercase(Locale.getDefault())
                }

                return ""
            }

            override fun isSelected(position: Int): Boolean {
                homeViewModel.cityList.value?.let {
                    return it[position].isSelected
                }

                return false
            }
        }))

        setupLetterIndex()
        setupSearchView()

        // Loading is requested last, after every observer is registered, so the LiveData values it
        // produces reach them.
        homeViewModel.loadCities()
    }

    private fun setupSearchView() {
        // Keeps the field expanded and shows a search key on the keyboard, whose press triggers
        // onQueryTextSubmit.
        binding.searchView.setIconifiedByDefault(false)
        binding.searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        val magnifyImage = binding.searchView.findViewById(R.id.search_mag_icon) as ImageView
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        magnifyImage.layoutParams = params

        val searchPlate = binding.searchView.findViewById(R.id.search_plate) as View
        searchPlate.setBackgroundColor(Color.TRANSPARENT)
        val searchTextView = binding.searchView.findViewById(R.id.search_src_text) as SearchView.SearchAutoComplete
        searchTextView.setHintTextColor(resources.getColor(R.color.oasis_sub_text, null))
        searchTextView.hint = resources.getString(R.string.city_search_hint_txt)
        searchTextView.setTextColor(resources.getColor(android.R.color.black, null))
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        val closeButton = binding.searchView.findViewById(R.id.search_close_btn) as ImageView
        val closeParams = closeButton.layoutParams as LinearLayout.LayoutParams
        // A negative 4 dp right margin pulls the close button outward toward the edge.
        closeParams.rightMargin = DisplayUtil.dpToPx(context, -4)
        closeButton.layoutParams = closeParams

        binding.searchView.setOnQueryTextListener(this)
        // Expanding the field and then clearing focus leaves it open but unfocused, so the
        // keyboard does not pop up on entry.
        binding.searchView.isIconified = false
        binding.searchView.clearFocus()
    }

    // Marks the cities under the given letter as selected and scrolls to them
    private fun scrollToLetter(letter: String) {
        // Only the flags on the City objects already held in cityList.value change, and no new
        // value is posted, so the decoration is redrawn directly at the end. The letter must be
        // upper case to match. Rows are walked from the end, so with matches at 3, 4 and 5, each
        // scroll call replaces the pending one and row 3 ends at the top.
        homeViewModel.cityList.value?.let {
            for (index in it.indices.reversed()) {
                val city = it[index]
                val sortKey = city.sortId.uppercase(Locale.getDefault())
                if (sortKey == letter) {
                    city.isSelected = true
                    (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
                } else {
                    city.isSelected = false
                }
            }

            binding.recyclerView.invalidateItemDecorations()
        }
    }

    fun onLetterSelected(letter: String) {
        scrollToLetter(letter)
    }

    fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * A null sort index is ignored; otherwise the fast index view shows the given name.
     */
    fun updateIndexName(sortIndex: String?) {
        if (sortIndex == null) {
            return
        }
        binding.fastIndexView.setIndexName(sortIndex)
    }

    /**
     * The view model does the filtering, and its new cityList value reaches updateCityList through
     * the observer.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        homeViewModel.filterCities(query)
        return false
    }

    private fun setupLetterIndex() {
        binding.fastIndexView.setListener { letter ->
            onLetterSelected(letter)
        }
    }
}
