/*
 * One-finger sticker editor. The bitmap is placed through a single Matrix, and every hit test uses
 * it, either by mapping the corners forward or by mapping the touch back through the inverse.
 * ACTION_DOWN decides whether the gesture deletes, turns and sizes, or moves; the mode and last
 * point are kept for the moves that follow and cleared on up or cancel. If a bitmap arrives before
 * layout, centring waits for the first non-zero size.
 */
package com.cm.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap the user can move, turn and size with one finger. The view covers the whole picture
 * area; the bitmap is drawn inside it under {@link #matrix}. While in edit, a frame joins the four
 * transformed corners, a red delete handle sits on the top-left corner and a blue turn-and-size
 * handle on the bottom-right corner. Touches outside the bitmap and its handles are not taken, so
 * they reach the sticker below.
 */
public class StickerView extends View {

    /**
     * onDeleteClick carries no sticker argument, unlike onEdit and onTop.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * In raw view pixels, not scaled by density; the same radius is used to draw the handles and
     * to hit-test them.
     */
    private static final float HANDLE_RADIUS = 24f;
    /** Smallest half-diagonal the corner handle can shrink the bitmap to. */
    private static final float MIN_HALF_DIAGONAL = 2 * HANDLE_RADIUS;

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_TURN = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The transformed corners: top-left, top-right, bottom-right, bottom-left as x,y pairs. */
    private final float[] corners = new float[8];

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set when a bitmap arrives before the view has a size; onSizeChanged then centres it once.
     */
    private boolean centrePending;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setStickerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap discards any earlier move, turn or size.
        matrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            centreBitmap();
        } else {
            centrePending = true;
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    protected void notifyDelete() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    protected void notifyEdit() {
        if (operationListener != null) {
            operationListener.onEdit(this);
        }
    }

    protected void notifyTop() {
        if (operationListener != null) {
            operationListener.onTop(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centrePending && w > 0 && h > 0) {
            centreBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f);
        // Joins corner i to the next corner, wrapping from bottom-left back to top-left to close
        // the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], linePaint);
        }

        // The delete handle is a red disc with a white cross; the line paint is still white from
        // drawing the frame.
        float dx = corners[0], dy = corners[1];
        fillPaint.setColor(Color.RED);
        canvas.drawCircle(dx, dy, HANDLE_RADIUS, fillPaint);
        float arm = HANDLE_RADIUS * 0.4f;
        linePaint.setStrokeWidth(4f);
        canvas.drawLine(dx - arm, dy - arm, dx + arm, dy + arm, linePaint);
        canvas.drawLine(dx - arm, dy + arm, dx + arm, dy - arm, linePaint);

        fillPaint.setColor(Color.BLUE);
        canvas.drawCircle(corners[4], corners[5], HANDLE_RADIUS, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                // The delete handle is tested before the turn handle and the body, so a tap where
                // they overlap deletes the sticker.
                if (inEdit && onHandle(x, y, corners[0], corners[1])) {
                    mode = MODE_NONE;
                    notifyDelete();
                    return true;
                }
                if (inEdit && onHandle(x, y, corners[4], corners[5])) {
                    mode = MODE_TURN;
                } else if (onBitmap(x, y)) {
                    mode = MODE_MOVE;
                    // Only a sticker not yet in edit reports edit and top; one already in edit
                    // just starts moving.
                    if (!inEdit) {
                        notifyEdit();
                        notifyTop();
                    }
                } else {
                    mode = MODE_NONE;
                    // Returning false on down means this view gets no further events from the
                    // gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_TURN) {
                    turnAndSize(x, y);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up reports whether this view had taken the gesture.
                boolean taken = mode != MODE_NONE;
                mode = MODE_NONE;
                return taken;
            default:
                return mode != MODE_NONE;
        }
    }

    private void centreBitmap() {
        centrePending = false;
        if (bitmap != null) {
            // Replaces the whole matrix, so centring also drops any turn or size.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
    }

    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        // The order matters: entries 0-1 are the delete handle and 4-5 the turn handle.
        matrix.mapPoints(corners);
    }

    private static boolean onHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= HANDLE_RADIUS;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted leaves nothing counted as on the bitmap.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
    }

    /** Turns and sizes about the transformed centre so the corner handle follows the finger. */
    private void turnAndSize(float x, float y) {
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        float cx = centre[0], cy = centre[1];
        float oldDist = (float) Math.hypot(lastX - cx, lastY - cy);
        float newDist = (float) Math.hypot(x - cx, y - cy);
        // A finger on or right next to the centre would give a huge or undefined scale and angle,
        // so such a move is ignored.
        if (oldDist < 1f || newDist < 1f) {
            return;
        }
        mapCorners();
        float halfDiagonal = (float) Math.hypot(corners[4] - cx, corners[5] - cy);
        // The floor is a 48 px half-diagonal, or the bitmap's own half-diagonal when that is
        // smaller, so a small sticker is not forced to grow.
        float minHalfDiagonal = Math.min(MIN_HALF_DIAGONAL,
                (float) Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        // Example: a finger moving from 100 to 150 px from the centre gives scale 1.5. With a
        // half-diagonal of 120 and the floor at 48, a scale of 0.25 would give 30, so it is raised
        // to 0.4.
        float scale = newDist / oldDist;
        if (halfDiagonal * scale < minHalfDiagonal) {
            scale = minHalfDiagonal / halfDiagonal;
        }
        // The angle the finger swept around the centre since the last move, in radians; it is
        // applied after the scale, and both use the same point.
        double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
    }
}
