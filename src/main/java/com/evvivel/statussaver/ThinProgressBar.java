/*
 * Draws a thin horizontal bar whose filled left part shows progress out of max. Height is fixed at
 * 2 dp and width follows the parent; the setters clamp their values and redraw only when something
 * changes.
 */
package com.evvivel.statussaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThinProgressBar extends View {
    public int progress = 0;
    public int max = 100;
    public final float thicknessDp = 2f;
    public final Paint paint;
    public int progressColor = 0xFF4CAF50; // Default green

    public ThinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Converts dp to pixels: 2 dp at density 3.0 gives 6 px, truncated to an int.
        int desiredHeight = (int) (thicknessDp * getResources().getDisplayMetrics().density);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress 0 draws nothing. Values outside 0..max can appear only through writes to the
        // public field, and they also draw nothing.
        if (progress > 0 && progress <= max) {
            // For example, progress 30 of 100 on a 600 px view fills 180 px.
            float progressWidth = progress >= max ? getWidth() : (float) getWidth() * progress / max;
            canvas.drawRect(0, 0, progressWidth, getHeight(), paint);
        }
    }

    public void setProgress(int progress) {
        // The change check compares the raw argument, so repeating an out-of-range value clamps
        // and redraws again.
        if (this.progress != progress) {
            this.progress = Math.max(0, Math.min(progress, max));
            invalidate();
        }
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps the division in onDraw from dividing by
        // zero.
        if (this.max != max && max > 0) {
            this.max = max;
            // A lower max clamps the progress too, so the bar is drawn full.
            this.progress = Math.min(progress, max);
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        if (this.progressColor != color) {
            this.progressColor = color;
            this.paint.setColor(color);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}
