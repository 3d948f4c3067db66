/*
 * Help screen for the phone call permissions note. start logs "call_guide_enter" with the caller's
 * source before it launches the screen. On create, the note text is shown with its lead-in before
 * the first colon in bold, and the close icon finishes the activity.
 */
package com.bralerix.phoneshow.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

import app.manager.Analytics
import app.binding.PhoneHelpBinding
import app.keyboard.util.StatusBarStyler

import base.BaseBindActivity

import com.halokeyboard.led.theme.rgb.R

import event.EventParams

class PhoneGuideHelpActivity : BaseBindActivity<PhoneHelpBinding>() {

    companion object {

        fun start(context: Activity, source: String) {
            val builder = EventParams.EventParamsBuilder()
            builder.put("source", source)
            // The event is logged on every start call, before the activity launches.
            Analytics.getInstance().logEventFiltered("call_guide_enter", builder.build(), 2)
            context.startActivity(Intent(context, PhoneGuideHelpActivity::class.java))
        }
    }

    override fun createBinding(): PhoneHelpBinding {
        return PhoneHelpBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupHelpText()
    }

    private fun setupHelpText() {
        val text = getString(R.string.note_phone_call_permissions)
        val spHelp = SpannableString(text)
        // Bold the part before the first colon.
        val lastIndex = text.indexOf(":")
        // The span covers [0, colon index), so the colon itself stays regular. For example, "Note:
        // allow…" bolds only "Note". Exclusive flags keep text typed at either edge unbolded.
        spHelp.setSpan(
            StyleSpan(Typeface.BOLD), 0, lastIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.noteText.text = spHelp
        binding.closeIcon.setOnClickListener {
            finish()
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "PhoneGuideHelpActivity"
    }
}
