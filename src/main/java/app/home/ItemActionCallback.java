package app.home;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for moving, selecting, dragging, swiping and long-pressing list items.
 */
public interface ItemActionCallback  {
  boolean onItemMoved(RecyclerView.ViewHolder viewItem1, int itemposition1, int itemposition2);
  void onItemSelected(int itemPosition);
  boolean isDragEnabled();
  boolean isSwipeEnabled();
  boolean onLongPress(RecyclerView.ViewHolder viewItem);
}
