/*
 * Feeds every touch event to a ScaleGestureDetector for pinches and tracks the centre of the down
 * fingers for drags and flings, calling the listener given at construction. A drag starts once the
 * centre moves past the touch slop, and it pauses while a pinch runs. A fling is reported on the
 * last lift, and only after a drag. The velocity tracker lives from the first finger down until
 * the gesture ends or is cancelled.
 */
package com.dorbenix.strategyfirstsme.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into OnGestureListener's drag, fling and scale. A drag follows the centre of
 * the fingers once it has moved past the touch slop; lifting the last finger fast enough flings.
 */
class CustomGestureDetector {
    private final OnGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scaled for screen density: pixels of movement before a drag starts, and pixels per second
     * for a fling.
     */
    private final float touchSlop, minimumVelocity;
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    private boolean dragging;

    CustomGestureDetector(Context context, final OnGestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped so it never reaches the listener's matrix.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // The centre of the fingers that stay down.
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        float x = sumX / count, y = sumY / count;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                float dx = x - lastX, dy = y - lastY;
                if (!dragging) {
                    // Example: with touch slop 8, dx 6 and dy 8 give 10, so dragging starts; lastX
                    // isn't moved before then, so the first drag step carries the whole slop
                    // distance.
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    // While a pinch runs the anchor still follows the centre, so no jump is
                    // dragged when the pinch ends.
                    if (!scaleDetector.isInProgress()) {
                        listener.onDrag(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the unit of minimumVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity(), velocityY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                        // Passes the last drag centre, not the lift point.
                        listener.onFling(lastX, lastY, velocityX, velocityY);
                    }
                }
                // fall through: the gesture is over
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    // Recycled at every end, so the next ACTION_DOWN obtains a fresh tracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Always claims the event so the rest of the gesture keeps arriving.
        return true;
    }
}
