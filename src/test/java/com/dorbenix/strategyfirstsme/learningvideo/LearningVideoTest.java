/*
 * Checks the learning-video screens against the sample YouTube Data API answers, which TestHost
 * routes to the local server. It covers the playlist grid, a playlist's video grid, the player
 * screen, failed later pages, a refresh during loading, and a tap while offline. loaded waits for
 * an exact cell count and for the last cell to be bound, so cell can then read any position at
 * once. playlistScreen builds the video screen with one playlist's extras but does not start it.
 * That leaves a test free to set a field or an executor before creation or before the first
 * resume.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel's playlists, a playlist's videos, and playing one.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningVideoTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /**
     * Both grid screens use the same lv_recyclerview id, so one helper serves both.
     */
    private static RecyclerView loaded(android.app.Activity activity, final int cells) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.lv_recyclerview);
        // Also waiting for the last cell's holder means every position is bound when this returns.
        TestHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == cells
                && grid.findViewHolderForAdapterPosition(cells - 1) != null);
        return grid;
    }

    /**
     * No wait here; it relies on loaded having bound the position already.
     */
    private static View cell(RecyclerView grid, int position, int view) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static ActivityController<LearningVideoListActivity> playlistScreen() {
        // The id and title the Starting a business tile sends, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningVideoListActivity.class)
                .putExtra(LearningVideoListActivity.CATEGORY_ID, "PL_start")
                .putExtra(LearningVideoListActivity.CATEGORY_TITLE, "Starting a business");
        return Robolectric.buildActivity(LearningVideoListActivity.class, intent);
    }

    private static LearningVideoListActivity playlist() {
        return playlistScreen().setup().get();
    }

    @Test
    public void playlistsLoadPageAfterPageAndATileOpensItsVideos() throws Exception {
        LearningVideoActivity activity = Robolectric.setupActivity(LearningVideoActivity.class);
        // Three playlists in all, which arrive over more than one page.
        RecyclerView grid = loaded(activity, 3);
        assertEquals("Marketing", text(cell(grid, 2, R.id.txt_category)));
        cell(grid, 0, R.id.layout_category).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("PL_start", videos.getStringExtra(LearningVideoListActivity.CATEGORY_ID));
        assertEquals("Starting a business", videos.getStringExtra(LearningVideoListActivity.CATEGORY_TITLE));
    }

    @Test
    public void playlistVideosLoadPageAfterPageAndACellPlaysItsVideo() throws Exception {
        LearningVideoListActivity activity = playlist();
        final RecyclerView grid = loaded(activity, 3);
        assertEquals("Registering the business", text(cell(grid, 2, R.id.txt_videoTitle)));
        TestHost.idleUntil(() -> ((ImageView) cell(grid, 0, R.id.img_video_thumbnail)).getDrawable() != null);
        assertNotNull(((ImageView) cell(grid, 0, R.id.img_video_thumbnail)).getDrawable());
        cell(grid, 1, R.id.layout_learning_video).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        // The player gets only the video id; the cell at position 1 holds vid_start_2.
        assertEquals("vid_start_2", player.getStringExtra("VIDEO_ID"));

        YoutubePlayerActivity screen = Robolectric.buildActivity(YoutubePlayerActivity.class, player).setup().get();
        // The player's WebView is the content view's first child.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The player loads the YouTube embed address for the id.
        assertEquals("https://www.youtube.com/embed/vid_start_2", shadowOf(web).getLastLoadedUrl());
        // JavaScript is on, which the embed page needs in order to play.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /** Page 1 is asked for on create; the pages after it go to an address that answers 404. */
    private static void failAfterPageOne(ActivityController<?> controller, String field) throws Exception {
        Field url = controller.get().getClass().getDeclaredField(field);
        url.setAccessible(true);
        // Like every https address this goes to the local server, where this path has no answer.
        url.set(controller.get(), "https://www.googleapis.com/youtube/v3/missing?");
        ShadowToast.reset();
        // The swap falls between create and start, so only requests after page 1 use the failing
        // address.
        controller.start().resume().visible();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        // Page 1's two items stay, and the failed page adds none.
        assertEquals(2, loaded(controller.get(), 2).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLaterPageEndsTheChainAndSaysSo() throws Exception {
        // Each screen fails through its own address field.
        failAfterPageOne(Robolectric.buildActivity(LearningVideoActivity.class).create(), "CATEGORY_REQUEST_URL");
        failAfterPageOne(playlistScreen().create(), "VIDEO_REQUEST_URL");
    }

    /** A refresh while page 2 is on its way: the refresh's own pages replace the first ones. */
    private static void refreshWhileLoading(ActivityController<?> controller) throws Exception {
        // Background tasks wait in this queue instead of running, so the test chooses when each
        // page's request runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Set up only after the executor is swapped, so page 1's request is queued too.
        controller.setup();
        background.runAll(); // page 1
        shadowOf(Looper.getMainLooper()).idle(); // it shows, and page 2 is asked for
        ((SwipeRefreshLayout.OnRefreshListener) controller.get()).onRefresh();
        // Moves the main clock three seconds, so any delayed work the refresh posted runs before
        // the queue drains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each answer on the main thread can queue the next page, so requests and main-looper
        // turns alternate until nothing is left queued.
        while (background.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView grid = controller.get().findViewById(R.id.lv_recyclerview);
        // Three items, each shown once; a page counted twice would give more.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshDuringTheFirstPagesShowsEachItemOnce() throws Exception {
        // A controller that is not set up yet, since refreshWhileLoading has to install the
        // executor before setup.
        refreshWhileLoading(Robolectric.buildActivity(LearningVideoActivity.class));
        refreshWhileLoading(playlistScreen());
    }

    @Test
    public void offlineTapShowsTheConnectionMessage() throws Exception {
        LearningVideoListActivity activity = playlist();
        RecyclerView grid = loaded(activity, 3);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cell(grid, 0, R.id.layout_learning_video).performClick();
        // No player starts; the toast carries the message instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
    }
}
