/*
 * Wraps the suspending TopicsManager.getTopics call so Java callers get a ListenableFuture instead
 * of a coroutine. from returns null when the platform has no TopicsManager. Otherwise the private
 * implementation handles each request by running getTopics in a new Main-dispatcher scope and
 * converting the resulting Deferred into a future.
 */
package topics

import android.content.Context
import androidx.annotation.RequiresPermission
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

abstract class TopicsManagerFutures {


    companion object {

        /** Returns null when the topics API is not available on this device. */
        @JvmStatic
        fun from(context: Context): TopicsManagerFutures? = TopicsManager.obtain(context)?.let {
            Api33Ext4JavaImpl(it)
        }

    }


    @RequiresPermission("android.permission.ACCESS_ADSERVICES_TOPICS")
    abstract fun getTopicsAsync(request: GetTopicsRequest) : ListenableFuture<GetTopicsResponse>


    private class Api33Ext4JavaImpl(private val mTopicsManager: TopicsManager): TopicsManagerFutures() {

        @RequiresPermission("android.permission.ACCESS_ADSERVICES_TOPICS")
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // A new scope with no parent is made for each call, so nothing cancels it except the
            // returned future, which cancels the Deferred when cancelled.
            var job = CoroutineScope(Dispatchers.Main)
            return job.async {
                mTopicsManager.getTopics(request)
            }.asListenableFuture()
        }
    }

}
