/*
 * Shows a subscription purchase screen with a weekly and a monthly plan, and buys the plan the
 * user picks through Billing. onCreate reads the page source from the intent, logs the entry
 * event, wires the click handlers and the pulsing continue-button animation, then starts the
 * coroutines. One coroutine watches the subscription state and closes the screen once it turns
 * true; the others replace the default price labels with fetched prices. selectedPlan ties the
 * plan toggles, the continue click and the analytics event together as an index into
 * ProductIds.subscriptionProductIds, with 0 shown as weekly and 1 as monthly.
 */
package com.bralerix.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.VipSquareBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import base.BaseBindActivity
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.billing.Billing
import config.store.PrefUtils
import java.util.Currency
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import store.products.ProductIds
import store.products.Subscribes
import event.EventParams

class VipSquareActivity : BaseBindActivity<VipSquareBinding>(), View.OnClickListener {

    private val defaultSkuCount = 3

    /**
     * Loaded in initViews and cancelled and cleared in finishBySource, on close and in onDestroy,
     * so it is nulled after cancelling to avoid a second cancel on a dead reference.
     */
    private var animation: Animation? = null

    /**
     * Stays null when the PAGE_SOURCE extra is absent, and then finishBySource ignores a
     * successful purchase.
     */
    private var sourcePage: String? = null

    // 选中的订阅 默认包月
    private var selectedPlan = 1

    override fun createBinding(): VipSquareBinding = VipSquareBinding.inflate(layoutInflater)

    override fun initStatusBar() {
        StatusBarStyler.applyVipStyle(this)
    }

    override fun getPageName(): String {
        return "VipSquareActivity"
    }

    private fun purchase(sku: String?) {
        // A null ID reaches here when getOrNull finds selectedPlan outside the product list, so
        // nothing is bought.
        sku ?: return
        if (sku.isBlank()) return
        Billing.billingRepository.buySku(this, sku)
    }

    private fun initBuyState() {
        // Collects only while the activity is at least STARTED, so an emission of true while it is
        // stopped is handled after it restarts.
        Subscribes.asReadonlyState()
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach {
                if (it) {
                    finishBySource()
                }
            }
            .launchIn(lifecycleScope)

        // 设置默认文案
        binding.squarePayWeek.text = getString(R.string.every_week, "$0.99")
        binding.squarePayMonth.text = getString(R.string.every_month, "$2.99")
        binding.squarePayMonthSave.text = getString(R.string.vip_month_save_money, "$0.75")

        // 动态拉取商品价格
        lifecycleScope.launch {
            // On an error, catch emits the same fallback as the default text, which is then
            // collected like a fetched price.
            Billing.billingRepository.getSkuPrice(ProductIds.subscriptionProductIds[0]).catch { emit("$0.99") }
                .collect {
                    binding.squarePayWeek.text = getString(R.string.every_week, it)
                }
        }

        lifecycleScope.launch {
            Billing.billingRepository.getSkuPrice(ProductIds.subscriptionProductIds[1]).catch { emit("$2.99") }
                .collect {
                    binding.squarePayMonth.text = getString(R.string.every_month, it)
                }
        }

        lifecycleScope.launch {
            // Unlike the two price flows, an error here sets the label directly instead of
            // emitting a value.
            Billing.billingRepository.getSkuDetails(ProductIds.subscriptionProductIds[1]).catch {
                binding.squarePayMonthSave.text = getString(R.string.vip_month_save_money, "$0.75")
            }.collect {
                // Until the details load, the label keeps its default text.
                val pricingPhase = it ?: return@collect //该条订阅的定价
                val priceCurrencyCode = pricingPhase.priceCurrencyCode

                val currency = Currency.getInstance(priceCurrencyCode)

                // 月订阅价格折算成每周价格
                val price = String.format("%.2f", pricingPhase.priceAmountMicros.toDouble() / 4000000)

                // Micros divided by 4,000,000 turns micro-units into whole units and spreads the
                // month over four weeks, so 2,990,000 micros gives 0.7475 and "%.2f" gives "0.75".
                // String.format uses the default locale, so the decimal mark can be a comma.
                binding.squarePayMonthSave.text = getString(R.string.vip_month_save_money, currency.symbol + price)
            }
        }
    }

