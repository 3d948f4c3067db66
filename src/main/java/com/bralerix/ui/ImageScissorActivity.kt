/*
 * Lets the user crop an image whose content Uri arrives as the launching intent's data. DecodeTask
 * decodes the image off the main thread into a downsampled bitmap, which appears in a
 * CropBorderView with a viewport ratio. DecodeTask reports through CropCallback: onStart shows a
 * non-cancelable progress dialog, onSuccess fills the crop view, and onError closes the screen.
 * Saving writes the cropped bitmap to a file and returns its path as the result data. A missing
 * input Uri finishes the activity at once, and onDestroy cancels a running decode.
 */
package com.bralerix.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.manager.Analytics
import com.halokeyboard.led.theme.rgb.R
import com.lyft.android.scissors.CropBorderView
import config.store.FileUtil
import config.store.Logger
import java.io.IOException

class ImageScissorActivity : BaseActivity() {
  private var cropView: CropBorderView? = null
  private var decodeTask: DecodeTask? = null

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)

    val intent = getIntent()
    var data = intent.data
    if (data == null) {
      finish()
    } else {
      setContentView(R.layout.activity_image_scissor)
      this.cropView = findViewById(R.id.crop_view)
      val backView = findViewById<View>(R.id.iv_crop_back)
      val nextView = findViewById<View>(R.id.tv_crop_next)
      // Callers may set the crop ratio through the "ViewportRatio" extra; otherwise the same
      // default as the extra's fallback is used.
      if (intent.hasExtra("ViewportRatio")) {
        this.cropView?.setViewportRatio(intent.getFloatExtra("ViewportRatio", 1.3636364f))
      } else {
        this.cropView?.setViewportRatio(1.3636364f)
      }
      this.decodeTask?.cancel(true)
      this.decodeTask = null
      val decodeTask = DecodeTask(
        getContentResolver(),
        data,
        object : ImageScissorActivity.CropCallback {
          override fun onError(task: AsyncTask<*, *, *>) {
            dismissProgress()
            finish()
          }

          override fun onStart(task: AsyncTask<*, *, *>) {
            val progressDialog = ProgressDialog(this@ImageScissorActivity)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            this@ImageScissorActivity.showProgress(progressDialog)
          }

          override fun onSuccess(task: AsyncTask<*, *, *>, bitmap: Bitmap, i: Int) {
            cropView?.setImageBitmap(bitmap)
            dismissProgress()
          }
        })
      this.decodeTask = decodeTask
      // Uses the thread pool executor rather than the default serial one, so the decode is not
      // queued behind other AsyncTasks in the process.
      decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOf<Void>())
      nextView.setOnClickListener { view -> 
        onSaveClicked(this, view)
      }
      backView.setOnClickListener { view -> 
        onBackClicked(this, view)
      }
    }
  }

  override fun onDestroy() {
    val decodeTask = this.decodeTask
    // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callbacks do not
    // touch the destroyed activity.
    if (decodeTask != null && !decodeTask.isCancelled) {
      this.decodeTask?.cancel(true)
    }
    super.onDestroy()
  }

  override fun getPageName(): String {
    return "ImageCrop"
  }

  override fun getBackgroundColor(): Int {
    return resources.getColor(android.R.color.black)
  }

  private fun onSaveClicked(imageScissorActivity: ImageScissorActivity, view: View) {
    var uri: Uri?

    Analytics.getInstance().logEvent("diy_photo_done", 2)

    val cropBorderView = imageScissorActivity.cropView
    if (cropBorderView != null) {
      // A null crop does nothing, and the screen stays open.
      val bitmap: Bitmap? = cropBorderView.crop()
      if (bitmap != null) {
        uri = null
        // A failed save logs the exception and shows a toast; uri stays null, so no result is set
        // and the activity stays open.
        try {
          uri = Uri.parse(
            FileUtil.saveBitmap(imageScissorActivity.applicationContext, bitmap)
              .absolutePath
          )
        } catch (e: java.lang.Exception) {
          Logger.logException(e)
          Toast.makeText(view.context, R.string.error_no_sdcard_permission, Toast.LENGTH_LONG).show()
        }

        if (uri != null) {
          val intent = Intent()
          intent.data = uri
          // The returned Uri is built from a bare file path, with no scheme.
          imageScissorActivity.setResult(Activity.RESULT_OK, intent)
          imageScissorActivity.supportFinishAfterTransition()
        }
      }
    }
  }

  private fun onBackClicked(activity: ImageScissorActivity, view: View) {
    onBackPressed()
  }

  /**
   * DecodeTask calls these from onPreExecute and onPostExecute, so they run on the main thread; it
   * always passes -1 as onSuccess's Int.
   */
  interface CropCallback {
    fun onError(task: AsyncTask<*, *, *>)
    fun onStart(task: AsyncTask<*, *, *>)
    fun onSuccess(task: AsyncTask<*, *, *>, bitmap: Bitmap, i: Int)
  }

  class DecodeTask(
    private val contentResolver: ContentResolver,
    private val imageUri: Uri,
    private val callback: CropCallback
  ) : AsyncTask<Void?, Void?, Bitmap?>() {
    protected override fun onPreExecute() {
      super.onPreExecute()
      this.callback.onStart(this)
    }

    /**
     * Both exceptions and OutOfMemoryError become null, which onPostExecute turns into onError.
     */
    protected override fun doInBackground(vararg params: Void?): Bitmap? {
      return try {
        decodeBitmap(this.imageUri)
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
        null
      } catch (e: OutOfMemoryError) {
        e.printStackTrace()
        null
      }
    }

    protected override fun onPostExecute(bitmap: Bitmap?) {
      super.onPostExecute(bitmap)
      if (bitmap != null) {
        this.callback.onSuccess(this, bitmap, -1)
      } else {
        this.callback.onError(this)
      }
    }

    @Throws(IOException::class)
    private fun decodeBitmap(uri: Uri): Bitmap? {
      // A null descriptor makes the result null, and an IOException thrown here reaches
      // doInBackground's catch.
      val parcelFileDescriptor = this.contentResolver.openFileDescriptor(uri, "r")
      if (parcelFileDescriptor != null) {
        try {
        val fileDescriptor = parcelFileDescriptor.fileDescriptor
        val options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes with the chosen sample size.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        options.inSampleSize = 1
        // Raise the sample size until the longer side fits into 1920 px
        var maxSide: Int = options.outWidth.coerceAtLeast(options.outHeight)
        // For a 4000 px side, the loop halves to 2000 and then 1000, leaving inSampleSize at 4,
        // a power of two, so this decodes at 4, giving
        // 1000 px.
        while (maxSide > 1920) {
          maxSide /= 2
          options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        } finally {
          // Closes the descriptor after both passes, also when decoding throws.
          parcelFileDescriptor.close()
        }
      }

      return null
    }
  }

  companion object {
    fun createIntent(context: Context, uri: Uri): Intent {
      val intent = Intent(context, ImageScissorActivity::class.java)
      intent.data = uri
      return intent
    }
  }
}
