/*
 * Shows one of two overlaid child views, folded or unfolded, and switches to the unfolded one when
 * a forwarded touch stream becomes an upward swipe. handleTouch must receive the gesture's
 * ACTION_DOWN so that the stored start point belongs to the same gesture.
 */
package app.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.halokeyboard.led.theme.rgb.R;

public class FoldView extends RelativeLayout {

	private View unfoldView;
	private float touchX = 0, touchY = 0;
	public FoldView(Context context) {
		super(context);
		initViews();
	}

	private View foldView;
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.function_float_view, this);
		foldView = view.findViewById(R.id.fold_view);
		unfoldView = view.findViewById(R.id.unfold_view);
		setFolded(false);
	}

	public boolean handleTouch(MotionEvent event) {
		float dx, dy;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:{
				touchX = event.getX();
				touchY = event.getY();
				return false;
			}
			case MotionEvent.ACTION_MOVE: {
				dx = event.getX() - touchX;
				dy = event.getY() - touchY;
				// Example: a down at y=100 and a move 3 px right to y=85 give dy=-15 and dx=3. The
				// move is mostly vertical and past -10 px, so the view unfolds and the event is
				// consumed.
				if (Math.abs(dy) > Math.abs(dx)){
					if (dy < -10){
						setFolded(false);
						return true;
					}
				}
				return false;
			}
			default:
				return false;
		}
	}
	public void setFolded(boolean isFolded) {
		foldView.setVisibility(isFolded ? VISIBLE : INVISIBLE);
		unfoldView.setVisibility(isFolded ? INVISIBLE : VISIBLE);
	}
}
