/*
 * Draws a touch ripple over a text view. On press it stores the touch point and measures the
 * distance to the farthest corner. Each onDraw then tints the view, grows a translucent circle by
 * radiusStep and schedules the next frame until the circle covers the view. Releasing or
 * cancelling the touch multiplies the step by 2.5, so the ripple finishes faster. Corner distances
 * use the bounds set in onMeasure, so the view must be measured before a touch.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class RippleTextView extends AppCompatTextView {

    private final int rippleAlpha = 240;
    private final int rippleSteps = 10;
    private final Rect bounds = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxRadius;
    private int radiusStep;
    private int currentRadius;
    private boolean rippleFinished;
    private int touchX, touchY;
    private int frameCount;
    private boolean skipRedraw = false;
    private boolean disabled;
    private boolean releasePending;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * Returns 0 for no arguments and otherwise the largest value. For example, (3, 7, 5) gives 7.
     */
    private int maxOf(int... all) {
        if (all.length == 0) return 0;
        int max = all[0];
        for (int each : all) {
            max = each > max ? each : max;
        }
        return max;
    }

    private void initPaint(Context context) {
        // ARGB black with a low alpha, so the circle only slightly darkens what lies beneath.
        paint.setColor(0x10000000);
        frameCount = 24;
        rippleFinished = true;
    }

    private void computeMaxRadius() {
        // Distance from the touch point to each corner. The largest is the radius at which the
        // circle covers the whole view.
        int topLeft = (int) Math.sqrt((bounds.left - touchX) * (bounds.left - touchX) + (bounds.top - touchY) * (bounds.top - touchY));
        int topRight = (int) Math.sqrt((bounds.right - touchX) * (bounds.right - touchX) + (bounds.top - touchY) * (bounds.top - touchY));
        int bottomLeft = (int) Math.sqrt((bounds.left - touchX) * (bounds.left - touchX) + (bounds.bottom - touchY) * (bounds.bottom - touchY));
        int bottomRight = (int) Math.sqrt((bounds.right - touchX) * (bounds.right - touchX) + (bounds.bottom - touchY) * (bounds.bottom - touchY));
        // Example: a 100×60 view touched at (20,10) gives bottomRight = sqrt(80²+50²) ≈ 94, so
        // radiusStep = 94/24/2 = 1. A radius of 200 gives a step of 200/24/2 = 4.
        maxRadius = maxOf(topLeft, topRight, bottomLeft, bottomRight);
        // Integer division gives 0 when maxRadius is below 48, so the step is kept at least 1.
        radiusStep = Math.max(1, maxRadius / frameCount / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No ripple is running, or the effect is disabled, so only the text is drawn.
        if (rippleFinished || disabled) {
            super.onDraw(canvas);
        } else {
            // Dims the whole view while the ripple runs, before the text is drawn on top.
            canvas.drawColor(0x08000000);
            super.onDraw(canvas);

            // Covers a ripple started by a press whose pointer was invalid before any radius was
            // computed. The step is then still 0, and the circle could never grow.
            if (radiusStep == 0) return;
            currentRadius += radiusStep;
            // Past the farthest corner, one last full-size circle is drawn and the radius is reset
            // for the next press. The posted frame then takes the plain branch, which clears the
            // circle.
            if (currentRadius > maxRadius) {
                currentRadius = 0;
                canvas.drawCircle(touchX, touchY, maxRadius, paint);
                rippleFinished = true;
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                canvas.drawCircle(touchX, touchY, currentRadius, paint);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds start at 0,0 in view coordinates, matching the touch coordinates read in
        // onTouchEvent.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) return super.onTouchEvent(event);

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Set before the pointer check, so an invalid pointer still starts drawing with
                // the previous touch point and step.
                rippleFinished = false;
                int index = MotionEventCompat.getActionIndex(event);
                int pointer = MotionEventCompat.getPointerId(event, index);
                if (pointer == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                touchX = (int) MotionEventCompat.getX(event, index);
                touchY = (int) MotionEventCompat.getY(event, index);
                boolean oldSkipRedraw = skipRedraw;
                skipRedraw = false;
                computeMaxRadius();
                ViewCompat.postInvalidateOnAnimation(this);
                skipRedraw = oldSkipRedraw;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The compound assignment truncates the float product back to int. A step of 4
                // becomes 10, and a step of 1 becomes 2.
                radiusStep *= 2.5f;
                releasePending = true;
                break;
        }
        // Always passes the event on to TextView, so the ripple only decorates click handling and
        // never consumes the event.
        return super.onTouchEvent(event);
    }
}
