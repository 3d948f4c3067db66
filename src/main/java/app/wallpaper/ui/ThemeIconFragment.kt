/*
 * Shows a theme suit's icons in a list, lets the user select them, and hands installing and
 * unlocking to IconChangeViewModel. initViews reads the suit from the arguments and builds
 * ChangeIconAdapter. It then starts collecting eleven flows from the view models and the adapter
 * into handler objects before it loads the icons. A coin unlock goes through GemBalanceImpl: the
 * coin button sets unlockPending and spends, and the balance observer unlocks every row only while
 * that flag is set. The limited event and its watch dialog compare watchedCount with unlockCount,
 * and onDestroyView releases the adapter's unlocker, the dialog and the event view.
 */
package app.wallpaper.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ads.ui.AppListViewModel
import ads.ui.IconChangeViewModel
import app.binding.LimitCountBinding
import app.binding.ThemeIconBinding
import app.home.ChangeIconAdapter
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.ui.IconHelpActivity
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconData
import config.store.ConfigManager
import config.store.KeyValueStore
import config.store.PrefUtils
import dialog.MessageDialogFragment
import gems.GemBalanceImpl
import kotlinx.coroutines.launch
import store.products.Subscribes
import toast.ToastHelper
import uikit.onThrottleClick

/**
 * The icon page of a theme suit: binds the suit's icons to apps and installs them, like
 * ChangeIconFragment. A locked suit (coin mode) unlocks its icons one by one with a reward ad, all
 * at once with coins, or, in the limited event, by watching unlockCount ads.
 */
class ThemeIconFragment : BaseBindingFragment<ThemeIconBinding>() {

    companion object {
        /**
         * These two argument keys must match the ones initViews reads back; source may be null.
         */
        fun newInstance(wallpaper: Wallpaper, source: String?) = ThemeIconFragment().apply {
            arguments = Bundle().apply {
                putParcelable("wallpaper", wallpaper)
                putString("source", source)
            }
        }
    }

    var wallpaper: Wallpaper? = null
    var source: String? = null
    var iconAdapter: ChangeIconAdapter? = null
    /**
     * Both view models are scoped to this fragment and built by their factories on first access,
     * which needs the fragment attached for requireContext().
     */
    val installViewModel: IconChangeViewModel by viewModels {
        IconChangeViewModel.IconChangeViewModelFactory(requireContext())
    }
    val coinViewModel: AppListViewModel by viewModels { AppListViewModel.Factory(requireContext()) }
    /** A locked suit: its icons must be unlocked before they are installed. */
    var isCoinMode = false
    var allUnlocked = false
    /** Non-null while a batch install runs. */
    var selectedIcons: List<IconData>? = null
    var selectedPair: Pair<IconData, Int>? = null
    var pendingKey: String? = null
    var adCallback: MessageDialogFragment? = null
    var watchDialog: Dialog? = null
    var limitViewBinding: LimitCountBinding? = null
    var watchedCount = 0
    /**
     * This is the number of ads the limited event needs; it is shown as watchedCount/unlockCount,
     * e.g. 1/3.
     */
    val unlockCount = 3
    /**
     * Read once when the fragment is constructed; the coin button's label and every spend use this
     * price.
     */
    private val cost = ConfigManager.getInstance().getString("icon_set_price").toInt()
    /**
     * The value is true when a spend lacked coins and false when it succeeded; null matches
     * neither branch of the observer below.
     */
    private val coinBalance: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()
    /** Set by the coin button so that only its own spend result unlocks. */
    private var unlockPending = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ThemeIconBinding.inflate(inflater, container, false)

