/*
 * Backs a terms screen from a TermsResources intent extra, exposing content, ad visibility and a
 * download state as LiveData. downloadTerms runs a timed, randomized progress sequence and then
 * saves the resource. step overrides the saved type when state is computed, so downloadTerms,
 * addTerms and deleteTerms set step before calling updateState.
 */
package terms2

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.Analytics
import app.terms2.TermsManager
import event.EventParams
import com.bralerix.terms.model.Terms
import com.bralerix.terms.model.TermsResources
import com.bralerix.terms.ui.TermsContentActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random
import store.products.Subscribes

class TermsContentViewModel(intent: Intent) : ViewModel() {

    private var started : Boolean = false
    private var terms: TermsResources? = intent.getSerializableExtra(TermsContentActivity.RESOURCE_KEY) as TermsResources?

    private val adFree: Boolean = Subscribes.getSubscribed()

    private val termsListData = MutableLiveData<java.util.ArrayList<Terms>>()

    val termsList: LiveData<java.util.ArrayList<Terms>> = termsListData

    private val showAdData = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = showAdData

    private val notFoundData = MutableLiveData<Boolean>(false)
    val notFound: LiveData<Boolean> = notFoundData

    private val stateData = MutableLiveData<TermsDownloadState>()
    val state: LiveData<TermsDownloadState> = stateData

    private val progressData = MutableLiveData(0)
    val progress: LiveData<Int> = progressData

    private val refreshData = MutableLiveData<Boolean>(false)
    val refresh: LiveData<Boolean> = refreshData

    private val stepInit = 0
    private val stepDownloading = 1
    private val stepAdding = 2
    private var firstCheck: Boolean = true

    private var step = stepInit

    /**
     * With no extra, only notFound is raised; content and state stay unset.
     */
    init {
        showAdData.value = !adFree
        if (terms == null) {
            notFoundData.value = true
        }
        else {
            loadContent()
        }
    }

    /**
     * step stays stepAdding until a delete, so later refreshes keep reporting ADD.
     */
    private fun addTerms() {
        step = stepAdding
        updateState()
        terms?.let {
            if (it.type == 1) {
                return
            }
            // type 1 marks the resource as saved; one that is already saved is not saved again.
            it.type = 1
            TermsManager.saveResources(it)
        }
    }

    private fun reportDownload() {
        val builder: EventParams.Builder = EventParams.builder()
        terms?.subCategory?.let {
            builder.put("name", it)
        }
        Analytics.getInstance().logEventFiltered(
            "terms_download",
            builder.build(),
            2
        )
    }

    /**
     * Priority: a step in progress wins, then a saved resource (DELETE once on the first check
     * unless isResData, ADDED afterwards), else DOWNLOAD.
     */
    private fun updateState() {
        terms?.let { terms ->
            if (step == stepDownloading) {
                stateData.value = TermsDownloadState.DOWNLOADING
                return
            }
            if (step == stepAdding) {
                stateData.value = TermsDownloadState.ADD
                return
            }
            if (terms.type == 1) {
                if (firstCheck && !terms.isResData) {
                    stateData.value = TermsDownloadState.DELETE
                    firstCheck = false
                    return
                }
                stateData.value = TermsDownloadState.ADDED
                return
            }
            stateData.value = TermsDownloadState.DOWNLOAD
        }
    }

    private fun loadContent() {
        terms?.let { terms ->
            terms.content?.let {
                if (it.isNotEmpty()) {
                    termsListData.value = it
                }
            }
            updateState()
        }
    }

    /**
     * Recomputes state and sets refresh to true; nothing in this class sets refresh back to false.
     */
    fun refreshState() {
        terms?.let {
            updateState()
            refreshData.value = true
        }
    }

    fun deleteTerms() {
        terms?.let { terms ->
            if (terms.type == 0) {
                return
            }
            terms.type = 0
            step = stepInit
            TermsManager.removeResources(terms)
            stateData.value = TermsDownloadState.DOWNLOAD
        }
    }

    /**
     * started becomes true at the first onStop, so only later starts re-post showAd, and only when
     * it is already true, which notifies observers again.
     */
    fun onStart() {
        if (started) {
            if (showAd.value == true) {
                showAdData.value = true
            }
        }
    }

    fun onStop() {
        if (!started) {
            started = true
        }
    }

    fun downloadTerms() {
        viewModelScope.launch {
            step = stepDownloading
            updateState()
            reportDownload()
            var preProgress = 0
            // Three 600 ms steps, each picking a value from the previous one up to 33 higher, e.g.
            // 0 to 20 to 41 to 70, so the value stays at most 99 before the jump to 100.
            for (i in 0..2) {
                delay(600)
                preProgress = (preProgress..preProgress + 33).random(Random)
                progressData.value = preProgress
            }
            progressData.value = 100
            addTerms()
        }
    }
}
