/*
 * Builds the list of a user's works for the home screen, filters it by keyword and tracks which
 * status tab is selected. Each load method clears allProducts and builds a list headed by one
 * empty-state item of type 2. When the response has contents, it appends them plus a trailing
 * type-3 item, then stores the list in both allProducts and the inherited showItems.
 * filterProducts and showAllProducts read allProducts, so they reflect the most recently finished
 * load. initTabs must run before selectTab or getSelectedTab, because both dereference
 * tabLabels.value with !!.
 */
package app.home.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.NetworkUtils
import app.imagecache.LoginSessionRepository
import app.preview.home.ProductDownloadViewModel
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.AuditPermissionType
import com.talvaro.arworld.preview.ucenter.data.model.UserTabLabel
import data.repository.UserProductRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WorksViewModel (val repository: UserProductRepository) :
    ProductDownloadViewModel(repository) {

    /**
     * Read-only view of the inherited showItems, which every load, filter and showAllProducts
     * call writes.
     */
    val products: LiveData<ArrayList<BaseShowItem>> = showItems

    private val tabLabels = MutableLiveData<ArrayList<UserTabLabel>>()
    val tabLabelsData: LiveData<ArrayList<UserTabLabel>> = tabLabels

    /**
     * Last loaded list, including its empty-state and trailing items; the source for filtering and
     * for showAllProducts.
     */
    private val allProducts = ArrayList<BaseShowItem>()

    private var loadJob: Job? = null

    fun selectTab(tabLabel: UserTabLabel) {
        // A tab stays selected only if it equals tabLabel, so any earlier selection is cleared.
        tabLabels.value!!.forEach {
            it.selected = tabLabel == it
        }

        // Reassigning the same list re-emits it, so observers see the changed flags; mutating the
        // elements alone sends no update.
        tabLabels.value = tabLabels.value
    }

    fun filterProducts(keyword: String?) {
        // A null keyword, or no list loaded yet, leaves the current list unchanged.
        if (keyword == null || showItems.value == null)
            return

        val filteredItems = ArrayList<BaseShowItem>()
        // The empty-state item always heads the filtered list
        val emptyItem = EmptyProduct("换个关键词搜索试试～", R.mipmap.ic_search_emtpy)
        emptyItem.itemType = 2
        filteredItems.add(emptyItem)

        // Only ArProduct names are matched, ignoring case, so the stored empty-state and trailing
        // items never pass. For example, keyword "ar" against a name "AR Demo" yields [empty item,
        // that product].
        for (item in allProducts) {
            if (item is ArProduct) {
                if (item.name.contains(keyword, true)) {
                    filteredItems.add(item)
                }
            }
        }
        showItems.value = filteredItems
    }

    fun getSelectedTab(): UserTabLabel? {
        // Returns the first selected tab, or null when none is selected.
        for (tab in tabLabels.value!!) {
            if (tab.selected) {
                return tab
            }
        }
        return null
    }

    fun initTabs(type:String?) {
        val tabsList = ArrayList<UserTabLabel>()
        tabsList.add(UserTabLabel("审批中", 2, false))
        tabsList.add(UserTabLabel("未过审", 3, false))
        tabsList.add(UserTabLabel("已过审", 4, false))
        // If type is not tabTitles[1], id 1 (selected) is prepended and id 5 appended, giving ids
        // 1–5 with the first selected. Otherwise only ids 2–4 remain, and id 2 is selected.
        if (type != UserCenterFragment.tabTitles[1]) {
            tabsList.add(0, UserTabLabel("待提审", 1, true))
            tabsList.add(UserTabLabel("已上线", 5, false))
        } else {
            tabsList[0].selected = true
        }
        tabLabels.value = tabsList
    }

    fun showAllProducts() {
        // Publishes a copy, so that the next load's clear() leaves the shown list alone.
        showItems.value = ArrayList(allProducts)
    }

    fun loadMyWorks(status: Int) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.getSavedProducts(ModuleFrom.PERSONAL)
            val productsList = ArrayList<BaseShowItem>()
            allProducts.clear()

            // With no network, the list holds just the network-error item, and no request is made.
            if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                val errorItem = EmptyProduct("网络异常，请检查网络", R.mipmap.ic_search_no_network)
                errorItem.itemType = 2
                productsList.add(errorItem)
                allProducts.addAll(productsList)
                showItems.value = productsList
                return@launch
            }

            // Added before the request, so an empty or failed response still shows this
            // empty-state item at the head.
            val errorItem = EmptyProduct(
                "你还没有发表过作品", R.mipmap.ic_empty_list
            )
            errorItem.itemType = 2
            productsList.add(errorItem)

            val response = repository.getUserContents(status)
            if (response is Result.Success) {
                // The trailing type-3 item is appended only when at least one content came back.
                if (response.data.contents.size > 0) {
                    productsList.addAll(response.data.contents)
                    val item = BaseShowItem().apply {
                        itemType = 3
                    }
                    productsList.add(item)
                }
            } else {
                println("error")
            }
            allProducts.addAll(productsList)
            showItems.value = productsList
        }
    }

    /**
     * Same flow as loadMyWorks, but gated on audit permission instead of network, using the
     * PERSONAL_AUDIT module and getUserAuditProducts.
     */
    fun loadAuditWorks(status: Int) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.getSavedProducts(ModuleFrom.PERSONAL_AUDIT)
            val productsList = ArrayList<BaseShowItem>()
            allProducts.clear()
            val hasPermission: AuditPermissionType? = LoginSessionRepository.currentUser?.accountInfo?.hasAuditPermission
            // A missing user or account info gives null here, which also takes the no-permission
            // path.
            if (hasPermission != AuditPermissionType.HAS_AUDIT_PERMISSION) {
                val errorItem = EmptyProduct(
                    "你当前无审核权限", R.mipmap.ic_audit_no_permission
                )
                errorItem.itemType = 2
                productsList.add(errorItem)
                allProducts.addAll(productsList)
                showItems.value = productsList
                return@launch
            }

            val errorItem = EmptyProduct(
                "你还没有发表过作品", R.mipmap.ic_empty_list
            )
            errorItem.itemType = 2
            productsList.add(errorItem)

            val response = repository.getUserAuditProducts(status)
            if (response is Result.Success) {
                if (response.data.contents.size > 0) {
                    productsList.addAll(response.data.contents)
                    val item = BaseShowItem().apply {
                        itemType = 3
                    }
                    productsList.add(item)
                }
            } else {
                println("error")
            }
            allProducts.addAll(productsList)
            showItems.value = productsList
        }
    }

    /**
     * Same flow as loadMyWorks, but the contents come from getUserSubContents.
     */
    fun loadPublishedWorks(status: Int) {
        viewModelScope.launch {
            repository.getSavedProducts(ModuleFrom.PERSONAL)
            val productsList = ArrayList<BaseShowItem>()
            allProducts.clear()

            if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
                val errorItem = EmptyProduct("网络异常，请检查网络", R.mipmap.ic_search_no_network)
                errorItem.itemType = 2
                productsList.add(errorItem)
                allProducts.addAll(productsList)
                showItems.value = productsList
                return@launch
            }

            val errorItem = EmptyProduct(
                "你还没有发表过作品", R.mipmap.ic_empty_list
            )
            errorItem.itemType = 2
            productsList.add(errorItem)

            val response = repository.getUserSubContents(status)
            if (response is Result.Success) {
                if (response.data.contents.size > 0) {
                    productsList.addAll(response.data.contents)
                    val item = BaseShowItem().apply {
                        itemType = 3
                    }
                    productsList.add(item)
                }
            } else {
                println("error")
            }
            allProducts.addAll(productsList)
            showItems.value = productsList
        }
    }
}
