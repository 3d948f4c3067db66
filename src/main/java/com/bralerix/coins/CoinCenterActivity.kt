/*
 * Shows a coin center screen: a list of ways to get coins (two purchase packs, a VIP entry, a
 * watch-video row and, once per calendar day, a daily gift), plus a dialog that offers rewarded
 * ads. onCreate starts the ad loads, registers LiveData observers, binds the balance, creates the
 * adapter and then fills the list from a coroutine. The list rows talk back through shared view
 * models: a price emission starts a billing purchase, a VIP click opens VipSquareActivity for a
 * result, and a daily gift claim shows an interstitial and stores the claim time. Observers
 * registered in onCreate only deliver once the activity is started, and by then initRecyclerView
 * has set the lateinit adapter they use. The dialog's reward amount lives in currentCoin, and
 * dismissing the dialog resets it.
 */
package com.bralerix.coins

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ads.ui.RewardAdViewModel
import ads.ui.TabAdController
import ads.ui.UnlockNativeAdViewModel
import ads.ui.UnlockNativeAdViewModelFactory
import app.binding.ActivityCoinCenterBinding
import app.coins.DailyGiftViewModel
import app.coins.GemsPurchaseViewModel
import app.coins.GetVipViewModel
import app.coins.WatchVideoViewModel
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import base.BaseBindActivity
import ads.AdLoadListener
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.billing.Billing
import com.bralerix.coins.model.GemsCenterItem
import com.bralerix.vip.VipSquareActivity
import config.store.PrefUtils
import gems.GemBalanceImpl
import gems.center.adapter.GemsCenterAdapter
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import event.EventParams

