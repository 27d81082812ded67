/*
 * Custom view that shows a picture scaled to fit and centred, and lets the user resize one band of
 * it. The original bitmap is never drawn into; setStretchFactor builds mCurrent from it, rescaling
 * the band between two rows in stretch mode or between two columns in squeeze mode, while the
 * parts before and after are copied unscaled. Markers are stored in original-picture pixels and
 * converted to view coordinates through mDst and mScale, which updateFit recomputes on every draw
 * and touch. saveChanges makes the result the new original, so later factors build on it.
 */
package com.branoren.slimme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view and stretches or squeezes the band between two draggable marker lines.
 */
public class AIRBEET_StretchView extends View {
    /**
     * These values are only ids; any other type hides markers and makes setStretchFactor do
     * nothing.
     */
    public static final int TYPE_NONE = 300;
    public static final int TYPE_STRETCH = 301;
    public static final int TYPE_SQUEEZE = 302;

    private Bitmap mOriginal;
    private Bitmap mCurrent;
    private int mStretchType = TYPE_NONE;
    private boolean mShowMarkers;
    // Marker positions in pixels of the original picture: rows for stretch, columns for squeeze.
    private int mRow1, mRow2, mCol1, mCol2;
    // Which marker a drag moves: 1 or 2, 0 for none.
    private int mDragged;
    // Where the current picture is drawn, and its scale; updated by updateFit.
    private final RectF mDst = new RectF();
    private float mScale = 1f;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AIRBEET_StretchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setColor(Color.RED);
        mMarkerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap b) {
        useAsOriginal(b);
    }

    public void setStretchType(int type) {
        mStretchType = type;
        invalidate();
    }

    public int getStretchType() {
        return mStretchType;
    }

    public void drawMarkers(boolean show) {
        mShowMarkers = show;
        // Drops any drag that is under way, so a marker does not keep moving after markers are
        // toggled.
        mDragged = 0;
        invalidate();
    }

    /** Rebuilds the current picture from the original with the marked band scaled by f. */
    public void setStretchFactor(float f) {
        // Returns without change before any bitmap is set, or when the type is neither stretch nor
        // squeeze.
        if (mOriginal == null || (mStretchType != TYPE_STRETCH && mStretchType != TYPE_SQUEEZE)) {
            return;
        }
        boolean vertical = mStretchType == TYPE_STRETCH;
        int w = mOriginal.getWidth();
        int h = mOriginal.getHeight();
        int p1 = vertical ? mRow1 : mCol1;
        int p2 = vertical ? mRow2 : mCol2;
        // Example: rows 100 and 200 with f 1.5 give a band of 150, so a 300-row picture becomes
        // 350 rows. Rows 0-100 are copied as they are, 100-200 are drawn into 100-250, and 200-300
        // into 250-350. The band never shrinks below one pixel.
        int newBand = Math.max(1, Math.round((p2 - p1) * f));
        int end = p1 + newBand;
        Bitmap result = Bitmap.createBitmap(vertical ? w : w - (p2 - p1) + newBand,
                vertical ? h - (p2 - p1) + newBand : h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (vertical) {
            drawPiece(canvas, new Rect(0, 0, w, p1), new Rect(0, 0, w, p1));
            drawPiece(canvas, new Rect(0, p1, w, p2), new Rect(0, p1, w, end));
            drawPiece(canvas, new Rect(0, p2, w, h), new Rect(0, end, w, result.getHeight()));
        } else {
            drawPiece(canvas, new Rect(0, 0, p1, h), new Rect(0, 0, p1, h));
            drawPiece(canvas, new Rect(p1, 0, p2, h), new Rect(p1, 0, end, h));
            drawPiece(canvas, new Rect(p2, 0, w, h), new Rect(end, 0, result.getWidth(), h));
        }
        // Each call starts again from mOriginal, so successive factors replace each other instead
        // of compounding until saveChanges.
        mCurrent = result;
        invalidate();
    }

    public void resetOriginal() {
        // Discards the unsaved result; the markers keep their positions.
        mCurrent = mOriginal;
        invalidate();
    }

    public void saveChanges() {
        // The markers survive only if the result still has the original's size, which happens when
        // the band kept its length.
        useAsOriginal(mCurrent);
    }

    public Bitmap getResultBitmap() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateFit()) {
            return;
        }
        canvas.drawBitmap(mCurrent, null, mDst, mBitmapPaint);
        if (!mShowMarkers) {
            return;
        }
        if (mStretchType == TYPE_STRETCH) {
            for (int i = 1; i <= 2; i++) {
                float y = markerToView(i);
                canvas.drawLine(mDst.left, y, mDst.right, y, mMarkerPaint);
            }
        } else if (mStretchType == TYPE_SQUEEZE) {
            for (int i = 1; i <= 2; i++) {
                float x = markerToView(i);
                canvas.drawLine(x, mDst.top, x, mDst.bottom, mMarkerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mShowMarkers) {
            return super.onTouchEvent(event);
        }
        // While markers are shown, every touch is consumed, even one that moves nothing, so views
        // underneath never react to it.
        boolean vertical = mStretchType == TYPE_STRETCH;
        if ((!vertical && mStretchType != TYPE_SQUEEZE) || !updateFit()) {
            return true;
        }
        float pos = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press anywhere starts a drag of whichever marker is nearer, and marker 1 wins
                // a tie.
                mDragged = Math.abs(pos - markerToView(1)) <= Math.abs(pos - markerToView(2)) ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != 0) {
                    moveMarker(mDragged, pos, vertical);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = 0;
                break;
        }
        return true;
    }

    /** Makes b the original and current picture, caches it, and resets the markers if its size changed. */
    private void useAsOriginal(Bitmap b) {
        // Markers are reset only when the size changes, so a picture of the same size keeps the
        // user's band.
        boolean sizeChanged = b != null && (mOriginal == null
                || b.getWidth() != mOriginal.getWidth() || b.getHeight() != mOriginal.getHeight());
        mOriginal = b;
        mCurrent = b;
        if (b != null) {
            // Every new original replaces the cache entry stored under the single key "original".
            AIRBEET_CacheManager.getInstance().addBitmapToMemoryCache("original", b);
        }
        if (sizeChanged) {
            int h = b.getHeight();
            int w = b.getWidth();
            mRow1 = h / 3;
            // Example: for height 1, row1 is 0 and 2*1/3 is also 0; the max lifts row2 to 1, so
            // even a tiny picture has a band of at least one pixel.
            mRow2 = Math.max(mRow1 + 1, 2 * h / 3);
            mCol1 = w / 3;
            mCol2 = Math.max(mCol1 + 1, 2 * w / 3);
        }
        invalidate();
    }

    /** Fits the current picture into the view, centred; returns false when there is nothing to draw. */
    private boolean updateFit() {
        if (mCurrent == null || mCurrent.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Example: a 1000x500 picture in a 500x500 view gets scale 0.5 and is drawn from 0,125 to
        // 500,375.
        mScale = Math.min((float) getWidth() / mCurrent.getWidth(), (float) getHeight() / mCurrent.getHeight());
        float dw = mCurrent.getWidth() * mScale;
        float dh = mCurrent.getHeight() * mScale;
        float left = (getWidth() - dw) / 2f;
        float top = (getHeight() - dh) / 2f;
        mDst.set(left, top, left + dw, top + dh);
        return true;
    }

    /** The view coordinate of marker i of the current type; markers are kept in picture pixels. */
    private float markerToView(int i) {
        boolean vertical = mStretchType == TYPE_STRETCH;
        int pos = vertical ? (i == 1 ? mRow1 : mRow2) : (i == 1 ? mCol1 : mCol2);
        return (vertical ? mDst.top : mDst.left) + pos * mScale;
    }

    /** Moves marker i to the view coordinate viewPos, clamped inside the picture and off the other marker. */
    private void moveMarker(int i, float viewPos, boolean vertical) {
        // The position is converted back to picture pixels. The clamps keep 0 <= marker 1 < marker
        // 2 <= size, so the band is never empty.
        int p = Math.round((viewPos - (vertical ? mDst.top : mDst.left)) / mScale);
        int size = vertical ? mOriginal.getHeight() : mOriginal.getWidth();
        int p1 = vertical ? mRow1 : mCol1;
        int p2 = vertical ? mRow2 : mCol2;
        if (i == 1) {
            p1 = Math.max(0, Math.min(p, p2 - 1));
        } else {
            p2 = Math.min(size, Math.max(p, p1 + 1));
        }
        if (vertical) {
            mRow1 = p1;
            mRow2 = p2;
        } else {
            mCol1 = p1;
            mCol2 = p2;
        }
    }

    private void drawPiece(Canvas canvas, Rect src, Rect dst) {
        // Empty rectangles are skipped, for example the top piece when the first marker is at 0.
        if (!src.isEmpty() && !dst.isEmpty()) {
            canvas.drawBitmap(mOriginal, src, dst, mBitmapPaint);
        }
    }
}