    private fun finishBySource() {
        // 没有pageSource就不管
        if (TextUtils.isEmpty(sourcePage)) {
            return
        }
        logPremiumSuccess()
        // Only these sources get RESULT_OK back. Any other source finishes with the default
        // result, but the success event is still logged before the branch.
        when (sourcePage) {
            "wallpaper_4d_detail",
            "wallpaper_list",
            "wallpaper_gravity_detail",
            "diy_my",
            "wallpaper_dinosaur_detail",
            "call_set",
            "wallpaper_double_detail",
            "try",
            "icon",
            "coins",
            "wallpaper_static_detail",
            "diy_theme",
            "wallpaper_live_detail",
            "wallpaper_theme_detail",
            "coins_popup",
            -> {
                animation?.cancel()
                animation = null
                setResult(RESULT_OK)
            }
            else -> {
                animation?.cancel()
                animation = null
            }
        }
        finish()
    }

    private fun logPremiumContinue() {
        val builder = EventParams.EventParamsBuilder()
        // Any value other than 0 is reported as a monthly plan.
        if (selectedPlan == 0) {
            builder.put("type", "week")
        } else {
            builder.put("type", "month")
        }
        Analytics.getInstance().logEventFiltered(
            "premium_continue",
            builder.build(),
            2
        )
    }

    private fun logPremiumEnter() {
        val builder = EventParams.EventParamsBuilder()
        // The source parameter is added only when non-null, so an empty string is still sent.
        sourcePage?.let {
            builder.put("source", it)
        }
        Analytics.getInstance().logEventFiltered(
            "premium_enter", builder.build(), 2
        )
    }

    private fun logPremiumSuccess() {
        val builder = EventParams.EventParamsBuilder()
        sourcePage?.let {
            builder.put("source", it)
        }
        Analytics.getInstance().logEventFiltered(
            "premium_success", builder.build(), 2
        )
    }

    /**
     * Must run before anything that cancels animation, because this is where the animation is
     * created.
     */
    fun initViews() {
        binding.monthVipPrice.setOnClickListener(this)
        binding.weekVipPrice.setOnClickListener(this)
        binding.vipContinueButton.setOnClickListener(this)

        binding.vipClose.setOnClickListener(this)

        binding.vipContentText.movementMethod = ScrollingMovementMethod.getInstance()

        animation = AnimationUtils.loadAnimation(this, R.anim.vip_continue_anim)
        binding.vipContinueButton.startAnimation(animation)
    }

    override fun onClick(view: View?) {
        // A null view matches no branch and is ignored.
        when (view?.id) {
            R.id.vip_continue_button -> {
                logPremiumContinue()
                purchase(ProductIds.subscriptionProductIds.getOrNull(selectedPlan))
            }
            R.id.vip_close -> {
                animation?.cancel()
                animation = null
                finish()
            }
            R.id.month_vip_price -> {
                // The two check marks are swapped so that only the chosen plan shows as selected.
                selectedPlan = 1
                binding.vipSelectedMonth.visibility = View.VISIBLE
                binding.vipSelectedWeek.visibility = View.GONE
            }
            R.id.week_vip_price -> {
                selectedPlan = 0
                binding.vipSelectedMonth.visibility = View.GONE
                binding.vipSelectedWeek.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // The entry event is logged whenever an intent exists, even without a source, and is then
        // sent without the source parameter.
        if (intent != null) { //统计页面来源
            if (intent.hasExtra("PAGE_SOURCE")) {
                sourcePage = intent.getStringExtra("PAGE_SOURCE")
            }
            logPremiumEnter()
        }
        initViews()
        //注册观察者  监听是否购买成功
        initBuyState()
        // 设置弹窗显示过
        if (!PrefUtils.getBoolean("pref_splash_subscribe", false)) {
            // The flag is written only the first time, and it stays true on later visits.
            PrefUtils.putBoolean("pref_splash_subscribe", true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the animation here in case the activity is destroyed without passing through
        // close or finishBySource.
        animation?.cancel()
        animation = null
    }

    companion object BuyPageIntentFactory {
        fun createIntent(context: Context, pageSource: String?): Intent {
            val intent = Intent(context, VipSquareActivity::class.java)
            // A null pageSource is stored as a null extra, so hasExtra is true but sourcePage
            // still ends up null.
            intent.putExtra("PAGE_SOURCE", pageSource)
            return intent
        }
    }
}
