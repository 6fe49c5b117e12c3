/*
 * Checks that five list screens react to having no active network when they start. The shadow
 * ConnectivityManager is given a null active network before any screen is built. Each activity is
 * then set up in turn, and its empty-info text, its error logo and its list view are inspected.
 * The screens do not share one list id, so the table pairs each class with the id of the list it
 * should hide.
 */
package com.dorbenix.strategyfirstsme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.download_documents.DownloadDocumentCategoryActivity;
import com.dorbenix.strategyfirstsme.download_documents.DownloadDocumentsActivity;
import com.dorbenix.strategyfirstsme.government_news.GovernmentNewsActivity;
import com.dorbenix.strategyfirstsme.learningvideo.LearningVideoActivity;
import com.dorbenix.strategyfirstsme.learningvideo.LearningVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline, the list screens show the connection message instead of loading.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void listScreensShowTheConnectionMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network must come before setupActivity, because each screen is
        // expected to show its state while it starts. The shadow keeps the null network for every
        // screen in the loop.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each row is {activity class, id of that screen's list view}. Both columns are read back
        // by cast inside the loop.
        Object[][] screens = {{GovernmentNewsActivity.class, R.id.gn_recycler}, {DownloadDocumentCategoryActivity.class, R.id.lv_recyclerview},
                {DownloadDocumentsActivity.class, R.id.gn_recycler}, {LearningVideoActivity.class, R.id.lv_recyclerview},
                {LearningVideoListActivity.class, R.id.lv_recyclerview}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
            // The simple class name becomes each assertion's message, so a failure names the
            // screen.
            String name = activity.getClass().getSimpleName();
            assertEquals(name, "No connection to the server", ((TextView) activity.findViewById(R.id.txt_empty_info)).getText().toString());
            assertEquals(name, View.VISIBLE, activity.findViewById(R.id.connectionerrorlogo).getVisibility());
            // The list must be GONE, not just empty, while the message and logo show.
            assertEquals(name, View.GONE, activity.findViewById((Integer) screen[1]).getVisibility());
        }
    }
}
