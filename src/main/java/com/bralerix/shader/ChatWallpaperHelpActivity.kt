/*
 * Shows a help page for chat wallpaper themes whose only control is a close button that finishes
 * the activity. Callers open it through Launcher.launch, which records an analytics event and then
 * starts the activity.
 */
package com.bralerix.shader

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.binding.ChatWallpaperHelpBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics

import base.BaseBindActivity

class ChatWallpaperHelpActivity() : BaseBindActivity<ChatWallpaperHelpBinding>() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    /**
     * A fixed page name passed to the base class.
     */
    override fun getPageName() = "ChatWallpaperHelpActivity"

    override fun createBinding() = ChatWallpaperHelpBinding.inflate(layoutInflater)

    companion object Launcher {
        fun launch(context: Activity) {
            // Logged on each launch call before the activity starts, even if the start itself
            // later fails.
            Analytics.getInstance().logEvent("wallpaper_theme_chat_guide", 2)
            val intent = Intent(context, ChatWallpaperHelpActivity::class.java)
            context.startActivity(intent)
        }
    }
}
