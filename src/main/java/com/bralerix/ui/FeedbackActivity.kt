/*
 * Shows a feedback dialog over the activity's own layout, logs which option the user picks, and
 * then either thanks the user and closes or opens an email client. onCreate builds the dialog, and
 * every tap is routed to onClick. Options one to three schedule dismissDialogAndFinish after 100
 * ms. The "other" option schedules sendFeedbackEmail, which sets emailSent. That flag makes
 * onResume post dismissAction once the user comes back from the email client. The close button and
 * the back key end the activity without the thank-you toast.
 */
package com.bralerix.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import app.keyboard.util.IntentHelper
import app.manager.Analytics
import com.halokeyboard.led.theme.rgb.R
import event.EventParams

class FeedbackActivity : BaseActivity(), View.OnClickListener {

    private lateinit var feedbackDialog: Dialog
    /**
     * Set only by sendFeedbackEmail and cleared only by dismissAction; onPause and onResume act
     * only while it is true.
     */
    private var emailSent = false
    private lateinit var checkBoxOne: CheckBox
    private lateinit var checkBoxTwo: CheckBox
    private lateinit var checkBoxThree: CheckBox
    private lateinit var checkBoxOther: CheckBox
    private lateinit var tvFeedbackOne: TextView
    private lateinit var tvFeedbackOther: TextView
    private lateinit var tvFeedbackTwo: TextView
    private lateinit var tvFeedbackThree: TextView

    /**
     * Same steps as dismissDialogAndFinish, but it first clears emailSent so a later resume does
     * not post it again.
     */
    private val dismissAction = {
        emailSent = false
        Toast.makeText(this, getString(R.string.thanks_for_feedback), Toast.LENGTH_SHORT).show()
        feedbackDialog.dismiss()
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_feedback)
        showFeedbackDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving the activity's window.
        feedbackDialog.dismiss()
    }

    /**
     * If the activity is paused within the 100 ms after onResume, the pending dismissAction is
     * dropped; emailSent stays true, so the next onResume posts it again. Passing null removes
     * every callback and message on this handler, not just that one.
     */
    override fun onPause() {
        super.onPause()
        if (emailSent) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the email client: thank the user and close.
        if (emailSent) {
            handler.postDelayed({ dismissAction() }, 100L)
        }
    }

    /**
     * Each checkbox shares a branch with its label, so tapping either one picks the option; the
     * logged type is 1 to 4 in option order.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                feedbackDialog.dismiss()
                finish()
            }

            R.id.feedback_checkbox_one, R.id.tv_feedback_one -> {
                checkBoxOne.isChecked = true
                trackFeedbackClick(1)
                dismissLater()
            }

            R.id.feedback_checkbox_two, R.id.tv_feedback_two -> {
                checkBoxTwo.isChecked = true
                trackFeedbackClick(2)
                dismissLater()
            }

            R.id.feedback_checkbox_three, R.id.tv_feedback_three -> {
                checkBoxThree.isChecked = true
                trackFeedbackClick(3)
                dismissLater()
            }

            R.id.feedback_checkbox_other, R.id.tv_feedback_other -> {
                checkBoxOther.isChecked = true
                trackFeedbackClick(4)
                // No toast or finish here: the activity stays open until the user returns from the
                // email client and onResume runs.
                runDelayed({ sendEmailLater() }, 100L)
            }

            else -> {}
        }
    }

    private fun showFeedbackDialog() {
        feedbackDialog = Dialog(this, R.style.RateWindow)
        feedbackDialog.setContentView(R.layout.feedback_popup_window)
        // With outside touches ignored, the dialog ends only through the close button, an option,
        // or the back key.
        feedbackDialog.setCanceledOnTouchOutside(false)
        feedbackDialog.setOnKeyListener { _, keyCode, event -> onDialogKey(keyCode, event) }

        // The views live in the dialog's content, not the activity layout, so they are looked up
        // through the dialog's decor view.
        val view = feedbackDialog.window!!.decorView
        view.findViewById<View>(R.id.iv_close).setOnClickListener(this)

        checkBoxOne = view.findViewById(R.id.feedback_checkbox_one)
        checkBoxTwo = view.findViewById(R.id.feedback_checkbox_two)
        checkBoxThree = view.findViewById(R.id.feedback_checkbox_three)
        checkBoxOther = view.findViewById(R.id.feedback_checkbox_other)

        checkBoxOne.setOnClickListener(this)
        checkBoxTwo.setOnClickListener(this)
        checkBoxThree.setOnClickListener(this)
        checkBoxOther.setOnClickListener(this)

        tvFeedbackOther = view.findViewById(R.id.tv_feedback_other)
        tvFeedbackOne = view.findViewById(R.id.tv_feedback_one)
        tvFeedbackTwo = view.findViewById(R.id.tv_feedback_two)
        tvFeedbackThree = view.findViewById(R.id.tv_feedback_three)

        tvFeedbackOne.setOnClickListener(this)
        tvFeedbackTwo.setOnClickListener(this)
        tvFeedbackThree.setOnClickListener(this)
        tvFeedbackOther.setOnClickListener(this)

        feedbackDialog.show()
        trackDialogShown()
    }

    private fun onDialogKey(keyCode: Int, event: KeyEvent?): Boolean {
        // The event's action is not checked, so the first back event, normally the key-down,
        // already closes everything; returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            feedbackDialog.dismiss()
            finish()
            return true
        }
        return false
    }

    private fun sendFeedbackEmail() {
        IntentHelper.sendEmail(
            this,
            getString(R.string.email),
            getString(R.string.title_feedback),
        )
        Analytics.getInstance().logEventFiltered("app_menu_feedback", null, 2)
        // Set after the email intent is launched, so the resume that follows the user's return
        // triggers dismissAction.
        emailSent = true
    }

    private fun dismissDialogAndFinish() {
        feedbackDialog.dismiss()
        Toast.makeText(this, getString(R.string.thanks_for_feedback), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun trackFeedbackClick(type: Int) {
        val params = EventParams.EventParamsBuilder()
            .put("type", type.toString())
            .build()
        Analytics.getInstance().logEventFiltered("feedback_click", params, 2)
    }

    private fun dismissLater() {
        runDelayed({ dismissDialogAndFinish() }, 100L)
    }

    /**
     * Runs from the delayed callback posted by the "other" branch of onClick.
     */
    private fun sendEmailLater() {
        sendFeedbackEmail()
    }

    private fun trackDialogShown() {
        Analytics.getInstance().logEvent("feedback_show", 2)
    }

    companion object IntentFactory {
        /**
         * The returned intent targets this activity and carries no extras.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, FeedbackActivity::class.java)
    }

    override fun getPageName(): String {
        return "feedback"
    }
}
