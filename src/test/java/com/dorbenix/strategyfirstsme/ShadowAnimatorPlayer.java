package com.dorbenix.strategyfirstsme;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SpotsDialog's spots restart their animation from its end forever, so the looper never goes idle
 * while a progress dialog shows; in tests they stand still.
 */
@Implements(className = "dmax.dialog.AnimatorPlayer", isInAndroidSdk = false)
public class ShadowAnimatorPlayer {

    @Implementation
    protected void play() {
    }
}
