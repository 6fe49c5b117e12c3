package com.dorbenix.strategyfirstsme.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PhotoView fits the picture, pinches it between 1x and 3x, keeps a dragged picture within its
 * bounds, and tells each listener of its event.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    private PhotoView view;
    private final List<String> told = new ArrayList<>();
    private RectF shown;
    private long time;

    @Before
    public void setUp() {
        view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnMatrixChangeListener(rect -> shown = rect);
        view.setOnScaleChangeListener((factor, x, y) -> told.add("scale " + factor));
        view.setOnViewDragListener((dx, dy) -> told.add("drag " + dx + "," + dy));
        view.setOnViewTapListener((v, x, y) -> told.add("view " + x + "," + y));
        view.setOnPhotoTapListener((v, x, y) -> told.add("photo " + x + "," + y));
        view.setOnOutsidePhotoTapListener(v -> told.add("outside"));
    }

    private void touch(int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        time += 20;
        view.onTouchEvent(MotionEvent.obtain(0, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void pinch(float fromSpan, float toSpan) {
        touch(MotionEvent.ACTION_DOWN, 200 - fromSpan / 2, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - fromSpan / 2, 200, 200 + fromSpan / 2, 200);
        for (int step = 1; step <= 4; step++) {
            float span = fromSpan + (toSpan - fromSpan) * step / 4;
            touch(MotionEvent.ACTION_MOVE, 200 - span / 2, 200, 200 + span / 2, 200);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - toSpan / 2, 200, 200 + toSpan / 2, 200);
        touch(MotionEvent.ACTION_UP, 200 - toSpan / 2, 200);
    }

    @Test
    public void pictureIsFittedAndCentredAndAPinchScalesItBetweenOneAndThreeTimes() {
        view.setImageDrawable(view.getDrawable());
        assertEquals(new RectF(0, 100, 400, 300), shown);
        pinch(200, 300);
        assertTrue(shown.width() > 400 && shown.width() < 1200);
        assertEquals("scale", told.get(0).substring(0, 5));
        pinch(200, 1600);
        assertEquals(1200, shown.width(), 1);
        assertEquals(600, shown.height(), 1);
        pinch(1200, 200);
        assertEquals(new RectF(0, 100, 400, 300), shown);
    }

    @Test
    public void aDragMovesAZoomedPictureWithinItsBounds() {
        pinch(200, 1600);
        RectF zoomed = new RectF(shown);
        told.clear();
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 230);
        assertEquals("drag 50.0,30.0", told.get(0));
        zoomed.offset(50, 30);
        assertEquals(zoomed, shown);
        touch(MotionEvent.ACTION_MOVE, 2000, 2000);
        touch(MotionEvent.ACTION_UP, 2000, 2000);
        assertEquals(0, shown.left, 0.01);
        assertEquals(0, shown.top, 0.01);
    }

    @Test
    public void aTapTellsTheViewAndEitherThePhotoOrTheOutsideListener() {
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_UP, 100, 150);
        touch(MotionEvent.ACTION_DOWN, 100, 350);
        touch(MotionEvent.ACTION_UP, 100, 350);
        assertEquals("[view 100.0,150.0, photo 0.25,0.25, view 100.0,350.0, outside]", told.toString());
    }
}
