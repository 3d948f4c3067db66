/*
 * Gives activities two modal dialogs, one offering to block and one to report, and logs an
 * analytics event each time one is shown. Each dialog is kept in its own field from creation until
 * its dismiss listener clears it, so a second call while one is open returns early. Choosing
 * report in the block dialog closes it and opens the report dialog with the source "block".
 * Subclasses react by overriding the two empty hooks, and back presses and onStop close whichever
 * dialog is showing.
 */
package com.bralerix.ui.viewmodel

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import app.manager.Analytics
import base.BaseBindActivity
import com.halokeyboard.led.theme.rgb.R
import event.EventParams
import config.store.DimenUtils

abstract class BaseShowDialogAct<Bind : ViewBinding> : BaseBindActivity<Bind>() {

    fun trackDesignerShow() {
        Analytics.instance.logEvent("i_designer_show", 2)
    }

    private var blockDialog: Dialog? = null
    private var reportDialog: Dialog? = null

    fun showBlockDialog() {
        // Returning while blockDialog is non-null keeps repeated taps from stacking dialogs; only
        // the dismiss listener below clears the field.
        if (isFinishing || blockDialog != null) return
        Analytics.instance.logEvent("i_block_show", 2)
        val dialog = Dialog(this, R.style.DialogWindow).apply {
            blockDialog = this
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            setOnCancelListener { dismiss() }
            setContentView(R.layout.block_dialog_layout)
            findViewById<View>(R.id.iv_close)?.setOnClickListener {
                dismiss()
            }
            findViewById<View>(R.id.block)?.setOnClickListener {
                dismiss()
                // The dialog is dismissed before the hook runs, so onBlocked is called with the
                // dialog already closing.
                onBlocked()
            }
            findViewById<View>(R.id.report).setOnClickListener {
                dismiss()
                showReportDialog("block")
            }
        }
        // Registered before show, so every dismissal (close, block, report, cancel, back press or
        // onStop) frees the field for the next call.
        blockDialog?.setOnDismissListener {
            blockDialog = null
        }
        blockDialog?.show()
        blockDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun onBlocked() {}

    /**
     * Report Dialog
     */
    fun showReportDialog(source: String? = null) {
        if (isFinishing || reportDialog != null) return
        // With a source, the event carries it as a parameter through the filtered logger; without
        // one, the plain event is logged.
        source?.let {
            val eventParam = EventParams.EventParamsBuilder()
                .put("source", it).build()
            Analytics.instance.logEventFiltered("i_report_show", eventParam, 2)
        } ?: Analytics.instance.logEvent("i_report_show", 2)
        val dialog = Dialog(this, R.style.DialogWindow).apply {
            reportDialog = this
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            setOnCancelListener { dismiss() }
            setContentView(R.layout.report_dialog_layout)
            findViewById<View>(R.id.iv_close)?.setOnClickListener {
                dismiss()
            }
        }
        reportDialog?.setOnDismissListener {
            reportDialog = null
        }
        // Records whether the submit button has been restyled, so the first checked change
        // restyles it once and later changes do nothing.
        var isSelected = false
        val size = DimenUtils.dpToPx(16f)
        val rg = dialog.findViewById<RadioGroup>(R.id.rg)
        val submit = dialog.findViewById<TextView>(R.id.report)

        // Only RadioButton children get the selector drawable, sized 16dp square and placed on the
        // left; other children are left unchanged.
        for (i in 0 until rg.childCount) {
            val childAt = rg.getChildAt(i)
            if (childAt is RadioButton) {
                getDrawable(R.drawable.selector_report_style)?.let { drawable ->
                    drawable.setBounds(0, 0, size, size)
                    childAt.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

        rg.setOnCheckedChangeListener { _, _ ->
            if (!isSelected) {
                submit.setBackgroundResource(R.drawable.bg_report)
                submit.setTextColor(resources.getColor(R.color.white))
                isSelected = true
            }
        }

        submit?.setOnClickListener {
            // -1 is the RadioGroup value for no selection, so an empty choice shows a hint toast
            // and keeps the dialog open.
            if (rg.checkedRadioButtonId != -1) {
                // 1-based position of the checked option
                var id = -1
                // The position counts every child of the group, including views that are not
                // RadioButtons, so a checked third child gives 3; if no child id matches, the hook
                // receives -1.
                for (i in 0 until rg.childCount) {
                    if (rg.checkedRadioButtonId == rg.getChildAt(i).id) {
                        id = i + 1
                        break
                    }
                }

                onReportSubmitted(id)

                Toast.makeText(
                    this,
                    resources.getString(R.string.content_reported),
                    Toast.LENGTH_SHORT
                ).show()
                // Dismissing here fires the dismiss listener, which clears reportDialog.
                dialog.dismiss()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.not_select_content),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        reportDialog?.show()
        // The layout is set after show, so the window spans the full width while its height wraps
        // the content.
        reportDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    open fun onReportSubmitted(id: Int) {}

    /**
     * A showing dialog is closed instead of leaving the activity; the block dialog is checked
     * first, and at most one dialog closes per press.
     */
    override fun onBackPressed() {
        blockDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return
            }
        }
        reportDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // When the block dialog is showing, the early return means only it is dismissed and the
        // report dialog check is skipped.
        blockDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return
            }
        }
        reportDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
