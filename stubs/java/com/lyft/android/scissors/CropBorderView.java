// Scissors crop view replacement: shows the image filling a viewport of the given ratio, with its border, and crops to it.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropBorderView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewportRatio = 1f;
    private Bitmap bitmap;

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Width over height of the area that is kept. */
    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    /** The largest rect of the viewport ratio centred in the view. */
    private RectF viewport() {
        float w = getWidth(), h = getHeight();
        float vw = w, vh = w / viewportRatio;
        if (vh > h) {
            vh = h;
            vw = h * viewportRatio;
        }
        return new RectF((w - vw) / 2, (h - vh) / 2, (w + vw) / 2, (h + vh) / 2);
    }

    /** The part of the image the viewport shows: the centre of the image at the viewport's ratio. */
    private Rect source() {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int sw = bw, sh = Math.round(bw / viewportRatio);
        if (sh > bh) {
            sh = bh;
            sw = Math.round(bh * viewportRatio);
        }
        int left = (bw - sw) / 2, top = (bh - sh) / 2;
        return new Rect(left, top, left + sw, top + sh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF viewport = viewport();
        canvas.drawBitmap(bitmap, source(), viewport, null);
        canvas.drawRect(viewport, borderPaint);
    }

    /** The image cropped to the viewport, or null when there is no image. */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        Rect src = source();
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }
}
