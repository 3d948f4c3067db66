/*
 * Inflates the bottom progress bar layout as the loading row of a paged list.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R

/** The loading row at the end of a paged list. */
class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {
        fun create(parent: ViewGroup): LoadingViewHolder {
            // The view is not attached to the parent, because RecyclerView adds it itself; the
            // parent only supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bottom_progress_bar, parent, false)
            return LoadingViewHolder(view)
        }
    }
}
