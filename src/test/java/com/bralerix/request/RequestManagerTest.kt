/*
 * Checks that a sticker series request for an unknown pack reaches the callback's onError and not
 * onSuccess. The test enqueues the call against the local backend, then alternates short sleeps
 * with main-looper idling until either flag flips or the loop runs out.
 */
package com.bralerix.request

import backend.BackendServer
import com.bralerix.model.Sticker2
import com.bralerix.model.app.ResultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class RequestManagerTest {

    @Test
    fun unknownStickerPackEndsInOnError() {
        BackendServer.start()
        var failed = false
        var succeeded = false
        RequestManager.getInstance().stickerResourceApi().getStickerSeries("no_such_pack", "en")
            .enqueue(object : RequestManager.RequestCallback<ResultData<Sticker2.Stickers>>() {
                override fun onSuccess(response: Response<ResultData<Sticker2.Stickers>>, data: ResultData<Sticker2.Stickers>) {
                    succeeded = true
                }

                override fun onError() {
                    failed = true
                }
            })
        // The loop makes at most 200 rounds of 10 ms, about two seconds. Idling the main looper
        // lets callbacks posted there run.
        for (i in 0 until 200) {
            if (failed || succeeded) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(failed)
        assertEquals(false, succeeded)
    }

}
