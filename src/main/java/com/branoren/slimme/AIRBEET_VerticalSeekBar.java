/*
 * SeekBar stood upright. Width and height are swapped for measuring and sizing, and the canvas is
 * rotated -90 degrees before the stock drawing runs; because of the rotation, touches are turned
 * into progress by hand from the y coordinate.
 */
package com.branoren.slimme;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn upright and dragged up and down: 0 at the bottom, max at the top.
 */
public class AIRBEET_VerticalSeekBar extends SeekBar {

    public AIRBEET_VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped sizes make the base class lay out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the rotation the drawing would lie above the view; shifting by -height brings it
        // back, with progress 0 at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    int max = getMax();
                    // Example: max 100, height 400 and a touch at y 100 give round(100*300/400) =
                    // 75; a touch beyond either end is clamped to 0 or max.
                    int progress = Math.round(max * (height - event.getY()) / height);
                    // setProgress notifies the OnSeekBarChangeListener.
                    setProgress(Math.max(0, Math.min(max, progress)));
                    // Re-runs the rotated size logic so the thumb is placed for the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
        }
        return true;
    }
}
