/*
 * Offers two separate ways to confirm. The companion's show packs the message and confirm text
 * into the fragment's arguments, keeps the callback in a field and shows the fragment, whose
 * onCreateDialog rebuilds an AlertDialog from those arguments. Builder collects texts, colours,
 * actions and cancel flags, and build turns them into a plain AlertDialog that is not tied to a
 * fragment.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A message with a confirm button and a cancel button. show() puts it up as a fragment that calls
 * back on confirm; Builder makes a plain dialog with its own texts, colours and actions.
 */
class ConfirmDialog : DialogFragment() {

    abstract class Callback {
        abstract fun onConfirm()
    }

    /**
     * Set only by show and not kept in the arguments; the ?. call lets the confirm button close
     * the dialog without a call when it is null.
     */
    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws without arguments, which show always sets.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(KEY_MESSAGE))
            .setPositiveButton(args.getString(KEY_CONFIRM)) { _, _ -> callback?.onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveColor: ColorStateList? = null
        private var negativeColor: ColorStateList? = null
        private var positiveAction: DialogInterface.OnClickListener? = null
        private var negativeAction: DialogInterface.OnClickListener? = null
        /**
         * All three start true, so a built dialog cancels by back key and outside touch unless a
         * setter turns that off.
         */
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var canceledOnBackPress = true

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setMessageRes(resId: Int) = apply { message = context.getText(resId) }

        fun setPositiveTextRes(resId: Int) = apply { positiveText = context.getText(resId) }

        fun setNegativeTextRes(resId: Int) = apply { negativeText = context.getText(resId) }

        fun setPositiveTextColor(color: ColorStateList) = apply { positiveColor = color }

        fun setNegativeTextColor(color: ColorStateList) = apply { negativeColor = color }

        fun setPositiveAction(action: DialogInterface.OnClickListener) = apply { positiveAction = action }

        fun setNegativeAction(action: DialogInterface.OnClickListener) = apply { negativeAction = action }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setCanceledOnBackPress(cancel: Boolean) = apply { canceledOnBackPress = cancel }

        fun build(): Dialog {
            val builder = AlertDialog.Builder(context).setMessage(message)
            // A button appears only when its text is set; an action given without its text is
            // never used.
            positiveText?.let { builder.setPositiveButton(it, positiveAction) }
            negativeText?.let { builder.setNegativeButton(it, negativeAction) }
            val dialog = builder.create()
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            if (!canceledOnBackPress) {
                // Returning true for the back key consumes it, so back no longer cancels even when
                // cancelable is true.
                dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
            dialog.setOnShowListener {
                // The colours are set in the show listener because the AlertDialog's buttons are
                // only set up when it is first shown.
                positiveColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it) }
                negativeColor?.let { dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(it) }
            }
            return dialog
        }
    }

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_CONFIRM = "confirm"

        @JvmStatic
        fun show(message: String, confirmText: String, callback: Callback, fm: FragmentManager, tag: String): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_MESSAGE, message)
                putString(KEY_CONFIRM, confirmText)
            }
            // The callback is set before show, so the confirm button has it from the first
            // display.
            dialog.callback = callback
            dialog.show(fm, tag)
            return dialog
        }
    }
}