class CoinCenterActivity : BaseBindActivity<ActivityCoinCenterBinding>() {
    companion object Launcher {

        /**
         * Logs "coins_enter" with the source and returns the intent without starting it. Calling
         * this and start for one launch logs the event twice.
         */
        fun createIntent(
            context: Activity,
            source: String,
            gemsNotEnough: Boolean
        ): Intent {
            val parameter = EventParams.newBuilder()
            parameter.put("type", source)
            Analytics.getInstance()
                .logEventFiltered("coins_enter", parameter.build(), 2)
            return Intent(context, CoinCenterActivity::class.java)
                .putExtra("source", source)
                .putExtra("gemsNotEnough", gemsNotEnough)
        }

        /**
         * Logs the same "coins_enter" event as createIntent, then starts the screen directly
         * rather than for a result.
         */
        fun start(context: Activity, source: String, gemsNotEnough: Boolean) {
            val parameter = EventParams.newBuilder()
            parameter.put("type", source)
            Analytics.getInstance()
                .logEventFiltered("coins_enter", parameter.build(), 2)
            context.startActivity(
                Intent(context, CoinCenterActivity::class.java)
                    .putExtra("source", source)
                    .putExtra("gemsNotEnough", gemsNotEnough))
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun createBinding(): ActivityCoinCenterBinding {
        return ActivityCoinCenterBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "CoinCenterActivity"
    }

    /**
     * Assigned in initRecyclerView. The ad listener and the claim observer call notifyItemChanged
     * on it, so it must be set before any claim or reward arrives.
     */
    lateinit var gemsCenterAdapter: GemsCenterAdapter

    /**
     * Typed GemsPurchaseViewModel. Its price LiveData feeds Billing, and setSku is also called
     * with coin amounts after ads are rewarded.
     */
    private val watchVideoViewModel: GemsPurchaseViewModel by viewModels()

    private val bannerAdViewModel: UnlockNativeAdViewModel by viewModels { UnlockNativeAdViewModelFactory("themeNativeBanner") }

    /**
     * Typed WatchVideoViewModel. It supplies the watch-video row through getData, and its reward
     * emission opens the watch-ad dialog.
     */
    private val gemsViewModel: WatchVideoViewModel by viewModels()
    private val vipViewModel: GetVipViewModel by viewModels()

    /**
     * Read once when the activity is constructed, then observed for live balance changes.
     */
    private var coinCount = GemBalanceImpl.instance.getBalance()

    private val coinsViewModel: DailyGiftViewModel by viewModels()
    private val rewardAdViewModel: RewardAdViewModel by viewModels()

    /**
     * Matched in onActivityResult to recognise results coming back from VipSquareActivity.
     */
    private val requestCode = 5001
    private val maxCoins = 30
    /**
     * Reward shown and granted by the next rewarded ad. It steps 15, 20, 25, 30, then stays at 30,
     * and goes back to 15 whenever the dialog is dismissed.
     */
    private var currentCoin = 15

    private val interstitialAdManager: TabAdController by viewModels()

    private var watchAdDialog: Dialog? = null
    /**
     * Becomes true the first time a claim falls through to the listener path. From then on, every
     * later claim also takes that path.
     */
    private var unlockPending = false

    /**
     * Passed to showAdWithListener. When the interstitial is rewarded, the daily gift is granted
     * here instead of straight away. A failed load or a closed ad only calls showReward.
     */
    private val adListener = object : AdLoadListener() {
        override fun onAdRewarded(unitId: String) {
            super.onAdRewarded(unitId)
            watchVideoViewModel.setSku(5)
            // The stored time is what buildGemsList compares with today, so the daily gift row is
            // hidden for the rest of the day.
            PrefUtils.putLong(
                "pref_daiy_gift_click",
                Calendar.getInstance().timeInMillis
            )
            // Index 4 is the DailyGift row in the order buildGemsList builds: two purchases, VIP,
            // watch video, then gift.
            gemsCenterAdapter.notifyItemChanged(4)
            showWatchAdDialog()
        }

        override fun onAdFailedToLoad(unitId: String) {
            super.onAdFailedToLoad(unitId)
            coinsViewModel.showReward()
        }

        override fun onAdClosed(unitId: String) {
            super.onAdClosed(unitId)
            coinsViewModel.showReward()
        }
    }


    fun setupBackButton() {
        binding.backButton.setOnClickListener { onBackPressed() }
    }


    private fun initRecyclerView() {
        gemsCenterAdapter = GemsCenterAdapter(
            gemsViewModel,
            watchVideoViewModel,
            vipViewModel,
            coinsViewModel
        )
        binding.taskList.apply {
            layoutManager = object : LinearLayoutManager(this@CoinCenterActivity) {}
            adapter = gemsCenterAdapter
        }
    }


    private fun initData() {
        lifecycleScope.launch {
            // Awaiting right after async makes this a sequential call, so the list is built only
            // once getData has returned.
            val watchVideo = async { gemsViewModel.getData() }.await()
            buildGemsList(watchVideo, watchVideoViewModel.createPurchaseGems(0), watchVideoViewModel.createPurchaseGems(1))
        }
        val source = intent.getStringExtra("source") ?: ""
        // Any source containing "auto", for example "auto_popup", opens the watch-ad dialog as
        // soon as the screen starts.
        if (source.contains("auto")) {
            showWatchAdDialog()
        }
    }

    private fun observeCoinCount() {
        // Seeds the text so the animator below has a starting number to parse.
        binding.gemsEntry.tvGemsCount.text = coinCount.value.toString()
        coinCount.observe(this) { value ->
            val newValue = value!!
            // The animation starts from whatever number is on screen. If the seed text is not an
            // integer (a null initial value prints "null"), toInt throws and the catch sets the
            // new value directly.
            try {
                val animator = ValueAnimator.ofInt(
                    binding.gemsEntry.tvGemsCount.text.toString().toInt(),
                    newValue
                )
                animator.addUpdateListener { valueAnimator ->
                    binding.gemsEntry.tvGemsCount.text = valueAnimator.animatedValue.toString()
                }
                animator.start()
            } catch (e: Exception) {
                binding.gemsEntry.tvGemsCount.text = newValue.toString()
            }
        }
    }

    private fun observeViewModels() {
        // Each emitted SKU starts a purchase flow, so a repeated emission starts another purchase.
        watchVideoViewModel.price.observe(this, Observer { sku ->
            Billing.billingRepository.buySku(this, sku)
        })

        vipViewModel.clicked.observe(this, Observer {
            if (it) startVipSquare("coins")
        })
        coinsViewModel.claimed.observe(this, Observer { claimed ->
            if (claimed) {
                // Immediate path: show the interstitial and grant at once, then open the dialog
                // after 2000 ms. Otherwise the ad is shown with adListener and the grant waits for
                // onAdRewarded.
                if (interstitialAdManager.isAvailable() && !unlockPending) {
                    interstitialAdManager.showAd(this)
                    coinsViewModel.showReward()
                    watchVideoViewModel.setSku(5)
                    PrefUtils.putLong(
                        "pref_daiy_gift_click",
                        Calendar.getInstance().timeInMillis
                    )
                    gemsCenterAdapter.notifyItemChanged(4)
                    binding.root.postDelayed({
                        showWatchAdDialog()
                    }, 2000L)
                } else {
                    interstitialAdManager.showAdWithListener(this, adListener)
                    unlockPending = true
                }

            }
        })

        rewardAdViewModel.rewardEarned.observe(this, Observer { earned ->
            if (earned) {
                Analytics.getInstance().logEvent("coins_adpopup_success", 2)
                // Grants the amount currently on offer before raising it. The first ad grants 15,
                // and the dialog then offers 20.
                watchVideoViewModel.setSku(currentCoin)
                // Each watched ad raises the next reward by 5, capped at maxCoins
                currentCoin = if (currentCoin == maxCoins) maxCoins else currentCoin + 5
                // Rebinds an open dialog so the text matches the raised amount.
                watchAdDialog?.let { bindWatchAdText(it) }
            }
        })

        rewardAdViewModel.adLoading.observe(this, Observer {
            if (it) {
                Toast.makeText(this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show()
            }
        })

        // A true value swaps the unlock text for the progress bar, and false swaps them back. The
        // safe calls make this a no-op when no dialog exists.
        rewardAdViewModel.rewardClosed.observe(this, Observer {
            val progress = watchAdDialog?.findViewById<View>(R.id.progressBar)
            val tv = watchAdDialog?.findViewById<View>(R.id.tv_unlock)
            tv?.visibility = if (it) View.GONE else View.VISIBLE
            progress?.visibility = if (it) View.VISIBLE else View.GONE
        })

        gemsViewModel.reward.observe(this, Observer {
            showWatchAdDialog()
        })
    }

    /**
     * Two dates count as different if either the day of year or the year differs. So the same day
     * of year in two different years counts as different.
     */
    private fun isDifferentDay(c1: Calendar, c2: Calendar): Boolean {
        return (c1[Calendar.DAY_OF_YEAR] != c2[Calendar.DAY_OF_YEAR]
                || c1[Calendar.YEAR] != c2[Calendar.YEAR])
    }

    private fun buildGemsList(watchVideoItem: GemsCenterItem.WatchVideo, purchase1: GemsCenterItem.PurchaseGems, purchase2: GemsCenterItem.PurchaseGems) {
        val data: MutableList<GemsCenterItem> = ArrayList()
        data.add(purchase1)
        data.add(purchase2)
        data.add(GemsCenterItem.GetVip())
        data.add(watchVideoItem)
        val nowCalendar = Calendar.getInstance()
        // When nothing is stored, the default 0 maps to the epoch date, so the daily gift row is
        // shown.
        val time = PrefUtils.getLong("pref_daiy_gift_click", 0L)
        val other = Calendar.getInstance()
        other.timeInMillis = time
        if (isDifferentDay(nowCalendar, other)) {
            data.add(GemsCenterItem.DailyGift())
        }
        // The order set here is what makes position 4 the gift row that the claim paths refresh.
        gemsCenterAdapter.setList(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadBannerAd()
        setupBackButton()
        observeViewModels()
        observeCoinCount()
        initRecyclerView()
        initData()
    }


    /**
     * Failures are swallowed. An exception from one call also skips the load calls after it.
     */
    private fun loadBannerAd() {
        try {
            bannerAdViewModel.loadAd(binding.adFrame)
            interstitialAdManager.showTabAd(this@CoinCenterActivity)
            rewardAdViewModel.loadRewardAd()
        } catch (e: Exception) {
        }

    }


    /**
     * Each call builds a new Dialog and points watchAdDialog at it. A dialog already showing is
     * not dismissed here.
     */
    private fun showWatchAdDialog() {
        val dialog = Dialog(this@CoinCenterActivity, R.style.DialogWindow)
        watchAdDialog = dialog
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setOnCancelListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            // Dismissing by cancel, by the close icon or from onActivityResult all reset the offer
            // to 15.
            currentCoin = 15
        }
        dialog.setContentView(R.layout.watch_ad_dialog)
        val close = dialog.findViewById<View>(R.id.iv_close)
        close?.setOnClickListener {
            dialog.dismiss()
        }
        val watchLayout = dialog.findViewById<View>(R.id.watch_ad_layout)
        watchLayout?.setOnClickListener {
            onWatchAdClick()
        }

        val goVip = dialog.findViewById<TextView>(R.id.go_vip)
        goVip?.paint?.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        goVip?.setOnClickListener {
            openVipFromDialog()
        }

        bindWatchAdText(dialog)
        watchAdDialog?.show()
        // Stretches the dialog window to full width with content height, applied after show.
        watchAdDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        Analytics.getInstance().logEvent("coins_adpopup_show", 2)
    }

    private fun onWatchAdClick() {
        Analytics.getInstance().logEvent("coins_adpopup_click", 2)
        rewardAdViewModel.showRewardAd(this@CoinCenterActivity)
    }

    private fun startVipSquare(source: String?) {
        startActivityForResult(
            VipSquareActivity.createIntent(this@CoinCenterActivity, source),
            requestCode
        )
    }

    private fun openVipFromDialog() {
        startVipSquare("coins_popup")
    }

    /**
     * Bolds the first occurrence of the number and sets it to 18 dp. For example, with currentCoin
     * 20 both spans cover the two characters of the first "20" in the formatted text.
     */
    private fun bindWatchAdText(adDialog: Dialog) {
        val textView = adDialog.findViewById<AppCompatTextView>(R.id.tv_watch_ad)
        val content = getString(R.string.watch_an_ad, currentCoin.toString())
        val spannableString = SpannableString(content)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            content.indexOf(currentCoin.toString()),
            content.indexOf(currentCoin.toString()) + currentCoin.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(18, true),
            content.indexOf(currentCoin.toString()),
            content.indexOf(currentCoin.toString()) + currentCoin.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView?.text = spannableString
    }

    /**
     * A RESULT_OK from VipSquareActivity closes any open dialog, passes RESULT_OK back to this
     * screen's caller and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (watchAdDialog != null && watchAdDialog!!.isShowing) watchAdDialog!!.dismiss()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
