/*
 * Shows a wallpaper help page with a close button and a tip line. The tip is built from two string
 * resources, and only the second one is given a separate text size. Launcher.launch starts the
 * activity, and unlike the chat help page it logs no analytics event.
 */
package com.bralerix.shader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan

import app.binding.GalriLiaHelpBinding
import app.keyboard.util.StatusBarStyler

import base.BaseBindActivity

import com.halokeyboard.led.theme.rgb.R

class GalriLiaHelpActivity() : BaseBindActivity<GalriLiaHelpBinding>() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupViews()
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener {
            finish()
        }
        val oneText = getString(R.string.click_and_unlock_wallpapers)
        val vip = getString(R.string.free_to_subscribers)
        val spanText = SpannableString(vip)
        val fontSize = resources.getDimensionPixelSize(R.dimen.font_size)
        // AbsoluteSizeSpan with an int takes pixels, which matches getDimensionPixelSize. The span
        // covers the whole subscriber string, and flags 0 apply no special span behavior.
        spanText.setSpan(AbsoluteSizeSpan(fontSize), 0, spanText.length, 0)

        // The two strings are joined with no separator. Only the appended part carries the span,
        // and the first part keeps the TextView's own size.
        val spanBuilder = SpannableStringBuilder()
        spanBuilder.append(oneText)
        spanBuilder.append(spanText)
        binding.tipOneText.text = spanBuilder
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName() = "GalriLiaHelpActivity"

    override fun createBinding() = GalriLiaHelpBinding.inflate(layoutInflater)

    companion object Launcher {
        // Opens the page only, with no event logging and no extras on the intent.
        fun launch(context: Activity) {
            val intent = Intent(context, GalriLiaHelpActivity::class.java)
            context.startActivity(intent)
        }
    }
}
