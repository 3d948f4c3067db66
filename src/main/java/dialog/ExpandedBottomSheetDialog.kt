/*
 * Bottom sheet dialog that opens fully expanded instead of partly shown, and ignores any exception
 * thrown while dismissing.
 */
package dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExpandedBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun onStart() {
        super.onStart()
        val behavior = behavior
        // Runs after super.onStart, so the expanded state is the one in place each time the dialog
        // starts.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // dismiss failures are ignored
        }
    }
}
