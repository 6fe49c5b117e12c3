package me.myatminsoe.mdetect;

import android.graphics.Paint;

/**
 * Stand-in for mdetect-android's MDetect (not served by any registry here): tells whether this
 * device's font draws Myanmar text as Unicode.
 */
public enum MDetect {
    INSTANCE;

    /**
     * Measured once, since the font does not change while the app runs: a Unicode font stacks the
     * second consonant of "က္က" under the first, so the pair measures as wide as "က" alone; a Zawgyi
     * font draws the virama as a glyph of its own.
     */
    private final boolean unicode;

    MDetect() {
        Paint paint = new Paint();
        unicode = paint.measureText("\u1000\u1039\u1000") == paint.measureText("\u1000");
    }

    public boolean isUnicode() {
        return unicode;
    }
}
