package com.dorbenix.strategyfirstsme.photoview;

import android.graphics.RectF;

/**
 * Public, so code outside photoview can observe displayed bounds.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because the
     * View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the updated Matrix bounds
     */
    void onMatrixChanged(RectF rect);

}
