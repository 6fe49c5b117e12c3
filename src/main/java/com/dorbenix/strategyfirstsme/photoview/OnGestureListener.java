package com.dorbenix.strategyfirstsme.photoview;

/**
 * Callbacks for drag, fling and scale gestures on the photo
 */
interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
