/*
 * Tests the intro video that the greeting opens, the player screen, and the nine question screens.
 * Only the greeting test starts TestHost's server. It waits after the click until the player is
 * started, then expects a video address on that server's port. The player and question tests need
 * no network. Each question screen is built from its own intent, and its texts and drawer
 * behaviour are checked in one pass over a table.
 */
package com.dorbenix.strategyfirstsme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The intro video behind the greeting, and the nine question screens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Test
    public void greetingPlaysTheBusinessTypesIntroVideo() throws Exception {
        TestHost.start();
        // Each row pairs a business type with the intro file name it should play.
        String[][] cases = {{"old", "intro_existing.mp4"}, {"new", "intro_new.mp4"}};
        for (String[] c : cases) {
            final MainQuestionActivity activity = Robolectric.buildActivity(MainQuestionActivity.class, HomeTest.businessIntent(c[0])).setup().get();
            activity.findViewById(R.id.txt_greeting).performClick();
            // peekNextStartedActivity leaves the intent queued, so the following
            // getNextStartedActivity still returns it.
            TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
            // 18080 is TestHost.PORT.
            assertEquals("http://localhost:18080/files/" + c[1], player.getStringExtra("video_url"));
        }
    }

    @Test
    public void playerPlaysTheGivenUrlUntilTheScreenStops() {
        String url = "http://localhost:18080/files/intro_new.mp4";
        ActivityController<ExoPlayerActivity> controller = Robolectric.buildActivity(ExoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class).putExtra("video_url", url)).setup();
        ExoPlayerActivity activity = controller.get();
        // Right after setup the media item holds the given URL and playWhenReady is set. The state
        // is still buffering because nothing has loaded yet.
        assertEquals(url, activity.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(Player.STATE_BUFFERING, activity.player.getPlaybackState());
        // Stopping the activity must leave the player idle.
        controller.stop();
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    }

    @Test
    public void questionScreensShowTheirQuestionAndSubQuestion() {
        // Each row is {screen class, business type or null, expected question, expected
        // sub-question}. Screens listed twice change their text with the type. A null type is
        // still put as an extra, with a null value.
        Object[][] screens = {
                {QuestionOneActivity.class, "old", "How is your business doing?", "Compare this year's sales with last year's."},
                {QuestionOneActivity.class, "new", "What business do you want to start?", "Describe the idea in one sentence."},
                {QuestionTwoActivity.class, "old", "Who are your customers now?", "List your three biggest customer groups."},
                {QuestionTwoActivity.class, "new", "Who will your customers be?", "Describe the customer you picture first."},
                {QuestionThreeActivity.class, null, "What do you offer them?", "Say what makes it worth buying."},
                {QuestionFourActivity.class, null, "How do you reach your customers?", "Shop, phone, social media or market?"},
                {QuestionFiveActivity.class, null, "Who are your competitors?", "Name them and what they do better."},
                {QuestionSixActivity.class, "old", "How do you finance the business?", "Can your income pay for growth?"},
                {QuestionSixActivity.class, "new", "How do you finance the business?", "Savings, family, or a loan?"},
                {QuestionSevenActivity.class, null, "Who works with you?", "Staff, partners and suppliers."},
                {QuestionEightActivity.class, "old", "What are your costs?", "Which of your costs grew last year?"},
                {QuestionEightActivity.class, "new", "What are your costs?", "Estimate the costs of your first year."},
                {QuestionNineActivity.class, null, "Which licences do you need?", "Registration, tax and trade licences."}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(MainQuestionActivity.BUSS_TYPE, (String) screen[1]);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            assertEquals(screen[2], ((TextView) activity.findViewById(R.id.txt_quest_zero)).getText().toString());
            assertEquals(screen[3], ((TextView) activity.findViewById(R.id.txt_quest_one)).getText().toString());
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // Every question screen must open its drawer from the toolbar icon. Back must then
            // close the drawer without finishing the screen.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            TestHost.settle(drawer);
            assertTrue(type.getSimpleName(), drawer.isDrawerOpen(GravityCompat.START));
            activity.onBackPressed();
            TestHost.settle(drawer);
            assertTrue(!drawer.isDrawerOpen(GravityCompat.START) && !activity.isFinishing());
        }
    }
}
