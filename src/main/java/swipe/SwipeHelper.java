package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Attaches the sliding rows of SwipeTouchHelper to a list.
 */
public class SwipeHelper {

    public static SwipeTouchHelper attach(RecyclerView recyclerView) {
        SwipeTouchHelper callback = new SwipeTouchHelper();
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        return callback;
    }
}
