/*
 * Shows a message dialog with one confirm button. createAndShow packs the message and button text
 * into arguments, logs an analytics event, attaches the listener and shows the fragment.
 * onCreateDialog builds a FragmentBoundDialog bound back to this fragment, so a confirm click
 * notifies the listener and then closes both. onStart widens the window to 88% of the screen.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.manager.Analytics
import com.halokeyboard.led.theme.rgb.R

class MessageDialogFragment : DialogFragment() {

    /**
     * Kept only in memory, not in the arguments Bundle, so a fragment recreated by the system has
     * no listener and confirm clicks notify nobody.
     */
    private var confirmListener: ConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments are fatal; a missing or null value for a key inside them becomes an
        // empty string.
        val args = arguments ?: throw IllegalArgumentException(
            "title, message, negativeText and positiveText not set")
        val message = args.getString(ARG_MESSAGE, "")
        val positiveTitle = args.getString(ARG_POSITIVE_TEXT, "")
        val activity = activity ?: throw IllegalStateException("activity is null")
        val alertDialog = FragmentBoundDialog(activity, R.style.MyDialog)
        alertDialog.bindFragment(this)
        val dialogView = createContentView()
        alertDialog.setContentView(dialogView)

        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        val confirmTextView = dialogView.findViewById<TextView>(R.id.btnOk)

        tvMessage.text = message
        // Empty or null positive text hides the button, leaving no in-dialog way to confirm.
        if (!TextUtils.isEmpty(positiveTitle)) {
            confirmTextView.text = positiveTitle
            confirmTextView.setOnClickListener {
                notifyConfirmed()
                alertDialog.dismiss()
            }
        } else {
            confirmTextView.visibility = View.GONE
        }

        return alertDialog
    }

    override fun onStart() {
        super.onStart()
        //调整dialog宽度
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Keeps the current height and sets the width to 88% of the display, for example (1080 *
        // 0.88).toInt() = 950 px on a 1080 px wide screen.
        dialog?.window?.attributes?.height?.let { height ->
            dialog?.window?.setLayout((metrics.widthPixels * 0.88).toInt(), height)
        }
    }

    private fun createContentView() = View.inflate(context, R.layout.dialog_alert, null)

    private fun notifyConfirmed() {
        confirmListener?.onConfirm()
    }

    fun setConfirmListener(confirmListener: ConfirmListener?) {
        this.confirmListener = confirmListener
    }

    /**
     * The base onConfirm throws, so any listener passed in must override it.
     */
    open class ConfirmListener {
        open fun onConfirm() {
            throw NullPointerException()
        }
    }

    companion object Factory {

        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE_TEXT = "positive_text"

        private fun newInstance(message: String?, positiveText: String?): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            val args = Bundle()
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_POSITIVE_TEXT, positiveText)
            fragment.arguments = args
            return fragment
        }

        fun createAndShow(
            message: String,
            positiveText: String?,
            confirmListener: ConfirmListener?,
            fragmentManager: FragmentManager,
            tag: String
        ): MessageDialogFragment {
            val fragment = newInstance(message, positiveText)
            // Logged on every call, before the dialog is shown.
            Analytics.getInstance().logEvent("icon_detail_permissions_show", 2)
            fragment.setConfirmListener(confirmListener)
            fragment.show(fragmentManager, tag)
            return fragment
        }
    }
}
