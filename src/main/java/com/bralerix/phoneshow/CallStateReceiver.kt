package com.bralerix.phoneshow

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.provider.Settings
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.bralerix.phoneshow.view.CustomCallView
import config.store.PrefUtils

/**
 * Shows the saved call theme over other apps while the phone rings, and takes it away when the
 * call is answered or ends.
 */
class CallStateReceiver : BroadcastReceiver() {

    companion object {
        private var callView: CustomCallView? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
            show(context.applicationContext)
        } else {
            hide(context.applicationContext)
        }
    }

    @SuppressLint("MissingPermission")
    private fun show(context: Context) {
        // Only a theme saved by PhoneSetActivity is shown, and only with the overlay permission it
        // asks for.
        if (callView != null || PrefUtils.getString("pref_phone_background") == null) return
        if (!Settings.canDrawOverlays(context)) return
        val telecomManager = context.getSystemService(TelecomManager::class.java)
        val view = CustomCallView(context, null, 0)
        view.onAnswerCallListener = object : CustomCallView.OnAnswerCallListener {
            override fun onAnswerCall() {
                telecomManager.acceptRingingCall()
                hide(context)
            }
        }
        view.onEndCallListener = object : CustomCallView.OnEndCallListener {
            override fun onEndCall() {
                telecomManager.endCall()
                hide(context)
            }
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        )
        context.getSystemService(WindowManager::class.java).addView(view, params)
        callView = view
    }

    private fun hide(context: Context) {
        val view = callView ?: return
        callView = null
        view.releasePlayer()
        context.getSystemService(WindowManager::class.java).removeView(view)
    }
}
