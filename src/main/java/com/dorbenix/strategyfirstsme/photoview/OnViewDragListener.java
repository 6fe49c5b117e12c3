package com.dorbenix.strategyfirstsme.photoview;

/**
 * Callback when the photo is dragged
 */
public interface OnViewDragListener{

    /**
     * A callback to receive when the photo is dragged
     */
    void onDrag(float dx, float dy);
}
