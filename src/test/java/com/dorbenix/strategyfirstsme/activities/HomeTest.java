/*
 * Tests MainActivity, its navigation drawer and MainQuestionActivity, mostly by clicking views and
 * reading the intent each click queues on the activity's shadow. getNextStartedActivity removes
 * the intent it returns, so each click is followed by one read, and a later read sees only later
 * starts. Two helpers are shared with QuestionTest: businessIntent builds the intent for the
 * question list, and started names the class of the next started screen. Drawer slides are played
 * through TestHost.settle, which advances the clock and calls computeScroll frame by frame.
 */
package com.dorbenix.strategyfirstsme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;
import com.dorbenix.strategyfirstsme.download_documents.DownloadDocumentCategoryActivity;
import com.dorbenix.strategyfirstsme.government_news.GovernmentNewsActivity;
import com.dorbenix.strategyfirstsme.learningvideo.LearningVideoActivity;
import com.dorbenix.strategyfirstsme.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen, the drawer, and the question list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Uses the given type, old or new, for both the title extra and the business-type extra.
     */
    static Intent businessIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), MainQuestionActivity.class)
                .putExtra(MainQuestionActivity.TITLE, type).putExtra(MainQuestionActivity.BUSS_TYPE, type);
    }

    /**
     * Pops the next queued start. Throws NullPointerException if nothing was started.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheQuestionListAndClasses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_new_buss).performClick();
        Intent newBusiness = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainQuestionActivity.class.getName(), newBusiness.getComponent().getClassName());
        // The extras are read under the literal keys "name" and "buss_type", which pins those key
        // strings as well as their values.
        assertEquals("New business", newBusiness.getCharSequenceExtra("name").toString());
        assertEquals("new", newBusiness.getStringExtra("buss_type"));
        activity.findViewById(R.id.btn_old_buss).performClick();
        Intent oldBusiness = shadowOf(activity).getNextStartedActivity();
        assertEquals("Existing business", oldBusiness.getCharSequenceExtra("name").toString());
        assertEquals("old", oldBusiness.getStringExtra("buss_type"));
        activity.findViewById(R.id.btn_class).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuIconOpensTheDrawerAndBackClosesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // clickMenuItem(android.R.id.home) acts as a tap on the toolbar's navigation icon.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestHost.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the open drawer. The second back, with the drawer closed,
        // finishes the activity.
        activity.onBackPressed();
        TestHost.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutClearsTheLogin() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A login is stored first, so that logout has something to clear.
        session.createLoginSession("1", "Daw Mya", "09420000001", "Tea shop", "Yangon", "Kamayut", "3");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        android.view.Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_news, R.id.nav_paper, R.id.nav_learning_video, R.id.nav_home};
        Class<?>[] screens = {GovernmentNewsActivity.class, DownloadDocumentCategoryActivity.class,
                LearningVideoActivity.class, MainActivity.class};
        assertEquals("Documents", menu.findItem(R.id.nav_paper).getTitle().toString());
        // items and screens are parallel arrays, so item i must start screens[i].
        // performIdentifierAction runs the item's handler as a tap would; the home item starts
        // MainActivity again.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(activity));
        }
        // Logout must clear the session, start the login choice in a fresh task, and finish home.
        menu.performIdentifierAction(R.id.nav_logout, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseLoginActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, chooser.getFlags());
        assertFalse(session.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionListShowsTheBusinessTypesTextsAndPicture() throws Exception {
        String[][] cases = {{"old", "How is your business doing?", "Who are your customers now?"},
                {"new", "What business do you want to start?", "Who will your customers be?"}};
        // The pictures are in the same order as cases: old first, then new.
        int[] pictures = {R.drawable.old_business_title, R.drawable.new_business_title};
        for (int c = 0; c < cases.length; c++) {
            final MainQuestionActivity activity = Robolectric.buildActivity(MainQuestionActivity.class, businessIntent(cases[c][0])).setup().get();
            assertEquals(cases[c][1], ((TextView) activity.findViewById(R.id.txt_one)).getText().toString());
            assertEquals(cases[c][2], ((TextView) activity.findViewById(R.id.txt_two)).getText().toString());
            assertEquals("What do you offer them?", ((TextView) activity.findViewById(R.id.txt_three)).getText().toString());
            assertEquals("၀၁", ((TextView) activity.findViewById(R.id.txt_numberOne)).getText().toString());
            final ImageView picture = activity.findViewById(R.id.imgBusinessType);
            // The picture is set after setup. The looper and clock run until a drawable appears,
            // or for ten seconds, and then its source resource is compared.
            TestHost.idleUntil(() -> picture.getDrawable() != null);
            // getCreatedFromResId reports which drawable resource the shadow bitmap was decoded
            // from.
            assertEquals(pictures[c], shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
            assertEquals(cases[c][0], activity.getIntent().getStringExtra(MainQuestionActivity.BUSS_TYPE));
        }
    }

    @Test
    public void questionRowsOpenTheirScreensWithTheBusinessTypeWhereTheyTakeOne() {
        MainQuestionActivity activity = Robolectric.buildActivity(MainQuestionActivity.class, businessIntent("old")).setup().get();
        int[] rows = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6, R.id.line7, R.id.line8, R.id.line9};
        Class<?>[] screens = {QuestionOneActivity.class, QuestionTwoActivity.class, QuestionThreeActivity.class,
                QuestionFourActivity.class, QuestionFiveActivity.class, QuestionSixActivity.class,
                QuestionSevenActivity.class, QuestionEightActivity.class, QuestionNineActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent question = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), question.getComponent().getClassName());
            // Only rows 1, 2, 6 and 8 (indexes 0, 1, 5, 7) pass the business type. The others
            // carry no BUSS_TYPE extra, so getStringExtra returns null.
            boolean typed = i == 0 || i == 1 || i == 5 || i == 7;
            assertEquals(typed ? "old" : null, question.getStringExtra(MainQuestionActivity.BUSS_TYPE));
        }
        activity.findViewById(R.id.btn_class).performClick();
        Intent training = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.training.example/", training.getDataString());
        // The tenth row is expected to start nothing.
        activity.findViewById(R.id.line10).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
