/*
 * Callbacks through which a list reports item moves, selection and long presses, and asks whether
 * dragging or swiping is enabled.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemActionCallback  {
  boolean onItemMoved(RecyclerView.ViewHolder holder, int from, int to);
  void onItemSelected(int itemPosition);
  boolean isDragEnabled();
  boolean isSwipeEnabled();
  boolean onLongPress(RecyclerView.ViewHolder viewItem);
}
