/*
 * Drives a product search screen: search records the keyword in history, then fetches products
 * through the repository and publishes display items, or a single placeholder item when nothing
 * matched or the network was unavailable. Results flow through the show-items LiveData inherited
 * from ArProductViewModel, also exposed as showItems2. Keyword history lives in its own LiveData,
 * loaded once at construction and rewritten by saveHistory and clearHistory. All repository work
 * runs in viewModelScope coroutines, which are cancelled when the model is cleared.
 */
package app.home.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.home.ArProductViewModel
import app.home.api.HomeRepository
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.home.data.model.search.SearchHistory
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import kotlinx.coroutines.launch

class SearchViewModel (
    private val homeRepository: HomeRepository,
    _productRefresh: MutableLiveData<ArProduct>,
) : ArProductViewModel(homeRepository, _productRefresh) {
    val showItems2: LiveData<ArrayList<BaseShowItem>> = showItems
    init {
        // Starts with null rather than an empty list, so "no search yet" stays distinct from the
        // empty list that search posts for a blank keyword.
        showItems.value = null
    }
    private val historyLive = MutableLiveData<SearchHistory>()
    init {
        // Init blocks and property initialisers run in declaration order, so this must stay below
        // historyLive or it would write to an uninitialised field.
        this.loadHistory()
    }
    val historyData: LiveData<SearchHistory> = this.historyLive

    fun reset() {
        // Empties the list before dropping it, so anything still holding that same list instance
        // also sees it empty.
        showItems.value?.clear()
        showItems.value = null
        // Re-assigning the same history object notifies observers again, so the history view is
        // redrawn after the results are cleared.
        this.historyLive.value = this.historyLive.value
    }

    fun search(keyWord: String?) {
        viewModelScope.launch  {
            homeRepository.getSavedProducts(ModuleFrom.HOME)
            val data = ArrayList<BaseShowItem>()

            // A blank keyword posts an empty list and makes no fetch request.
            if (TextUtils.isEmpty(keyWord)) {
                showItems.value = data
                return@launch
            }
            saveHistory(keyWord!!)

            val  result = homeRepository.fetchProducts(keyWord)
            println(result)
            if (result is Result.Success) {
                val resp = result.data
                if (resp.feedList != null) {
                    // Each feed can contribute both its content and its subject, so three feeds
                    // with content only, plus one also carrying a subject, yield five items.
                    for (feed in resp.feedList!!) {
                        if (feed.content != null) {
                            data.add(feed.content!!)
                        }
                        if (feed.subject != null) {
                            data.add(feed.subject!!)
                        }
                    }
                }
                if (data.size == 0) {
                    val emptyItem = EmptyProduct(PreviewApplication.application!!.getString(R.string.search_empty_txt), R.mipmap.ic_search_emtpy)
                    // The placeholder gets itemType -1, the same marker the no-network row below
                    // uses.
                    emptyItem.itemType = -1
                    data.add(emptyItem)
                }
                showItems.value = data

            } else if (result is Result.NoNetwork) {
                val emptyItem = EmptyProduct(PreviewApplication.application!!.getString(R.string.search_no_network_txt), R.mipmap.ic_search_no_network)
                emptyItem.itemType = -1
                data.add(emptyItem)
                showItems.value = data
            } else {

                // Any other result re-posts the current value unchanged, which notifies observers
                // and keeps the previous list on screen.
                showItems.value = showItems.value
            }
        }
    }

    fun loadHistory() {
       viewModelScope.launch {
            historyLive.value = homeRepository.getSearchHistory()
        }
    }

    fun saveHistory(k: String) {
        viewModelScope.launch {
            // Edits the object already held by the LiveData in place, then posts it again below.
            var his = historyLive.value
            if (his == null) {
                his = SearchHistory(hisList = arrayListOf(k))
            } else {
                // Removing and then inserting at index 0 moves a repeated keyword to the front
                // instead of duplicating it. For example, history [a, b, c] with keyword b becomes
                // [b, a, c].
                his.hisList?.remove(k)
                his.hisList?.add(0, k)
                // Caps the history at ten entries by dropping the last, which is the oldest.
                if (his.hisList!!.size > 10) {
                    his.hisList!!.removeLast()
                }
            }

            homeRepository.saveSearchHistory(his)
            historyLive.value = his
        }
    }

    fun clearHistory() {
       viewModelScope.launch {
            homeRepository.clearSearchHistory()
            // Null leaves observers with no history, the same state as before loadHistory
            // completes.
            historyLive.value = null
        }
    }
    fun clearShowItems() {
        // Clears the list in place without posting, so observers are not notified.
        showItems.value?.clear()
    }
}
