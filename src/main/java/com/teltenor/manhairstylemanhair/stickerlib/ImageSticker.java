package com.teltenor.manhairstylemanhair.stickerlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltenor.manhairstylemanhair.R;

/**
 * A sticker in a RelativeLayout: the image (layGroup) with a delete handle on its top-left corner
 * and a scale-rotate handle on its bottom-right corner, shown while the sticker is selected.
 * Dragging the sticker moves it; a tap without a drag is a click.
 */
public class ImageSticker extends RelativeLayout {

    /**
     * Public, so callers can reach the image view directly.
     */
    public ImageView layGroup;
    /**
     * These layout params belong to layGroup. setPosition changes them in place.
     */
    public RelativeLayout.LayoutParams layoutParams;
    private ImageView delete, scale;
    private String path;
    private String sColor;
    private OperationListener operationListener;
    /**
     * A snapshot taken on ACTION_DOWN. Each later move is measured from it, not from the move
     * before, so small errors don't add up.
     */
    private float downX, downY, startTx, startTy, startDist, startAngle, startScale, startRotation;
    /**
     * Set once a move passes the touch slop. It is cleared again only on the next ACTION_DOWN.
     */
    private boolean dragged;

    public interface OperationListener {
        void onDeleteClick();
    }

    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        layGroup = new ImageView(context);
        // A generated id lets the handles' layout rules point to the image.
        layGroup.setId(View.generateViewId());
        layGroup.setScaleType(ImageView.ScaleType.FIT_XY);
        layGroup.setImageBitmap(bitmap);
        // The image starts at the bitmap's size in pixels.
        layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        addView(layGroup, layoutParams);

        // Aligning the handle's left and top edges with the image's puts the handle inside the
        // image's top-left corner. The same pattern puts the scale handle in the bottom-right
        // corner.
        delete = addHandle(R.drawable.sticker_delete, ALIGN_LEFT, ALIGN_TOP);
        scale = addHandle(R.drawable.sticker_scale, ALIGN_RIGHT, ALIGN_BOTTOM);
        // The sticker removes itself from its parent first and only then tells the listener, so
        // the parent must be a ViewGroup.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(ImageSticker.this);
                if (operationListener != null) {
                    operationListener.onDeleteClick();
                }
            }
        });
        scale.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The centre of the sticker on screen stays put while it scales and turns about it.
                int[] loc = new int[2];
                ((View) getParent()).getLocationOnScreen(loc);
                // The sticker's centre is worked out in screen coordinates: the parent's position
                // on screen plus this view's left and top plus half its size. Raw event
                // coordinates are measured against that point.
                float dx = event.getRawX() - (loc[0] + getLeft() + getWidth() / 2f);
                float dy = event.getRawY() - (loc[1] + getTop() + getHeight() / 2f);
                float dist = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                // On press the baseline distance, angle, scale and rotation are stored. Pressing
                // 100 px from the centre at scale 1.0 and moving out to 150 px gives scale 1.5.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startDist = dist;
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && startDist > 0) {
                    setScaleX(startScale * dist / startDist);
                    setScaleY(startScale * dist / startDist);
                    // The rotation gains the handle's change in angle, in degrees.
                    setRotation(startRotation + angle - startAngle);
                }
                // Consuming every event on the handle keeps the sticker's own drag from running at
                // the same time.
                return true;
            }
        });

        // The sticker starts centred. Its params are RelativeLayout params, which setPosition
        // later casts to, so the parent must be a RelativeLayout.
        RelativeLayout.LayoutParams own = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        own.addRule(CENTER_IN_PARENT);
        setLayoutParams(own);
    }

    private ImageView addHandle(int drawable, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        // Each handle is 24 dp square, in pixels.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(horizontalRule, layGroup.getId());
        lp.addRule(verticalRule, layGroup.getId());
        addView(handle, lp);
        return handle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A press turns into a drag only after the finger travels past the system touch
                // slop, so a small jitter still counts as a tap.
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (dragged) {
                    // Raw screen coordinates are used because local ones shift as the view itself
                    // moves. The offset is added to the translation recorded at the press.
                    setTranslationX(startTx + dx);
                    setTranslationY(startTy + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A release without a drag goes through performClick, so click listeners and
                    // accessibility actions run.
                    performClick();
                }
                break;
        }
        // Every event is consumed, ACTION_DOWN included, so this view keeps the whole gesture and
        // nothing behind it gets the touch.
        return true;
    }

    /** Places the image at (left, top) of the parent, sized width x height, all in view pixels. */
    public void setPosition(int top, int left, int height, int width) {
        // Note the argument order: top, left, height, width. The size goes on the image, and the
        // position goes on the sticker's own params.
        layoutParams.width = width;
        layoutParams.height = height;
        layGroup.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams own = (RelativeLayout.LayoutParams) getLayoutParams();
        // The centring rule is removed so the margins take effect as an offset from the parent's
        // top-left corner.
        own.removeRule(CENTER_IN_PARENT);
        own.leftMargin = left;
        own.topMargin = top;
        setLayoutParams(own);
    }

    public void changeStickerBitmap(Bitmap bitmap) {
        // The image view keeps its current size; only the bitmap changes.
        layGroup.setImageBitmap(bitmap);
    }

    /**
     * Hides both handles, as when the sticker is not selected.
     */
    public void disableAll() {
        delete.setVisibility(View.GONE);
        scale.setVisibility(View.GONE);
    }

    public void enableAll() {
        delete.setVisibility(View.VISIBLE);
        scale.setVisibility(View.VISIBLE);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getsColor() {
        return sColor;
    }

    /** Multiplies the image by the colour, so white art takes the colour and keeps its shading. */
    public void applyColorFilter(String color) {
        // The colour string is stored before parsing, so it stays set even when Color.parseColor
        // throws IllegalArgumentException for an unknown colour.
        sColor = color;
        layGroup.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
    }

    public float getOpacity() {
        // Opacity is the image view's alpha only, so the handles stay fully visible.
        return layGroup.getAlpha();
    }

    public void setOpacity(float opacity) {
        layGroup.setAlpha(opacity);
    }

    public void flipHorizontally() {
        // Negates the image's scaleX, so the handles don't flip, and a second call restores the
        // image.
        layGroup.setScaleX(-layGroup.getScaleX());
    }

    /**
     * The listener is told only when the delete handle removes the sticker.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }
}
