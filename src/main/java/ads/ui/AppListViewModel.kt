/*
 * Shows a bottom-sheet dialog where the user searches a list of apps and picks one, then reports
 * the pick through a shared flow. showAppListDialog builds the dialog and starts a collector on
 * appList that fills the adapter. It then calls fetchAppList for the first full list, and each
 * search-text change calls searchPkg for a filtered list. Dismissing the dialog cancels the
 * collector and clears the dialog and adapter, so the next call starts fresh; onCleared triggers
 * the same cleanup when the ViewModel is destroyed.
 */
package ads.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.AppListAdapter
import app.manager.AppListManager
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.AppInfo
import com.bralerix.application.IMEApplication
import dialog.ExpandedBottomSheetDialog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppListViewModel(context: Context) : ViewModel() {
    private val appRepository: AppListManager = AppListManager(context)
    private var dialog: ExpandedBottomSheetDialog? = null
    private var adapter: AppListAdapter? = null
    /**
     * Holds the collector for the open dialog, so dismissing can stop it and repeated opens don't
     * stack collectors.
     */
    private var appListCollectJob: Job? = null

    /**
     * A default MutableSharedFlow has no replay, so a value emitted while nobody collects is
     * dropped.
     */
    private val appListFlow = MutableSharedFlow<List<AppInfo>>()
    private val selectedAppFlow = MutableSharedFlow<Pair<AppInfo, Int>>()

    val appList: SharedFlow<List<AppInfo>>
        get() = appListFlow

    /**
     * The pair holds the picked app and the groupBreathPosition that was passed to
     * showAppListDialog.
     */
    val selectedApp: SharedFlow<Pair<AppInfo, Int>>
        get() = selectedAppFlow

    suspend fun fetchAppList() {
        val list = appRepository.queryAppList()
        appListFlow.emit(list)
    }

    suspend fun searchPkg(key: String?) {
        // Queries the repository again on every call instead of filtering a cached list. A null
        // key keeps every app; otherwise matching is a case-insensitive substring test, so key
        // "ca" keeps "Camera" and "Calculator".
        appListFlow.emit(appRepository.queryAppList().asSequence().filter { key == null || it.appName.contains(key, true) }.toList())
    }
    @SuppressLint("ClickableViewAccessibility")
    fun showAppListDialog(context: Context?, groupBreathPosition: Int) {
        // Only one dialog at a time; a null context makes the whole call do nothing.
        if (dialog?.isShowing == true) return
        if (context != null) {
            dialog = ExpandedBottomSheetDialog(context)
            val view = View.inflate(context, R.layout.dialog_bottom_sheet_app_list, null)
            dialog?.setContentView(view)
            dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            val viewMask = view.findViewById<View>(R.id.viewMask)
            val touchView = view.findViewById<View>(R.id.touchView)
            val rvApps = view.findViewById<RecyclerView>(R.id.rvApps)
            val searchEdit = view.findViewById<EditText>(R.id.etSeatch)
            val loading = view.findViewById<LottieAnimationView>(R.id.progress)
            loading.playAnimation()
            viewMask.setOnClickListener {
                dialog?.dismiss()
            }
            touchView.setOnClickListener {
                dialog?.dismiss()
            }
            // Returning false leaves normal touch handling (focus, keyboard) to the EditText; this
            // only turns the cursor back on when the finger lifts.
            searchEdit.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    searchEdit.isCursorVisible = true
                }
                false
            }
            searchEdit.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        try {
                            searchEdit.isCursorVisible = false
                            val imm = IMEApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
                        } catch (_: Exception) {
                        }
                    }
                    return@setOnEditorActionListener true  // consume.
                }
                false // pass on to other listeners.
            }
            searchEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Every text change launches its own search, so the adapter shows
                        // whichever filtered list is emitted last.
                        viewModelScope.launch {
                            searchPkg(it.toString())
                        }
                    }
                }
                override fun afterTextChanged(s: Editable?) {

                }
            })
            adapter = object : AppListAdapter() {
                override fun onAppClicked(app: AppInfo) {
                    // The selection carries the position captured when the dialog opened, not one
                    // taken from the list row.
                    dialog?.dismiss()

                    viewModelScope.launch {
                        try {
                            selectedAppFlow.emit(app to groupBreathPosition)
                        } catch (e: Exception) {
                        }
                    }

                }
            }
            rvApps.layoutManager = LinearLayoutManager(context)
            rvApps.adapter = adapter
            // This is the single cleanup path: the mask, touch view, app click and onCleared all
            // go through dismiss.
            dialog?.setOnDismissListener {
                try {
                    searchEdit.isCursorVisible = false
                    val imm = IMEApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
                } catch (_: Exception) {
                }
                appListCollectJob?.cancel()
                appListCollectJob = null
                dialog = null
                adapter = null
            }
            dialog?.show()
            // The collector is launched before the fetch below, so it is already subscribed when
            // the first list is emitted and that list is not dropped.
            appListCollectJob = viewModelScope.launch {
                appList.collect(object : FlowCollector<List<AppInfo>> {
                    override suspend fun emit(value: List<AppInfo>) {
                        // The first list hides the loading animation; later lists only replace the
                        // adapter data.
                        loading.cancelAnimation()
                        loading.visibility = View.GONE
                        adapter?.setApps(value)
                    }
                })
            }
            viewModelScope.launch {
                fetchAppList()
            }
        }
    }
    override fun onCleared() {
        // Dismissing runs the dismiss listener, which also cancels the collector job.
        dialog?.dismiss()
        dialog = null
        adapter = null
        super.onCleared()
    }

    /**
     * Supplies the context to the constructor, which a no-argument ViewModel factory could not do.
     */
    class Factory(private val context: Context) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AppListViewModel(context) as T
        }
    }
}
