/*
 * Draws its drawable through drawMatrix, the product of baseMatrix and suppMatrix, which
 * applyMatrix rebuilds after each change. Touches go to a GestureDetector for taps and the outside
 * fling listener, and to CustomGestureDetector, which calls onDrag, onScale and onFling here. Each
 * of those edits suppMatrix and goes through applyMatrix, which also pulls the picture back within
 * bounds. A new drawable or view size resets both matrices, so the user's zoom and pan are lost.
 */
package com.dorbenix.strategyfirstsme.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView that shows its picture fitted and centred, and lets the user pinch it between 1x and
 * 3x, drag it within its bounds and fling it. Each listener of this package is told of its event.
 */
public class PhotoView extends ImageView implements OnGestureListener {
    /**
     * Limits for suppMatrix's scale, relative to the fitted size rather than the drawable's own
     * pixels.
     */
    private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

    /** baseMatrix fits the picture into the view; suppMatrix holds the user's zoom and drag. */
    private final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
    private final CustomGestureDetector gestureDetector;
    private final GestureDetector tapDetector;
    /**
     * Set when the single-fling listener takes a fling, so onFling skips its own glide for that
     * gesture; cleared on each ACTION_DOWN.
     */
    private boolean flingConsumed;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangedListener scaleChangeListener;
    private OnSingleFlingListener singleFlingListener;
    private OnViewDragListener viewDragListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to control the drawing.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new CustomGestureDetector(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no fling listener this is false, so the built-in glide runs.
                flingConsumed = singleFlingListener != null && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
                return flingConsumed;
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        viewDragListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets a drawable before this class's fields exist.
        if (gestureDetector != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a size change refits the picture and drops the
        // user's zoom.
        resetMatrix();
    }

    /**
     * Fits the picture into the view and drops the user's zoom and drag.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable or no intrinsic size, both matrices stay identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
            // Example: a 400 by 200 picture in a 1000 by 1000 view takes min(2.5, 5) = 2.5, giving
            // 1000 by 500, moved down 250 to centre it.
            float scale = Math.min(getWidth() / width, getHeight() / height);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's own bounds through drawMatrix, giving where it lies in view pixels.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture centred along a side where it is smaller than the view, and its edges outside
     * the view where it is larger; then shows it.
     */
    private void applyMatrix() {
        // Built once to measure the picture, then again after suppMatrix's correction.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction goes into suppMatrix, so it carries over into the next drag or scale.
            suppMatrix.postTranslate(boundsOffset(rect.left, rect.right, getWidth()),
                    boundsOffset(rect.top, rect.bottom, getHeight()));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null && rect != null) {
            // Reports the corrected rectangle, measured again.
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    private static float boundsOffset(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            // Example: a picture 600 wide at left 100 in a 1000 view gives (1000 - 600) / 2 - 100
            // = 100, moving it to 200..800.
            return (viewSize - (end - start)) / 2 - start;
        }
        // Example: 1500 wide at left 50 moves by -50; at left -600 its right end is 900, so it
        // moves by 100; with both edges outside the view it stays.
        return start > 0 ? -start : end < viewSize ? viewSize - end : 0;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the X scale, which equals the Y scale because every scale applied here is
        // uniform.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable the view's normal touch handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            flingConsumed = false;
        }
        // The tap detector runs first, so flingConsumed is already set when
        // CustomGestureDetector's fling on the same lift calls onFling.
        tapDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private void onTap(float x, float y) {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
        RectF rect = getDisplayRect();
        // The rectangle exists because onTouchEvent only gets here with a drawable. Photo taps are
        // fractions of the picture: x 300 on a picture from 100 to 500 reports 0.5.
        if (rect.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(this);
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // The drag is applied first and then pulled back within bounds; the listener gets the
        // requested move, not the clamped one.
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        if (viewDragListener != null) {
            viewDragListener.onDrag(dx, dy);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the total zoom: at 2.5, a factor of 1.5 would give 3.75, so it becomes 3 / 2.5 =
        // 1.2.
        scaleFactor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor)) / scale;
        // At a limit the factor works out to 1, so nothing changes and no listener is told.
        if (scaleFactor == 1f) {
            return;
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        applyMatrix();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
        }
    }

    /**
     * Glides the picture on with the lift's velocity, slowing down, as far as its bounds allow.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (flingConsumed || rect == null) {
            return;
        }
        final OverScroller scroller = new OverScroller(getContext());
        // The scroll position is the negated picture offset, so a picture at left -200 scrolls at
        // 200 within 0 and its overflow.
        final int scrollX = Math.round(-rect.left), scrollY = Math.round(-rect.top);
        int rangeX = Math.max(0, Math.round(rect.width() - getWidth()));
        int rangeY = Math.max(0, Math.round(rect.height() - getHeight()));
        // Velocities are negated to match the scroll direction; an axis that doesn't overflow gets
        // a minimum equal to its maximum at the current position, so it stays put.
        scroller.fling(scrollX, scrollY, Math.round(-velocityX), Math.round(-velocityY),
                rangeX > 0 ? 0 : scrollX, rangeX > 0 ? rangeX : scrollX,
                rangeY > 0 ? 0 : scrollY, rangeY > 0 ? rangeY : scrollY);
        postOnAnimation(new Runnable() {
            // The last scroller position, so each frame moves suppMatrix only by the change since
            // the frame before.
            private int lastX = scrollX, lastY = scrollY;

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    // The picture moves opposite to the scroll, hence last minus current;
                    // applyMatrix still clamps each step.
                    suppMatrix.postTranslate(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
                    lastX = scroller.getCurrX();
                    lastY = scroller.getCurrY();
                    applyMatrix();
                    // Reposts itself each frame until the scroller reports it has finished.
                    postOnAnimation(this);
                }
            }
        });
    }
}
