/*
 * Launches the activity named by the packageName and mainActivity intent extras, then finishes
 * itself in every case.
 */
package com.bralerix.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.halokeyboard.led.theme.rgb.R

class ChangeIconProxyActivity : Activity() {
    companion object {
        val packageNameKey: String get() = "packageName"
        val mainActivityKey: String get() = "mainActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launchPkg = intent?.getStringExtra(packageNameKey)
        val launchAct = intent?.getStringExtra(mainActivityKey)
        if ((!launchPkg.isNullOrEmpty() && !launchAct.isNullOrEmpty())) {
            try {
                val intent = Intent()
                intent.setComponent(ComponentName(launchPkg, launchAct))
                // Only a resolved, exported activity is started, in a new task. An unresolved or
                // unexported one shows the proxy_failed toast instead, and any exception is
                // ignored.
                if (packageManager.resolveActivity(intent, 0)?.activityInfo?.exported == true) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.proxy_failed, Toast.LENGTH_SHORT).show()
                }
            } catch (ignore: Exception) {
            }
        }
        // Also reached when either extra is null or empty, so the proxy never stays open.
        finish()
    }
}
