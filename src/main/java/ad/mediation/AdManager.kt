/*
 * Holds process-wide ad mediation state. init stores the application context and an AdOption,
 * gives the tracker to every adapter and keeps the option's coroutine scope. It then starts slot
 * fetching into one shared SlotRepository and builds one loader per ad format over that repository
 * and option. initAdapters reads the stored context and config, so it only does work after init;
 * before that it logs and returns. clear drops the activity reference, calls onAdEvent on every
 * adapter and clears each loader, but keeps config, context and repository.
 */
package ad.mediation

import android.app.Activity
import android.content.Context
import app.ads.AdShowListener
import app.ads.appopen.AppOpenAdLoader
import ads.banner.BannerAdLoader
import app.ads.loader.NativeBannerLoader
import ads.mediation.NativeAdLoader
import reward.RewardAd
import fill.FillAdLoader
import com.synovik.mediation.model.Slot
import config.store.Logger
import kotlinx.coroutines.CoroutineScope
import mediation.SlotFetcher
import mediation.SlotListener
import java.lang.ref.WeakReference

object AdManager {

    /**
     * Copied from AdOption in init and null until then, so an AdTimeout created before init starts
     * no timer.
     */
    private var coroutineScope: CoroutineScope? = null

    /**
     * Held weakly so a finished Activity can be collected; activity then returns null, as it does
     * after clear.
     */
    private var activityRef: WeakReference<Activity>? = null

    internal fun getCoroutineScope(): CoroutineScope? {
        return coroutineScope
    }

    private var config: AdOption? = null

    internal var fnLoader: FillAdLoader? = null
        private set

    internal var nativeAdLoader: NativeAdLoader? = null
        private set

    internal var bannerAdLoader: BannerAdLoader? = null
        private set

    internal var nativeBannerLoader: NativeBannerLoader? = null
        private set

    internal var rewardAd: RewardAd? = null
        private set

    internal var cnLoader: AppOpenAdLoader? = null
        private set

    private val slotManager: SlotRepository = SlotRepository()

    private var context: Context? = null

    val activity: Activity?
        get() = activityRef?.get()

    /**
     * Both fetchers are asked in turn and each fills its own map in the repository. getSlot
     * prefers online slots once any exist, so the order in which answers arrive does not decide
     * which set is used.
     */
    private fun fetchSlots() {
        val option = config ?: return
        fetchFrom(option.getOnlineFetcher(), true)
        fetchFrom(option.getOfflineFetcher(), false)
    }

    /**
     * A null fetcher is only logged, and the other fetcher is still asked.
     */
    private fun fetchFrom(fetcher: SlotFetcher?, online: Boolean) {
        fetcher ?: Logger.log("fetcher is null")
        fetcher?.fetch(SlotsLoadedCallback(online))
    }


    /**
     * online picks which repository set the delivered slots go into. Entries with an existing slot
     * id are replaced, and other ids already stored stay.
     */
    private class SlotsLoadedCallback(private val online: Boolean) : SlotListener {
        override fun onSlotsReady(slots: List<Slot>) {
            if (online) {
                slotManager.initOnlineSlots(slots)
            } else {
                slotManager.initDefaultSlots(slots)
            }
            Logger.log("$slots")
        }
    }

    /*
        * 缓存清理
     */
    fun clear() {
        activityRef?.clear()
        activityRef = null
        config?.getAdUnits()?.forEach {
            it.onAdEvent()
        }
        fnLoader?.clearAll()
        nativeAdLoader?.clearAll()
        bannerAdLoader?.clearAll()
        nativeBannerLoader?.clearAll()
        cnLoader?.clearAll()
        rewardAd?.clearAll()
        Logger.log("clear cache")
    }

    /**
     * 初始化adAdapter
     */
    fun initAdapters(listener: AdShowListener?) {
        // The local shadows the field so the non-null application context can be passed to each
        // adapter below.
        val context = context ?: run {
            Logger.log("init failed ,Application is null")
            return
        }
        // Each adapter is initialised with its own getConfig(), and its result is only logged. The
        // caller's listener is called right after the loop with true, whatever the adapters
        // report.
        config?.getAdUnits()?.forEach { adAdapter ->
            adAdapter.setAnalytics(config?.trackerConfig)
            adAdapter.initialize(context, adAdapter.getConfig(), object : AdShowListener {
                override fun onShowResult(success: Boolean, message: String?) {
                    Logger.log("init ${adAdapter.javaClass.getName()} success  = " + success + " msg = " + message)
                }

            })
        }
        listener?.onShowResult(true, "success")
    }

    fun init(context: Context, adOption: AdOption) {
        // An empty or null adapter list is only logged; init goes on and stores the option anyway.
        if (adOption.getAdUnits().isNullOrEmpty()) {
            Logger.log("init failed ,Context or ADOption is null")
        }
        val application = context.applicationContext

        application ?: return
        config = adOption

        this.context = application

        Logger.setEnabled(adOption.isLogEnabled)

        // Each adapter receives the tracker here, and initAdapters hands it over again.
        config?.getAdUnits()?.forEach {
            it.setAnalytics(config?.trackerConfig)
        }

        coroutineScope = adOption.coroutineScope

        // Fetching starts before the loaders are built. The loaders all share this slotManager, so
        // slots delivered later are visible to them.
        fetchSlots()

        fnLoader = FillAdLoader(slotManager, adOption)

        nativeAdLoader = NativeAdLoader(slotManager, adOption)

        bannerAdLoader = BannerAdLoader(slotManager, adOption)

        nativeBannerLoader = NativeBannerLoader(slotManager, adOption)

        rewardAd = RewardAd(slotManager, adOption)

        cnLoader = AppOpenAdLoader(slotManager, adOption)
    }

    fun setActivity(activity: Activity) {
        this.activityRef = WeakReference(activity)
    }
}
