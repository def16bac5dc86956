/*
 * Adds pinch zoom, drag panning and double-tap zoom to an ImageView by taking over its touch
 * listener and image matrix. baseMatrix fits the drawable centered in the view, and suppMatrix
 * holds the user's zoom and pan. applyMatrix combines the two into drawMatrix, keeps the image
 * inside the view bounds, and applies the result. Layout changes call update, which recomputes the
 * fit and resets zoom to minScale. After cleanup, touches are ignored.
 */
package com.syvaza.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让ImageView支持双指缩放, 放大后拖动, 双击放大/还原
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Set to null by cleanup; the public entry points and onTouch check it before doing anything.
     */
    private ImageView imageView;
    /**
     * Holds the fit-center transform from drawable to view, recomputed by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, applied after the base transform. Its x scale is the zoom
     * level relative to the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Limits the zoom that pinch and double tap can reach, measured relative to the fitted image.
     */
    private float minScale = 1.0f;
    private float maxScale = 3.0f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The target is clamped and then applied as a ratio. At scale 2 with factor 2 and
                // a maximum of 3, the target is 3 and the matrix is scaled by 1.5 around the
                // fingers.
                float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is paused while a pinch is in progress, so two-finger motion only
                // zooms.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below the midpoint of the range, a double tap zooms to twice the minimum, capped
                // at the maximum; otherwise it returns to the minimum. With a range of 1..3 the
                // midpoint is 2, so 1 goes to 2 and 2 goes back to 1.
                float target = scale < (minScale + maxScale) / 2 ? Math.min(maxScale, minScale * 2) : minScale;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
        // Sets up the initial fit; onLayoutChange runs it again whenever the view's bounds change.
        update();
    }

    public void setMinimumScale(float minScale) {
        // Takes effect on the next update or gesture; the current zoom is not clamped again.
        this.minScale = minScale;
    }

    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * 图片换了以后重新按适应屏幕居中显示
     */
    public void update() {
        if (imageView == null) {
            return;
        }
        updateBaseMatrix();
        suppMatrix.reset();
        if (minScale != 1.0f) {
            // Starting zoom equals minScale, centered on the view; at 1 the reset matrix already
            // matches it.
            suppMatrix.setScale(minScale, minScale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        }
        applyMatrix();
    }

    /**
     * 解除和ImageView的关联
     */
    public void cleanup() {
        if (imageView == null) {
            return;
        }
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
        imageView = null;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reading only the x scale works because suppMatrix only ever receives uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        // Without a drawable of known size, the base stays the identity matrix.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // The drawable is scaled by one factor so it fits inside the padded size, then centered.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // 不让图片拖出边界: 比控件小时居中, 比控件大时边缘贴边
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float width = imageView.getWidth();
            float height = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A dimension no bigger than the view is centered, and a bigger one has any gap at an
            // edge closed. For example, in a 1000-wide view an image 800 wide at left 50 gets dx =
            // 100 - 50 = 50, while one 1500 wide at left 20 gets dx = -20.
            if (displayRect.width() <= width) {
                dx = (width - displayRect.width()) / 2 - displayRect.left;
            } else if (displayRect.left > 0) {
                dx = -displayRect.left;
            } else if (displayRect.right < width) {
                dx = width - displayRect.right;
            }
            if (displayRect.height() <= height) {
                dy = (height - displayRect.height()) / 2 - displayRect.top;
            } else if (displayRect.top > 0) {
                dy = -displayRect.top;
            } else if (displayRect.bottom < height) {
                dy = height - displayRect.bottom;
            }
            // The correction is folded into suppMatrix so later gestures start from the bounded
            // position, and drawMatrix is rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null || imageView.getDrawable() == null) {
            // Returning false without a drawable leaves the touch to the view's normal handling.
            return false;
        }
        // The scale detector sees each event first, so isInProgress is already current when
        // onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any change of bounds recomputes the fit and discards the current zoom and pan.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }
}
