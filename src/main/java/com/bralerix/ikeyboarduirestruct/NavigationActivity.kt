package com.bralerix.ikeyboarduirestruct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentManager
import com.bralerix.vip.VipSquareActivity
import config.store.PrefUtils
import navigation.SplashProgressController
import store.products.Subscribes

/**
 * The launcher. It asks the GDPR consent once, shows the splash while its progress runs, then opens
 * the home with the extras it was started with (push, the keyboard toolbar and the theme editor send
 * open_page, currentFragment, theme_key, pub_id, key, from_third and key_source), the first-time VIP
 * offer over it, and finishes.
 */
class NavigationActivity : AppCompatActivity() {

    private val splash = SplashProgressController(this)
    private val handler = Handler(Looper.getMainLooper())
    private var progress = 0

    private val step = object : Runnable {
        override fun run() {
            progress += PROGRESS_STEP
            splash.setProgress(progress)
            if (progress < MAX_PROGRESS) handler.postDelayed(this, STEP_DELAY_MS) else openHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splash.attach()
        if (ConsentManager.isConsentShown()) handler.postDelayed(step, STEP_DELAY_MS)
        else ConsentManager.requestConsent(this) { handler.postDelayed(step, STEP_DELAY_MS) }
    }

    override fun onDestroy() {
        handler.removeCallbacks(step)
        splash.detach()
        super.onDestroy()
    }

    /** A home already open takes the extras through onNewIntent. */
    private fun openHome() {
        val home = Intent(this, NavigationActivityNew::class.java)
        intent.extras?.let { home.putExtras(it) }
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(home)
        // VipSquareActivity records pref_splash_subscribe when shown.
        if (!PrefUtils.getBoolean("pref_splash_subscribe", false) && !Subscribes.isSubscribed()) {
            startActivity(VipSquareActivity.createIntent(this, "splash"))
        }
        finish()
    }

    companion object {
        private const val MAX_PROGRESS = 100
        private const val PROGRESS_STEP = 10
        private const val STEP_DELAY_MS = 100L

        /** An intent for the launcher from the given source, kept as key_source. */
        @JvmStatic
        fun createIntent(context: Context, source: String): Intent =
            Intent(context, NavigationActivity::class.java).putExtra("key_source", source)
    }
}
