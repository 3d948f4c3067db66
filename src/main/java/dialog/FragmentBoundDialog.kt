/*
 * Plain dialog linked to a DialogFragment through a weak reference, so closing the dialog also
 * closes the fragment without keeping the fragment alive. No dismiss listener can be registered,
 * so that link is kept inside dismiss itself.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Message
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference

internal class FragmentBoundDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    private var fragmentRef: WeakReference<DialogFragment>? = null

    /**
     * The fragment is dismissed allowing state loss, so this also works after state is saved. The
     * reference is then cleared so a second dismiss skips the fragment.
     */
    override fun dismiss() {
        super.dismiss()
        try {
            fragmentRef?.get()?.dismissAllowingStateLoss()
            fragmentRef = null
        } catch (ex: Exception) {
            // failures while dismissing the bound fragment are ignored
        }
    }

    /**
     * Passing null stores an empty reference, so dismiss then only closes the dialog.
     */
    fun bindFragment(target: DialogFragment?) {
        fragmentRef = WeakReference(target)
    }

    // Listener and message setters do nothing
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {

    }

    override fun setCancelMessage(msg: Message?) {

    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {

    }

    override fun setDismissMessage(msg: Message?) {

    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {

    }
}
