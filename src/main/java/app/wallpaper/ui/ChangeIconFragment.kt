/*
 * Shows the icons of one icon set passed in as an IconBean, lets the user bind icons to apps,
 * install them one at a time or in batches, and unlock a VIP set by spending coins. initViews
 * reads the bean and builds the adapter. initData then loads the icons through IconChangeViewModel
 * and watches the coin balance, and initObserves wires the buttons and collects the flows from the
 * adapter and both view models. Subscription status picks between two selection models.
 * Subscribers use the adapter's iconList with select-all and unselect-all. Everyone else uses a
 * batch mode backed by selectedUnlockedList, and the text of tvSelect doubles as the flag for
 * which mode is active.
 */
package app.wallpaper.ui

import app.home.ChangeIconAdapter
import app.manager.Analytics
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gems.GemBalanceImpl
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.Icon
import com.icon.model.model.IconBean
import com.icon.model.model.IconData
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.ui.IconHelpActivity
import com.bralerix.ui.IconSuccessActivity
import com.bralerix.util.VerticalCenterButton
import config.store.ConfigManager
import app.binding.FragmentChangeIconBinding
import app.settings.ConfirmDialog
import event.EventParams
import kotlinx.coroutines.launch
import store.products.Subscribes
import util.IconInstaller
import toast.ToastHelper
import uikit.onThrottleClick
import ads.ui.AppListViewModel
import ads.ui.IconChangeViewModel

class ChangeIconFragment : BaseBindingFragment<FragmentChangeIconBinding>() {

