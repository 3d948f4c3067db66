/*
 * Click handler for the watch-ad dialog. It swaps the count text for a spinner and requests a
 * limited ad scoped to the view lifecycle; UnlockProgressUpdater swaps them back on each result.
 */
package app.wallpaper.ui

import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.halokeyboard.led.theme.rgb.R

class ProgressClickListener(
    private val dialog: Dialog,
    private val countView: TextView,
    private val fragment: ThemeIconFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.findViewById<ProgressBar>(R.id.lvLoading).visibility = View.VISIBLE
        countView.visibility = View.INVISIBLE
        fragment.installViewModel.watchLimitedAd(
            fragment.requireActivity(),
            fragment.viewLifecycleOwner,
        )
    }
}