    override fun initViews() {
        wallpaper = arguments?.getParcelable("wallpaper")
        source = arguments?.getString("source")
        val icons = wallpaper?.iconContent?.iconConfigs
        // An empty or missing icon list shows the empty state and returns before the adapter is
        // made, so iconAdapter stays null and the methods that read it return early.
        if (icons.isNullOrEmpty()) {
            binding.noThemeIcon.visibility = View.VISIBLE
            binding.haveThemeIcon.visibility = View.GONE
            binding.loadingLayout.progressAnimation.visibility = View.GONE
            binding.tvInstallAll.visibility = View.GONE
            binding.unlockByCoin.visibility = View.GONE
            return
        }
        binding.noThemeIcon.visibility = View.GONE
        // A suit with no lock record also counts as locked, because a null type is not equal to 0.
        isCoinMode = wallpaper?.lock?.type != 0
        // Rows offer unlocking only in coin mode, and the view model does the unlocking for the
        // adapter until onDestroyView clears it.
        iconAdapter = ChangeIconAdapter(wallpaper?.title ?: "", "theme").apply {
            unlockEnabled = isCoinMode
            setUnlocker(installViewModel)
        }
        binding.rvIcons.layoutManager = LinearLayoutManager(context)
        binding.rvIcons.adapter = iconAdapter
        // The count starts at 0 because no icon is selected yet.
        binding.tvInstallAll.text = getInstallCountText("0")
        binding.loadingLayout.progressAnimation.playAnimation()

        binding.tvSelect.setOnClickListener { onSelectClick() }
        binding.ivHelp.setOnClickListener { IconHelpActivity.launch(requireActivity()) }
        binding.unlockByCoin.text = getString(R.string.unlock_all_by_n_coins, cost.toString())
        // The flag marks the next balance answer as this button's; without it, an answer from
        // another spend would unlock the whole suit.
        binding.unlockByCoin.onThrottleClick {
            unlockPending = true
            GemBalanceImpl.instance.spend(cost)
        }
        binding.tvInstallAll.onThrottleClick { installSelected() }

        // This is non-null here because it was just assigned; the lambdas below capture this local
        // instead of the field.
        val adapter = iconAdapter!!
        // Each collector runs in the view's lifecycle scope, so it is cancelled with the view and
        // started again for the next one. They are launched before loadIcons, so they are already
        // collecting when its states arrive.
        viewLifecycleOwner.lifecycleScope.launch { installViewModel.getIconsState().collect(IconListCollector(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { adapter.getEditPositionFlow().collect(ItemMenuShower(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { adapter.getInstallFlow().collect(PreviewUpdater(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { adapter.getIconListFlow().collect(SelectAllLabelUpdater(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { adapter.getUnlockAllFlow().collect(CountLabelUpdater(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { adapter.getUnlockFlow().collect(UnlockResultHandler(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { coinViewModel.selectedApp.collect(SelectionToggler(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { installViewModel.getInstalledIconState().collect(IconAdder(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { installViewModel.getSelectedIconState().collect(IconRemover(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { installViewModel.getUnlockState().collect(PermissionChecker(this@ThemeIconFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { installViewModel.getUnlockResultState().collect(UnlockProgressUpdater(this@ThemeIconFragment)) }
        // Loading runs in the fragment's scope, not the view's, so it keeps going if the view is
        // torn down first.
        lifecycleScope.launch { installViewModel.loadIcons(icons, isCoinMode) }

        // LiveData hands its current value to a new observer, but unlockPending is still false at
        // that point, so that value is dropped.
        coinBalance.observe(viewLifecycleOwner) { insufficient ->
            if (!unlockPending) return@observe
            // The flag is cleared before the check, so a null answer also ends the pending spend.
            unlockPending = false
            if (insufficient == true) {
                ToastHelper.show(requireContext(), getString(R.string.not_enough_coin))
                CoinCenterActivity.start(requireActivity(), "auto", true)
            } else if (insufficient == false) {
                // Each row is unlocked through the adapter and marked, and then the whole list is
                // redrawn once.
                adapter.dataList.forEach {
                    adapter.unlockAllByCoins(it)
                    it.unlock = true
                }
                allUnlocked = true
                showSuccess()
                // showCount true with locked false hides the coin button.
                setBatchButtons(true, false)
                adapter.notifyDataSetChanged()
            }
        }
        triggerLimitCheck()
    }

    /** Subscribers select or clear all; others switch batch mode, the label telling which. */
    private fun onSelectClick() {
        val adapter = iconAdapter ?: return
        // Subscribers have no batch mode: with an empty selection a tap selects every icon, and
        // with any selection it clears them.
        if (Subscribes.subscribed) {
            if (adapter.iconList.isEmpty()) adapter.selectAllIcons() else adapter.clearSelectIcons()
            return
        }
        // The label's text is the mode. While it reads "install in batches", batch mode is off, so
        // a tap turns it on and preselects the non-VIP icons.
        if (binding.tvSelect.text == getString(R.string.install_in_batches)) {
            binding.tvSelect.text = getString(R.string.cancel_batch)
            adapter.selectNotVipIcons()
            adapter.selectMode = true
            binding.tvInstallAll.visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            binding.unlockByCoin.visibility = View.INVISIBLE
        } else {
            binding.tvSelect.text = getString(R.string.install_in_batches)
            adapter.clearSelectNotVipIcons()
            adapter.selectMode = false
            binding.tvInstallAll.visibility = View.INVISIBLE
            // After a full coin unlock, the coin button stays hidden.
            if (!allUnlocked) binding.unlockByCoin.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    private fun installSelected() {
        val adapter = iconAdapter ?: return
        // Subscribers install every selected icon; other users install only the selected icons
        // that are unlocked.
        val list = if (Subscribes.subscribed) adapter.iconList else adapter.selectedUnlockedList
        if (list.isEmpty()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) adapter.installedIcons.addAll(list)
        pendingKey = null
        selectedIcons = list
        // A copy of the list is submitted, so later changes to the adapter's list do not alter
        // this batch; setting selectedIcons marks the batch as running.
        installViewModel.submitIconList(requireContext(), list.toMutableList())
    }

    /**
     * The limited event: in the launch where a part of this suit was first unlocked, its locked
     * icons can all be unlocked by watching unlockCount ads.
     */
    fun triggerLimitCheck() {
        // Returns without a suit key. It also returns for a free suit, once all icons are
        // unlocked, for subscribers, or once the event has finished.
        val key = wallpaper?.key ?: return
        if (!isCoinMode || allUnlocked || Subscribes.subscribed || PrefUtils.getBoolean("pref_theme_icon_finish", false)) return
        // The key holds the launch count at which part of the suit was unlocked. The event shows
        // only while that equals the current application_create_count: a stored 5 with count 5
        // shows it, but count 6 does not.
        if (!KeyValueStore.containsKey(key) || KeyValueStore.getInt(key, 0) != PrefUtils.getInt("application_create_count")) return
        PrefUtils.putBoolean("pref_theme_icon_limited_unlock", true)
        // A ViewStub can inflate only once, so the binding is kept and reused; onDestroyView
        // clears it so the next view's stub gets inflated.
        if (limitViewBinding == null) {
            limitViewBinding = LimitCountBinding.bind(binding.limitEventViewStub.inflate())
            limitViewBinding!!.shadowLayout.setOnClickListener(BackClickListener(this))
        }
        // The label is refreshed on every check, e.g. 2/3 after two ads.
        limitViewBinding!!.tvLimitCount.text = "$watchedCount/$unlockCount"
    }

    /** The watch dialog of the limited event; each tap on its count plays one ad. */
    fun openWatchAds() {
        // A new dialog is made on each call. Its dismiss listener forgets it, and onDestroyView
        // dismisses any that is still open.
        val dialog = Dialog(requireContext(), R.style.DialogWindow)
        dialog.setContentView(R.layout.dialog_theme_icon_watch)
        val countView = dialog.findViewById<TextView>(R.id.tv_count)
        countView.text = getString(R.string.get_now) + "(" + watchedCount + "/" + unlockCount + ")"
        countView.setOnClickListener(ProgressClickListener(dialog, countView, this))
        dialog.setOnDismissListener { watchDialog = null }
        watchDialog = dialog
        dialog.show()
    }

    fun showSuccess() {
        Toast.makeText(requireContext(), R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

    /** As ChangeIconFragment's: the coin button shows while icons are locked, outside batch mode. */
    fun setBatchButtons(showCount: Boolean, locked: Boolean) {
        // The cases in order: showCount false shows install and hides coin. If the icons are not
        // locked, only coin is hidden. Locked in batch mode shows install and hides coin, and
        // locked outside batch mode shows coin and hides install.
        if (!showCount) {
            binding.unlockByCoin.visibility = View.GONE
            binding.tvInstallAll.visibility = View.VISIBLE
        } else if (!locked) {
            binding.unlockByCoin.visibility = View.GONE
        } else if (binding.tvSelect.text == getString(R.string.cancel_batch)) {
            binding.tvInstallAll.visibility = View.VISIBLE
            binding.unlockByCoin.visibility = View.GONE
        } else {
            binding.unlockByCoin.visibility = View.VISIBLE
            binding.tvInstallAll.visibility = View.GONE
        }
    }

    fun getInstallCountText(count: String): SpannableString {
        // The count is coloured where it first appears in the formatted text; e.g. a count of "12"
        // gets the span over its two characters.
        val fullText = getString(R.string.install_n_icons, count)
        return SpannableString(fullText).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFEE33")),
                fullText.indexOf(count),
                fullText.indexOf(count) + count.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // The view model's state is refreshed on each pause, and the view model gets a context
        // again on each resume.
        installViewModel.refreshState()
    }

    override fun onResume() {
        super.onResume()
        context?.let { installViewModel.onResume(it) }
    }

    override fun onDestroyView() {
        // The adapter's link to the view model, set in initViews, is dropped. Any open watch
        // dialog is closed, and the event binding is forgotten along with this view.
        iconAdapter?.clearUnlocker()
        watchDialog?.dismiss()
        limitViewBinding = null
        super.onDestroyView()
    }
}
