// Stand-in for the animated menu icon: draws a burger, an X or an arrow, without animation.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /** Stroke width. */
    public enum Stroke {
        THIN
    }

    /** Icon state. */
    public enum IconState {
        BURGER, X, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;

    /**
     * The stroke argument is ignored here, and lines are always 2dp wide, whereas the library sets
     * the line thickness from the given Stroke value.
     */
    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Moves to the given state at once. */
    public void animateIconState(IconState state) {
        this.state = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float left = getBounds().left + size / 6f;
        float right = getBounds().left + size * 5 / 6f;
        float top = getBounds().top + size / 4f;
        float middle = getBounds().top + size / 2f;
        float bottom = getBounds().top + size * 3 / 4f;
        switch (state) {
            case BURGER:
                canvas.drawLine(left, top, right, top, paint);
                canvas.drawLine(left, middle, right, middle, paint);
                canvas.drawLine(left, bottom, right, bottom, paint);
                break;
            case X:
                canvas.drawLine(left, top, right, bottom, paint);
                canvas.drawLine(left, bottom, right, top, paint);
                break;
            case ARROW:
                canvas.drawLine(left, middle, right, middle, paint);
                canvas.drawLine(left, middle, left + size / 4f, top, paint);
                canvas.drawLine(left, middle, left + size / 4f, bottom, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
