/*
 * Backs an emoticon detail screen for the EmoticonEntity passed in the intent under
 * "key_emoticon". Without an entity it shows the empty view; with one it publishes its preview
 * strings and a state for the action button. startDownload fakes progress over about 1.8 seconds,
 * logs an analytics event, then marks the entity type 1 and saves it to EmoticonStore;
 * removeFromLibrary sets type 0 and removes it. The stage field outranks the entity type when
 * state is worked out.
 */
package emoticon.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.Analytics
import app.store.EmoticonStore
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity
import event.EventParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import store.products.Subscribes

class EmoticonContentViewModel(intent: Intent) : ViewModel() {
    
    /**
     * Values for stage; downloading and add override the state taken from the entity type.
     */
    private val initialStage = 0
    private val downloadingStage = 1
    private val addStage = 2

    /**
     * Null when the extra is missing, and then every method below does nothing.
     */
    private var emoticon = intent.getSerializableExtra("key_emoticon") as EmoticonEntity?
    private val adFree = Subscribes.isSubscribed()
    
    private val previewsMutable = MutableLiveData<ArrayList<String>>()
    val previews: LiveData<ArrayList<String>> = previewsMutable

    private val showAdMutable = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = showAdMutable

    private val showEmptyMutable = MutableLiveData(false)
    val showEmpty: LiveData<Boolean> = showEmptyMutable

    private val stateMutable = MutableLiveData<EmoticonState>()
    val state: LiveData<EmoticonState> = stateMutable

    private val progressMutable = MutableLiveData(0)
    val progress: LiveData<Int> = progressMutable

    private val completedMutable = MutableLiveData(false)
    val completed: LiveData<Boolean> = completedMutable

    private var stopped = false
    private var stage: Int = initialStage
    private var canDelete = true

    init {
        // The ad shows only to non-subscribers.
        showAdMutable.value = !adFree
        if (emoticon == null) {
            showEmptyMutable.value = true
        } else {
            loadPreviews()
        }
    }

    /**
     * The add stage is set before saving, so the state reads ADD; an entity already of type 1 is
     * not saved again.
     */
    private fun addToLibrary() {
        stage = addStage
        updateState()
        emoticon?.let { e ->
            if (e.type == 1) return
            e.type = 1
            EmoticonStore.saveEntity(e)
        }
    }

    private fun trackDownload() {
        val builder = EventParams.builder()
        // The name parameter is added only when the title is not null.
        emoticon?.title?.let { builder.put("name", it) }
        Analytics.getInstance().logEventFiltered("textface_download", builder.build(), 2)
    }

    /**
     * After a download, stage stays at addStage, so a later refresh still shows ADD.
     */
    private fun updateState() {
        val e = emoticon ?: return
        if (stage == downloadingStage) stateMutable.value = EmoticonState.DOWNLOADING
        else if (stage == addStage) stateMutable.value = EmoticonState.ADD
        else if (e.type == 1) {
            // Deletion is offered only once, and never for bundled emoticons
            if (canDelete && !e.isResData) {
                stateMutable.value = EmoticonState.DELETE
                // Cleared so the next update shows ADDED instead of DELETE.
                canDelete = false
            } else stateMutable.value = EmoticonState.ADDED
        } else stateMutable.value = EmoticonState.DOWNLOAD
    }

    private fun loadPreviews() {
        emoticon?.arr?.let { arr ->
            if (!arr.isEmpty()) {
                previewsMutable.value = arr
            }
        }
        updateState()
    }

    fun refresh() {
        emoticon?.let {
            updateState()
            // Set only when an entity exists.
            completedMutable.value = true
        }
    }

    fun removeFromLibrary() {
        emoticon?.let { e ->
            if (e.type == 0) return
            e.type = 0
            EmoticonStore.removeEntity(e)
            stateMutable.value = EmoticonState.DOWNLOAD
        }
    }

    fun startDownload() {
        viewModelScope.launch {
            stage = downloadingStage
            updateState()
            trackDownload()
            // Simulated progress: three steps of up to 33 percent each
            var percent = 0
            repeat(3) {
                delay(600)
                // Starting at 0, the first step picks from 0 to 33, say 20; the next from 20 to
                // 53, say 40; the last from 40 to 73. Three steps reach at most 99.
                percent = (percent..percent + 33).random()
                progressMutable.value = percent
            }
            // Always ends at 100, whatever the random steps reached.
            progressMutable.value = 100
            addToLibrary()
        }
    }

    fun onStart() {
        if (stopped) {
            // Sets true again only when it is already true, which notifies observers once more
            // after the screen restarts.
            if (showAd.value == true) {
                showAdMutable.value = true
            }
        }
    }

    fun onStop() {
        // Never reset, so every later onStart takes this path.
        if (!stopped) stopped = true
    }
}
