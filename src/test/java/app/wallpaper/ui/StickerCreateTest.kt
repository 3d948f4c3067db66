/*
 * Robolectric tests for creating a sticker: the guide dialog leads to an image pick, the picked
 * image is named and uploaded to the local backend, and a ReportResultDialog tagged result
 * appears. The first test reaches the create screen from the store's button and checks the posted
 * upload and config. The second test starts the create screen directly and stops it during the
 * upload, then checks the dialog after it resumes. In both tests the image is the backend's
 * files/img1.png, copied into the cache so that a file Uri can be returned as the picker's result.
 */
package app.wallpaper.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import backend.BackendServer
import com.bralerix.ui.Sticker2CreateStickerActivity
import com.bralerix.ui.Sticker2StoreActivity
import com.halokeyboard.led.theme.rgb.R
import dialog2.ReportResultDialog
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StickerCreateTest {

    @Test
    fun createdStickerIsUploadedWithItsName() {
        val base = BackendServer.start()
        // the popular page of the store (a push's page 30) offers sticker creation
        val host = Robolectric.buildActivity(Sticker2StoreActivity::class.java,
            Sticker2StoreActivity.newIntent(RuntimeEnvironment.getApplication(), 30)).setup().get()
        // The fab starts the create activity; its intent is read from the shadow and used to build
        // the create screen.
        host.findViewById<android.view.View>(R.id.fab).performClick()
        val create = Robolectric.buildActivity(Sticker2CreateStickerActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()

        // the guide's Create button asks for an image
        val guide = create.supportFragmentManager.findFragmentByTag("guide") as DialogFragment
        (guide.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Draining the looper runs the click's work, so the pick request is recorded before it is
        // read below.
        ShadowLooper.idleMainLooper()
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = File(create.cacheDir, "mine.png").apply { writeBytes(URL("${base}files/img1.png").readBytes()) }
        // receiveResult delivers RESULT_OK with the file Uri to the activity, matched to the pick
        // request's intent, as if the picker had returned it.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        create.findViewById<EditText>(R.id.et_name).setText("My cat")
        create.findViewById<android.view.View>(R.id.tv_upload).performClick()
        // Up to 500 rounds of draining the looper and sleeping 10 ms, about 5 seconds, stopping
        // once the result dialog is attached.
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (create.supportFragmentManager.findFragmentByTag("result") != null) break
            Thread.sleep(10)
        }
        val posts = BackendServer.getPosts()
        // upload is the zero-based index of the first upload post, in the order the backend
        // received the posts.
        val upload = posts.indexOfFirst { it.startsWith("recommend/picinfo/upload") }
        assertTrue(posts[upload].contains("filename=\"sticker.png\""))
        // The config post must name the upload by the key upload plus its one-based position among
        // all posts. If the upload is the third post, index 2, the key is upload3.
        assertTrue(posts.any { it.startsWith("recommend/picinfo/config") && it.contains("\"key\":\"upload${upload + 1}\"") && it.contains("\"name\":\"My cat\"") })
        assertEquals(ReportResultDialog::class.java, create.supportFragmentManager.findFragmentByTag("result")!!.javaClass)
    }

    @Test
    fun resultShowsWhenUploadEndsInTheBackground() {
        val base = BackendServer.start()
        val controller = Robolectric.buildActivity(Sticker2CreateStickerActivity::class.java,
            Sticker2CreateStickerActivity.newIntent(RuntimeEnvironment.getApplication())).setup()
        val create = controller.get()
        val guide = create.supportFragmentManager.findFragmentByTag("guide") as DialogFragment
        (guide.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        val pick = shadowOf(create).nextStartedActivityForResult
        val image = File(create.cacheDir, "mine.png").apply { writeBytes(URL("${base}files/img1.png").readBytes()) }
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        create.findViewById<EditText>(R.id.et_name).setText("My cat")
        create.findViewById<android.view.View>(R.id.tv_upload).performClick()

        // the user presses Home while the upload runs
        controller.pause().saveInstanceState(Bundle()).stop()
        // The loop may end early if the dialog is already attached; otherwise it runs its full
        // course of about 5 seconds, which gives the upload time to post its config.
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (create.supportFragmentManager.findFragmentByTag("result") != null) break
            Thread.sleep(10)
        }
        // A config post shows that the upload completed while the activity was stopped.
        assertTrue(BackendServer.getPosts().any { it.startsWith("recommend/picinfo/config") })

        // The dialog is checked only after the activity is started and resumed and the looper is
        // drained once more.
        controller.start().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(ReportResultDialog::class.java, create.supportFragmentManager.findFragmentByTag("result")!!.javaClass)
    }
}
