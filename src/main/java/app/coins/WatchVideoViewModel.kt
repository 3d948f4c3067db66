/*
 * Binds the watch-video row and drives the rewarded ad behind it. A click on the preview layout
 * hides the gem text, shows progress and shows the reward ad with a listener. The row's gems are
 * added to the shared balance only when the ad reports a reward before it closes. On every close
 * reward is set to true, rewarded or not, and the ad is shown again through showAd.
 */
package app.coins

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.model.GemsCenterItem
import gems.GemBalance
import gems.GemBalanceImpl
import ads.AdLoadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.manager.AdsManager
import app.manager.Analytics
import android.app.Activity

class WatchVideoViewModel : ViewModel() {
    private var repository: GemBalance = GemBalanceImpl.instance

    private val mutableReward = MutableLiveData<Boolean>()
    val reward: LiveData<Boolean> = mutableReward

    private fun playRewardAd(
        tvGams: View, rlProgress: View, video: GemsCenterItem.WatchVideo
    ) {
        tvGams.visibility = View.INVISIBLE
        rlProgress.visibility = View.VISIBLE
        // Null when the view's context is not a LifecycleOwner; it is passed to show as is.
        val lifecycleOwner = tvGams.context as? LifecycleOwner
        // When rewardAd is null nothing in this block runs.
        AdsManager.adSdk.rewardAd?.apply {
            val context = tvGams.context
            show(context, "apply_reward", object : AdLoadListener() {
                // Set by onAdRewarded and read in onAdClosed, so gems are credited only after
                // onAdRewarded has fired for this listener.
                private var rewarded = false
                override fun onAdClosed(unitId: String) {
                    super.onAdClosed(unitId)
                    if (rewarded) {
                        Analytics.getInstance().logEvent("coins_ad_get", 2)
                        saveGemsCount(video.gems)
                        // Cleared so a second close on the same listener cannot credit the gems
                        // twice.
                        rewarded = false
                    }
                    mutableReward.value = true
                    // show is called again without a listener, so callbacks from that display
                    // reach none of this code.
                    showAd(context)
                    tvGams.visibility = View.VISIBLE
                    rlProgress.visibility = View.GONE
                }

                override fun onAdFailedToLoad(unitId: String) {
                    super.onAdFailedToLoad(unitId)
                    tvGams.visibility = View.VISIBLE
                    rlProgress.visibility = View.GONE
                    Toast.makeText(
                        tvGams.context.applicationContext, R.string.load_failed, Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onAdRewarded(unitId: String) {
                    super.onAdRewarded(unitId)
                    rewarded = true
                }

                override fun onAdClicked(unitId: String) {
                    super.onAdClicked(unitId)
                }

                override fun onAdLoaded(unitId: String) {
                    super.onAdLoaded(unitId)
                    // Requests a further ad for the same unit and restores the row; a context that
                    // is not an Activity makes the cast throw, which is swallowed and leaves the
                    // row unchanged.
                    try {
                        AdsManager.adSdk.rewardAd?.load(
                            tvGams.context as Activity,
                            unitId
                        )
                        tvGams.visibility = View.VISIBLE
                        rlProgress.visibility = View.GONE
                    } catch (_: Exception) {
                    }
                }
            }, lifecycleOwner)
        }
    }

    fun bindWatchVideo(
        holder: BaseViewHolder,
        data: GemsCenterItem.WatchVideo
    ) {
        val previewLayout = holder.getView<View>(R.id.previewLayout)
        val tvGems = holder.getView<View>(R.id.tvGems)
        holder.setText(R.id.tvGems, "+" + data.gems)

        val progress = holder.getView<View>(R.id.progress)
        // Each bind replaces the click listener, so a recycled holder acts on the newest data.
        previewLayout.setOnClickListener { onPreviewClick(tvGems, progress, data, it) }
    }

    private fun onPreviewClick(
        tvGams: View,
        rlProgress: View,
        data: GemsCenterItem.WatchVideo,
        view: View
    ) {
        playRewardAd(tvGams, rlProgress, data)
    }

    /**
     * Builds the watch-video item on the default dispatcher with a fixed reward of 10 gems.
     */
    suspend fun getData(): GemsCenterItem.WatchVideo {
        return withContext(Dispatchers.Default) {
            val watchVideo = GemsCenterItem.WatchVideo()
            watchVideo.gems = 10
            watchVideo
        }
    }

    fun showAd(context: Context) {
        AdsManager.adSdk.rewardAd?.apply {
            show(context, "apply_reward")
        }
    }

    /**
     * Adds the given number to the gem balance; onAdClosed passes video.gems.
     */
    fun saveGemsCount(index: Int) {
        repository.addGems(index)
    }
}
