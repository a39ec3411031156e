/*
 * Draws one bitmap through a single Matrix that holds its position, scale and rotation. mapCorners
 * rebuilds the on-screen corners from that matrix before each drawing and each hit test.
 * ACTION_DOWN picks a mode: a handle, the body or neither. ACTION_MOVE then changes the matrix by
 * the change since the last event, and ACTION_UP or ACTION_CANCEL clears the mode. setBitmap must
 * be called before the view is sized or drawn, since both read the bitmap. The listener must be
 * set before touches arrive, since it is called without a null check.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap that can be moved, scaled and rotated. While in edit it draws a frame and three
 * handles: delete at the top-left corner, bring to top at the top-right and scale-and-rotate at
 * the bottom-right. Touches that miss the bitmap and the handles are left to the views below.
 */
public class StickerView extends View {
    /**
     * The gesture mode is chosen on ACTION_DOWN and lasts until the finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    // Each handle's corner, as its index in corners.
    private static final int DELETE = 0, TOP = 2, SCALE = 4;

    private Bitmap mBitmap;
    /**
     * Maps bitmap coordinates to view coordinates. Each change is post-applied, so it acts in
     * screen space, on top of what is already there.
     */
    private final Matrix matrix = new Matrix();
    /**
     * A reused buffer that onBitmap refills with the inverse matrix for each hit test.
     */
    private final Matrix inverse = new Matrix();
    /**
     * The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve dp in pixels. It serves as both the drawn handle size and the hit tolerance around
     * each corner.
     */
    private final float radius;
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * The previous touch point. Each move is applied as the change from this point.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // The bitmap starts in the centre once the view has its size.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs only on the first sizing, from 0x0, so later size changes keep where the user
        // put the bitmap. A 1080x1920 view with a 400x300 bitmap gives a translation of (340,
        // 810).
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            mapCorners();
            paint.setColor(Color.WHITE);
            // i runs 0, 2, 4 and 6, and the modulo wraps the last edge from bottom-left back to
            // top-left, closing the frame.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], paint);
            }
            drawHandle(canvas, DELETE, Color.RED);
            drawHandle(canvas, TOP, Color.rgb(156, 39, 176));
            drawHandle(canvas, SCALE, Color.rgb(255, 152, 0));
        }
    }

    private void drawHandle(Canvas canvas, int corner, int color) {
        paint.setColor(color);
        canvas.drawCircle(corners[corner], corners[corner + 1], radius, paint);
    }

    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Maps the bitmap's unmoved rectangle through the current matrix into corners, in the
        // order top-left, top-right, bottom-right, bottom-left.
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private boolean onHandle(int corner, float x, float y) {
        // A touch hits a handle only within radius of that handle's mapped corner. Outside edit
        // mode nothing can hit, so hidden handles take no taps.
        return isInEdit && Math.hypot(x - corners[corner], y - corners[corner + 1]) <= radius;
    }

    private boolean onBitmap(float x, float y) {
        float[] point = {x, y};
        // The inverse takes the touch back into bitmap space, so the body test stays a plain
        // rectangle check even after rotation.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix may have changed since the last draw, so the corners are refreshed
                // before any handle test.
                mapCorners();
                // Delete is tested first, then scale, then bring to top, which settles a tap that
                // falls on two handles.
                if (onHandle(DELETE, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (onHandle(SCALE, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onHandle(TOP, x, y)) {
                    operationListener.onTop(this);
                    return true;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                } else {
                    // Returning false on ACTION_DOWN means the rest of this gesture doesn't come
                    // here, so it goes to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Scales and turns about the bitmap's centre, following the handle.
                    mapCorners();
                    // The centre is the midpoint of the diagonal from the top-left to the
                    // bottom-right corner, which holds at any rotation.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    // This is the ratio of the handle's distance from the centre now to its
                    // distance before: 100 px growing to 150 px gives a scale of 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // The turn is the change in the handle's angle around the centre. A jump
                    // across the ±180° line gives a value off by 360°, which ends in the same
                    // place.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Scale and rotation both pivot on the same centre, so the centre stays put on
                    // screen.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Every event is stored, ACTION_DOWN included, so the first move is measured from the
        // press point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
