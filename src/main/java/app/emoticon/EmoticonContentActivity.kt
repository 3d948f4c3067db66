/*
 * Shows one emoticon group. A view model built from the launching intent supplies preview strings,
 * a state, download progress and completion, and the screen mirrors each one into its binding.
 * Clicks on the action views go to the view model, and so do the activity's start and stop. When
 * completion turns true, the screen opens the keyboard try screen and closes. A separate view
 * model fills the native ad container while showAd is true.
 */
package app.emoticon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import app.binding.EmoticonContentBinding
import app.keyboard.util.ShareUtils
import app.keyboard.util.StatusBarStyler
import base.BaseBindActivity
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity
import com.bralerix.ui.KeyboardNewTryActivity
import com.halokeyboard.led.theme.rgb.R
import emoticon.viewmodel.EmoticonContentViewModel
import emoticon.viewmodel.EmoticonContentViewModelFactory
import emoticon.viewmodel.EmoticonState

/**
 * Emoticon group detail: its emoticons and one action (download, try, delete) following the view
 * model's state.
 */
class EmoticonContentActivity : BaseBindActivity<EmoticonContentBinding>(), View.OnClickListener {

    /**
     * The factory is handed this activity's intent, which createIntent fills with the entity under
     * key_emoticon.
     */
    private val viewModel: EmoticonContentViewModel by viewModels { EmoticonContentViewModelFactory(intent) }

    private val adViewModel: NativeAdSlotViewModel by viewModels { AdSlotViewModelFactory("themeNativeBanner", "emoticon") }

    private val previews = ArrayList<String>()

    override fun createBinding(): EmoticonContentBinding = EmoticonContentBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setOnClickListener(this)
        binding.termsList.layoutManager = LinearLayoutManager(this)
        binding.termsList.adapter = PreviewAdapter()
        viewModel.previews.observe(this) {
            // Copies into the adapter's own list and redraws it whole, so the adapter never holds
            // the view model's list.
            previews.clear()
            previews.addAll(it)
            binding.termsList.adapter?.notifyDataSetChanged()
        }
        viewModel.state.observe(this) { onStateChanged(it) }
        viewModel.progress.observe(this) {
            binding.setProgress(it)
            // A progress of 42 shows as 42%.
            binding.setText("$it%")
        }
        viewModel.completed.observe(this) {
            // Only true acts; false leaves the screen as it is.
            if (it) {
                startActivity(KeyboardNewTryActivity.createIntent(this, true))
                finish()
            }
        }
        viewModel.showAd.observe(this) {
            // False hides the container entirely, so no empty space is left for it.
            if (it) adViewModel.show(binding.adContainer) else binding.adContainer.visibility = View.GONE
        }
    }

    private fun onStateChanged(state: EmoticonState) {
        // One action view shows per state; DOWNLOADING shows the progress alone.
        binding.setVisible(state == EmoticonState.DOWNLOADING)
        binding.actionButton.visibility = if (state == EmoticonState.DOWNLOAD) View.VISIBLE else View.GONE
        binding.termsText.visibility = if (state == EmoticonState.ADD) View.VISIBLE else View.GONE
        binding.sharePrompt.visibility = if (state == EmoticonState.ADDED) View.VISIBLE else View.GONE
        binding.termsAddedText.visibility = if (state == EmoticonState.DELETE) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.homescreenIcon -> finish()
            binding.previewIcon -> ShareUtils.shareText(this, getString(R.string.text_terms_share_content))
            binding.actionButton -> viewModel.startDownload()
            // termsText, which shows only in the ADD state, calls refresh rather than a download.
            binding.termsText -> viewModel.refresh()
            binding.termsAddedText -> viewModel.removeFromLibrary()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String = "EmoticonContentActivity"

    private inner class PreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // simple_list_item_1 has a TextView as its root, which is why onBindViewHolder can
            // cast itemView.
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = previews[position]
        }

        override fun getItemCount(): Int = previews.size
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, emoticon: EmoticonEntity): Intent {
            // The entity is stored as an extra, so EmoticonEntity must be Serializable or
            // Parcelable for this call to compile.
            return Intent(context, EmoticonContentActivity::class.java).putExtra("key_emoticon", emoticon)
        }
    }
}