    companion object {

        /**
         * Key shared by newInstance and initViews; both must use the same string for the bean to
         * round-trip.
         */
        private val ARG_KEY_ICON = "icon"
        /**
         * Checked in onActivityResult; only a RESULT_OK for this code switches the footer to the
         * install button.
         */
        private const val REQUEST_CODE_INSTALL_ICONS_SUCCESS = 5001
        /**
         * The bean goes into the arguments bundle, so initViews can read it again after the
         * fragment is recreated.
         */
        fun newInstance(icon: IconBean): ChangeIconFragment {
            return ChangeIconFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_KEY_ICON,icon)
                }
            }
        }
    }
    /**
     * Set from the bean in initViews and passed to loadIcons through getIconConfigs.
     */
    private var iconConfigs:List<Icon>?=null
    private lateinit var changeIconAdapter: ChangeIconAdapter
    /**
     * Scoped to this fragment and built with the fragment's context through its factory.
     */
    private val iconViewModel : IconChangeViewModel by viewModels {
        IconChangeViewModel.IconChangeViewModelFactory(requireContext())
    }
    /**
     * True when the bean marks the set as VIP; only then can items start locked and the
     * coin-unlock button appear.
     */
    private var isVip=false
    /**
     * Non-null only between a batch submit and the next selected-icon emission, so that collector
     * can tell a batch result from a single install.
     */
    private var selectedIcons:List<IconData>?=null
    fun getIconConfigs(): List<Icon>? {
        return iconConfigs
    }
    private val unlockViewModel: AppListViewModel by viewModels { AppListViewModel.Factory(requireContext()) }
    private var iconBean:IconBean?=null
    /**
     * This is the shared coin balance result, so it can also carry outcomes of coin spends started
     * elsewhere; unlockPending filters those out.
     */
    private var coinBalance: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()
    /**
     * Holds the item and position of a single install in progress; cleared when the selected-icon
     * state emits.
     */
    private var pendingSelection: Pair<IconData, Int>? = null
    /**
     * Image of the icon being installed singly; reset to null when a batch is submitted and after
     * the success screen opens.
     */
    private var pendingImage: String? = null
    /**
     * Kept so a repeated permission request does not stack a second dialog; the dismiss listener
     * clears it.
     */
    private var permissionDialog: ConfirmDialog? = null
    /**
     * Raised just before spend() and consumed by the first coinBalance result, so results from
     * spends started elsewhere are ignored.
     */
    private var unlockPending = false
    /**
     * Read once from config at construction; the config string must parse as an Int. It feeds both
     * spend() and the unlock label.
     */
    private var cost = ConfigManager.getInstance().getString("icon_set_price").toInt()
    /**
     * True for non-VIP sets and, for VIP sets, once every item is unlocked; it decides whether
     * btnUnlock returns when batch mode is cancelled.
     */
    private var allUnlocked = false

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentChangeIconBinding {
        // attachToParent is false because the fragment framework adds the returned view itself.
        return FragmentChangeIconBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Setup runs only when arguments exist, so the fragment is meant to be created through
        // newInstance.
        arguments?.also { args ->
            iconBean= args.getParcelable(ARG_KEY_ICON)
            // The set's title must be non-null here; it is also used later as the analytics
            // "name".
            changeIconAdapter = ChangeIconAdapter(iconBean?.title!!, "icon")
            iconConfigs = iconBean?.iconContent?.iconConfigs
            isVip = iconBean?.isVip == true

            binding.rvIcons.apply {
                adapter = changeIconAdapter
                layoutManager = LinearLayoutManager(context)
            }

            // Paired with clearUnlocker in onDestroyView so the adapter does not keep the view
            // model past the view.
            changeIconAdapter.setUnlocker(iconViewModel)
            binding.btnInstallAll.text = buildInstallCountText("0")
            // Runs until the first icon-list emission in initData stops and hides it.
            binding.includeLoading.progressAnimation.playAnimation()
            initData()
            initObserves()
        }
    }

    /**
     * The icon-state collector and the load request run in separate coroutines because collect
     * suspends for as long as the flow runs. A load placed after it in the same coroutine would
     * never start.
     */
    private fun initData() {
        lifecycleScope.launch {

            iconViewModel.getIconsState().collect { iconList ->
                binding.includeLoading.progressAnimation.cancelAnimation()
                binding.includeLoading.progressAnimation.setVisibility(View.GONE)
                // Non-subscribers start in batch-selection labelling; tvSelect's text is later
                // compared by the click handler, updateButtonVisibility and onResume.
                if (!Subscribes.isSubscribed()){
                    binding.tvSelect.text= getString(R.string.install_in_batches)
                }
                // 更新UI
                changeIconAdapter.setList(iconList)
                // Example: a VIP set of three icons with one locked gives allUnlocked = false. The
                // call below is then updateButtonVisibility(true, true) for a non-subscriber,
                // which shows the coin button.
                allUnlocked = if(isVip) {
                    iconList.all { (it.unlock) }
                } else {
                    true
                }
                // For subscribers or non-VIP sets, the first argument is false, which shows the
                // install button and hides the unlock button.
                updateButtonVisibility(isVip && !Subscribes.isSubscribed(), !allUnlocked)
            }
        }
        lifecycleScope.launch {
            // Set before loadIcons is called, so the adapter knows whether unlocking applies while
            // the list arrives.
            changeIconAdapter.unlockEnabled = isVip
            iconViewModel.loadIcons(getIconConfigs(), isVip)
        }

        // Observed with the fragment as owner, not the view lifecycle. A null result clears
        // unlockPending but takes neither branch.
        coinBalance.observe(this) { insufficient ->
            if (!unlockPending) return@observe
            unlockPending = false
            if (insufficient==true) {
                ToastHelper.show(requireContext(), resources.getString(R.string.not_enough_coin))
                openCoinCenter()
            } else if (insufficient == false) {
                if (isVip && !Subscribes.isSubscribed()) {
                    changeIconAdapter.dataList.forEach { it.unlock }
                }
                // Marks every row unlocked and hands each one to the adapter. allUnlocked and the
                // buttons then follow, and a full rebind shows the new state.
                changeIconAdapter.dataList
                    .forEach {
                        changeIconAdapter.unlockAllByCoins(it)
                        it.unlock = true
                    }
                allUnlocked = true
                Toast.makeText(requireContext(), R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
                Analytics.getInstance().logEventWithParams("icon_detail_all_coin_unlock", EventParams.EventParamsBuilder().apply { iconBean?.title?.let { put("name", it) } }.build(), 2)
                // With locked = false this only hides btnUnlock; btnInstallAll keeps whatever
                // visibility it had.
                updateButtonVisibility(true,false)
                changeIconAdapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * 格式化显示花费的硬币数量及提示文本
     */
    private fun buildUnlockMessage(): SpannableStringBuilder {
        val fullText = getString(R.string.unlock_all_by_n_coins, cost.toString())
        val message = SpannableStringBuilder(fullText)

        // 准备硬币图标
        val coinDrawable = resources.getDrawable(R.drawable.icon_coin).apply {
            // An ImageSpan drawable needs bounds to be drawn; the intrinsic size keeps the icon at
            // its natural size.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        // 查找硬币数量在文本中的位置并添加图标
        val spanImage = ImageSpan(coinDrawable)
        val insertIndex = fullText.indexOf(cost.toString(), 0, true)
        message.insert(insertIndex, " ")
        message.setSpan(spanImage, insertIndex, insertIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return message
    }
    /**
     * Every collector here is launched on lifecycleScope, so each one runs until the fragment
     * itself is destroyed.
     */
    private fun initObserves() {
        // Subscribers toggle between select-all and clear, based on whether iconList is empty.
        // Others toggle batch mode, with the label text serving as the current state.
        binding.tvSelect.setOnClickListener {
            val vip = Subscribes.isSubscribed()
            if(vip) {
                if(changeIconAdapter.iconList.isEmpty()) {
                    changeIconAdapter.selectAllIcons()
                } else{
                    changeIconAdapter.clearSelectIcons()
                }
            } else{
                if(binding.tvSelect.text == getString(R.string.install_in_batches)){//批量安装
                    binding.tvSelect.text =getString(R.string.cancel_batch)
                    changeIconAdapter.selectNotVipIcons()
                    binding.btnInstallAll.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the unlock button's space while batch mode
                    // is on.
                    binding.btnUnlock.visibility = View.INVISIBLE
                    changeIconAdapter.selectMode = true
                }else{//取消批量安装
                    binding.tvSelect.text = getString(R.string.install_in_batches)
                    changeIconAdapter.clearSelectNotVipIcons()
                    changeIconAdapter.selectMode = false
                    binding.btnInstallAll.visibility = View.INVISIBLE
                    // The unlock button comes back only while some icon is still locked.
                    if(!allUnlocked){
                        binding.btnUnlock.visibility = View.VISIBLE
                    }
                }
                changeIconAdapter.notifyDataSetChanged()
            }
        }

        binding.ivHelp.setOnClickListener {
            Analytics.getInstance().logEvent("icon_detail_guide_click", 2)
            IconHelpActivity.launch(requireActivity())
        }

        // 硬币图标
        binding.btnUnlock.setDrawable(resources.getDrawable(R.drawable.icon_coin))
        binding.btnUnlock.text = buildUnlockMessage()

        // Throttled so rapid taps do not start several spends; the outcome arrives later through
        // the coinBalance observer.
        binding.btnUnlock.onThrottleClick { _ ->
            unlockPending = true
            GemBalanceImpl.instance.spend(cost)
        }

        // Subscribers install the whole of iconList; others install only selectedUnlockedList and
        // do nothing when it is empty.
        binding.btnInstallAll.onThrottleClick {
            val vip = Subscribes.isSubscribed()
            if (vip) {
                Analytics.getInstance().logEventWithParams("icon_detail_install",
                    EventParams.EventParamsBuilder().apply {
                        put("n", changeIconAdapter.iconList.size.toString())
                        iconBean?.title?.let { put("name", it)  }
                    }.build(), 2)
                if (changeIconAdapter.iconList.isNotEmpty()) {
                    // Below Android O the submitted icons are added to installedIcons at once;
                    // otherwise they are added as getInstalledIconState emits them.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                        changeIconAdapter.installedIcons.addAll(changeIconAdapter.iconList)
                    }
                    // A null pendingImage plus a non-null selectedIcons marks this as a batch for
                    // the selected-icon collector.
                    pendingImage = null
                    context?.let {
                        selectedIcons=changeIconAdapter.iconList
                        // toMutableList hands the view model a new list, so later edits to the
                        // adapter's list do not change the submitted batch.
                        iconViewModel.submitIconList(it,changeIconAdapter.iconList.toMutableList())
                    }
                }
            } else {
                if (changeIconAdapter.selectedUnlockedList.size == 0) return@onThrottleClick
                Analytics.getInstance().logEventWithParams("icon_detail_install",
                    EventParams.EventParamsBuilder().apply {
                        put("n", changeIconAdapter.selectedUnlockedList.size.toString())
                        iconBean?.title?.let { put("name", it) }
                    }.build(), 2)
                if (changeIconAdapter.selectedUnlockedList.isNotEmpty()) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                        changeIconAdapter.installedIcons.addAll(changeIconAdapter.selectedUnlockedList)
                    }
                    pendingImage = null
                    context?.let {
                        selectedIcons=changeIconAdapter.selectedUnlockedList
                        iconViewModel.submitIconList(it,changeIconAdapter.selectedUnlockedList.toMutableList())
                    }
                }
            }
        }
        // 选择要替换图标的应用
        lifecycleScope.launch {
            // An edit position opens the app picker for that row; the chosen app comes back
            // through unlockViewModel.selectedApp with the same position.
            changeIconAdapter.getEditPositionFlow().collect { position ->
                activity?.let {
                    unlockViewModel.showAppListDialog(it, position)
                }
            }
        }
        // 安装单个图标，已有安装进行中时忽略
        lifecycleScope.launch {
            changeIconAdapter.getInstallFlow().collect { pair ->
                if (TextUtils.isEmpty(iconViewModel.getSelectedImage())) {
                    context?.let {
                        // Recorded before the install starts, so the later selected-icon emission
                        // can be matched to this row.
                        pendingImage = pair.first.img
                        pendingSelection = pair
                        iconViewModel.installShortCut(it, pair.first)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Only subscribers' labels and counts are updated from the adapter's selection; the
            // unlock-all flow below handles everyone else.
            changeIconAdapter.getIconListFlow().collect { selected ->
                if (!Subscribes.isSubscribed()) return@collect
                val count: String
                if (!selected.isNullOrEmpty()) {
                    binding.tvSelect.text = getString(R.string.unselect_all)
                    count = selected.size.toString()
                } else {
                    binding.tvSelect.text = getString(R.string.select_all)
                    count = "0"
                }
                binding.btnInstallAll.text = buildInstallCountText(count)
            }
        }
        lifecycleScope.launch {
            changeIconAdapter.getUnlockAllFlow().collect { selected ->
                if (Subscribes.isSubscribed()) return@collect
                val count = selected.size.toString()
                binding.btnInstallAll.text = buildInstallCountText(count)
            }
        }
        lifecycleScope.launch {
            changeIconAdapter.getUnlockFlow().collect { pair ->
                if (pair.first && isVip && !Subscribes.isSubscribed()) {
                    val iconList = changeIconAdapter.dataList
                    var unlockedAll = false
                    if (iconList.isNotEmpty()) {
                        unlockedAll = true
                        for (item in iconList) {
                            if (!item.unlock) {
                                unlockedAll = false
                            }
                        }
                        allUnlocked = unlockedAll
                    }
                    updateButtonVisibility(true, !unlockedAll)
                }
            }
        }
        lifecycleScope.launch {
            // pair.first is the chosen app and pair.second the adapter position it was picked for;
            // an index outside dataList is caught below.
            unlockViewModel.selectedApp.collect { pair ->
                if (pair.first != null) {
                    try {
                        val data = changeIconAdapter.dataList[pair.second]
                        // 已绑定同一个应用时不做处理
                        val appName = data.appInfo?.appName
                        // Re-picking the app already bound to the row returns early and changes
                        // nothing.
                        if (appName != null && appName.equals(pair.first!!.appName)) {
                            return@collect
                        }
                        // Removes the first equal entry so re-adding the row below does not
                        // duplicate it in the selection.
                        if (changeIconAdapter.iconList.contains(data)) {
                            val size = changeIconAdapter.iconList.size
                            for (i in 0 until size) {
                                if (changeIconAdapter.iconList[i] == data) {
                                    changeIconAdapter.iconList.removeAt(i)
                                    break
                                }
                            }
                        }
                        if (changeIconAdapter.selectedUnlockedList.contains(data)) {
                            val size = changeIconAdapter.selectedUnlockedList.size
                            for (i in 0 until size) {
                                if (changeIconAdapter.selectedUnlockedList[i] == data) {
                                    changeIconAdapter.selectedUnlockedList.removeAt(i)
                                    break
                                }
                            }
                        }
                        // Subscribers only need iconList. Non-subscribers also need
                        // selectedUnlockedList, because batch install reads that list.
                        if (Subscribes.isSubscribed()) {
                            data.appInfo = pair.first
                            changeIconAdapter.iconList.add(data)
                            changeIconAdapter.installedIcons.remove(data)
                            binding.tvSelect.text = getString(R.string.unselect_all)
                            binding.btnInstallAll.text = buildInstallCountText(changeIconAdapter.iconList.size.toString())
                        } else {
                            data.appInfo = pair.first
                            changeIconAdapter.iconList.add(data)
                            changeIconAdapter.selectedUnlockedList.add(data)
                            changeIconAdapter.installedIcons.remove(data)
                            binding.btnInstallAll.text = buildInstallCountText(changeIconAdapter.selectedUnlockedList.size.toString())
                        }
                        // Only the edited row rebinds, showing its new app.
                        changeIconAdapter.notifyItemChanged(pair.second)
                    } catch (e: Exception) {
                    }
                }
            }
        }
        lifecycleScope.launch {
            iconViewModel.getInstalledIconState().collect {
                // Each install the view model reports is added to installedIcons.
                changeIconAdapter.installedIcons.add(it)
            }
        }
        lifecycleScope.launch {
            iconViewModel.getSelectedIconState().collect { data ->
                if (!selectedIcons.isNullOrEmpty()) {
                    if (Subscribes.isSubscribed()) {
                        binding.tvSelect.text = getString(R.string.select_all)
                    }
                    changeIconAdapter.iconList.clear()
                    changeIconAdapter.selectedUnlockedList.clear()
                    binding.btnInstallAll.text = buildInstallCountText("0")
                    changeIconAdapter.notifyDataSetChanged()
                    selectedIcons = null
                } else {
                    changeIconAdapter.iconList.remove(data)
                    changeIconAdapter.selectedUnlockedList.remove(data)
                    if (Subscribes.isSubscribed()) {
                        binding.btnInstallAll.text = buildInstallCountText(changeIconAdapter.iconList.size.toString())
                    } else {
                        binding.btnInstallAll.text = buildInstallCountText(changeIconAdapter.selectedUnlockedList.size.toString())
                    }
                    changeIconAdapter.notifyDataSetChanged()
                }
                pendingSelection = null
                // A null emission updates the lists but opens no success screen.
                if (data != null) {
                    activity?.let {
                        startActivity(IconSuccessActivity.createIntent(it, "icon"))
                        pendingImage = null
                    }
                }
            }
        }
        // 需要权限时弹出说明对话框，已在显示时不重复弹出
        lifecycleScope.launch {
            // The flag is set before the settings screen opens, so it is already in place when the
            // return triggers onResume and iconViewModel.onResume.
            iconViewModel.getUnlockState().collect { needed ->
                if (needed) {
                    if (permissionDialog != null) {
                        if (permissionDialog?.dialog?.isShowing == true) {
                            return@collect
                        }
                    }
                    activity?.let { activity ->
                        permissionDialog = ConfirmDialog.show(
                            activity.getString(R.string.check_icon_permissions),
                            activity.getString(R.string.rate_btn_diy_ok),
                            object : ConfirmDialog.Callback() {
                                override fun onConfirm() {
                                    iconViewModel.setResumeSkipped(true)
                                    Analytics.getInstance().logEvent("icon_detail_permissions_click", 2)
                                    IconInstaller.openPermissionSettings(requireContext())
                                }
                            },
                            activity.supportFragmentManager,
                            "permission_rationale"
                        )
                        // Clearing the reference on dismiss lets the next permission request show
                        // the dialog again.
                        permissionDialog?.dialog?.setOnDismissListener {
                            permissionDialog = null
                        }
                    }
                }
            }
        }
    }
    /**
     * True shows the coin-unlock button and false shows the install button; the other one is
     * always set to GONE.
     */
    private fun setInstallButtonVisible(bUnLock:Boolean) {
        if(bUnLock){
            binding.btnUnlock.visibility = View.VISIBLE
            binding.btnInstallAll.visibility = View.GONE
        }else{
            binding.btnUnlock.visibility = View.GONE
            binding.btnInstallAll.visibility = View.VISIBLE
        }
    }
    /**
     * Callers pass isVip as "VIP set, not subscribed". When false, install is shown. When locked,
     * batch mode keeps install visible, and otherwise shows unlock.
     */
    private fun updateButtonVisibility(isVip:Boolean,locked:Boolean){
        if(isVip){
            if(!locked){
                binding.btnUnlock.visibility = View.GONE
            }else{
                if(binding.tvSelect.text == getString(R.string.cancel_batch)){
                    binding.btnInstallAll.visibility = View.VISIBLE
                    binding.btnUnlock.visibility = View.GONE
                }else{
                    binding.btnUnlock.visibility = View.VISIBLE
                    binding.btnInstallAll.visibility = View.GONE
                }
            }
        }else{
            binding.btnUnlock.visibility = View.GONE
            binding.btnInstallAll.visibility = View.VISIBLE
        }
    }
    /**
     * Colours the first occurrence of count in the label. For example, "Install 3 icons" colours
     * index 8 to 9, so digits appearing earlier in the text would take the colour instead.
     */
    private fun buildInstallCountText(count: String): SpannableString {
        val fullText =  getString(R.string.install_n_icons, count)
        return SpannableString(fullText).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFEE33")),
                fullText.indexOf(count), // 起始索引
                fullText.indexOf(count) + count.length, // 结束索引
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    /**
     * A successful result for this request switches the footer to install and rebinds every row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode ==  REQUEST_CODE_INSTALL_ICONS_SUCCESS && resultCode == Activity.RESULT_OK) {
            setInstallButtonVisible(false)
            changeIconAdapter.notifyDataSetChanged()
        }
    }
    override fun onDestroyView() {
        // Releases the view model from the adapter before the base class tears the view down.
        changeIconAdapter.clearUnlocker()
        super.onDestroyView()
    }
    override fun onPause() {
        super.onPause()
        // Lets the view model update its state whenever the user leaves, for example for the
        // settings screen or an installer.
        iconViewModel.refreshState()
    }
    override fun onResume() {
        super.onResume()
        val context=context
        if (context != null) {
            iconViewModel.onResume(context)
        }
        // Reconciles the labels with a subscription that changed while away. A new subscriber
        // still showing batch labels gets the install button and select or unselect text based on
        // iconList. A lapsed subscriber still showing select labels gets the unlock button.
        if(Subscribes.isSubscribed() && (binding.tvSelect.text==getString(R.string.install_in_batches) || binding.tvSelect.text == getString(R.string.cancel_batch))){
            setInstallButtonVisible(false)
            binding.btnInstallAll.text=buildInstallCountText(changeIconAdapter.iconList.size.toString())
            if(changeIconAdapter.iconList.size==0){
                binding.tvSelect.text=getString(R.string.select_all)
            }else{
                binding.tvSelect.text= getString(R.string.unselect_all)
            }
        }else if(Subscribes.isSubscribed().not() && (binding.tvSelect.text == getString(R.string.select_all) || binding.tvSelect.text == getString(R.string.unselect_all))){
           setInstallButtonVisible(true)
        }
    }
    private fun openCoinCenter() {
        CoinCenterActivity.start(requireActivity(), "auto", true)
    }

}
