package com.dorbenix.strategyfirstsme.photoview;

import android.widget.ImageView;

/**
 * Interface definition for a callback to be invoked when the
 * area outside of the photo is tapped
 *
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a tap outside of the photo.
     *
     * @param imageView - ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);

}
