package swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row slide sideways to show the buttons under it, as far as its swipe width, without
 * removing it.
 */
public class SwipeTouchHelper extends ItemTouchHelper.Callback {

    /** A row that slides: the view that moves and how far. */
    public interface SwipeableHolder {
        float getSwipeWidth();

        View getSwipeView();

        View getContentView();
    }

    /** 1: slides right, 2: slides left. */
    private int swipeMode = 2;

    public SwipeTouchHelper setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
        return this;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SwipeableHolder)) {
            return 0;
        }
        return makeMovementFlags(0, swipeMode == 1 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder holder) {
        return Float.MAX_VALUE;
    }

    /** A fling is no finished swipe either: the row stays, open or shut, and takes its buttons' taps. */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        SwipeableHolder row = (SwipeableHolder) holder;
        float width = row.getSwipeWidth();
        View view = row.getSwipeView();
        // A row let go more than half open stays open.
        if (!isCurrentlyActive && Math.abs(view.getTranslationX()) >= width / 2) {
            view.setTranslationX(Math.signum(view.getTranslationX()) * width);
            return;
        }
        view.setTranslationX(Math.max(-width, Math.min(width, dX)));
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
    }
}
