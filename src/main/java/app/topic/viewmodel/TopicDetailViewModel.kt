/*
 * Loads one topic by id in the view-model coroutine scope and publishes the outcome through
 * LiveData. It first calls getSavedProducts for the home module, then fetches the topic detail. On
 * success it posts the topic subject and its content list, and on failure it posts the error.
 * showItems2 exposes the inherited showItems, so it shares the list that the base class
 * publishes.
 */
package app.topic.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.topic.data.model.TopicDetail
import kotlinx.coroutines.launch
import app.home.ArProductViewModel
import app.home.api.HomeRepository

class TopicDetailViewModel(
    private val repository: HomeRepository,
    _productRefresh: MutableLiveData<ArProduct>
) : ArProductViewModel(repository,_productRefresh) {

    val showItems2: LiveData<ArrayList<BaseShowItem>> = showItems
    private val mutableTopicDetail = MutableLiveData<TopicDetail>()
    val topicDetail: LiveData<TopicDetail> = mutableTopicDetail
    private val mutableError = MutableLiveData<Result.Error>()
    val error: LiveData<Result.Error> = mutableError

    fun loadTopicDetail(id: Long) {
        viewModelScope.launch {
            // The fetch below starts only after this call returns, and its return value is not
            // used here.
            repository.getSavedProducts(ModuleFrom.HOME)
            val showItems = arrayListOf<BaseShowItem>()

            // Result variants other than Success and Error publish nothing.
            when (val ret = repository.fetchTopicDetail(id)) {
                is Result.Success -> {
                    mutableTopicDetail.value = ret.data.subject
                    // A null contentList leaves showItems empty, so an empty list is still posted.
                    ret.data.subject.contentList?.let { showItems.addAll(it) }
                    this@TopicDetailViewModel.showItems.value = showItems
                }
                is Result.Error -> mutableError.value = ret
                else -> {
                }
            }
        }
    }

}
