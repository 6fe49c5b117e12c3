/*
 * Base of the question screens. A subclass only passes string resource ids to a constructor.
 * onCreate picks the old or new pair by the intent's business type, converts the text for the
 * device's font encoding and hands the navigation drawer's menu to DrawerManager. The toolbar's
 * home button opens the drawer, and Back closes it before leaving.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

/**
 * Screen for one question, laid out as QuestionEightActivity's: the question and its sub-question,
 * chosen by the BUSS_TYPE extra ("old" or else new) where the screen has one per business type.
 */
public abstract class QuestionActivity extends AppCompatActivity {
    /**
     * String resource ids; the two-id constructor stores each id twice, so both business types
     * show the same text.
     */
    private final int oldQuestion, newQuestion, oldSubQuestion, newSubQuestion;
    private DrawerLayout mDrawerLayout;
    private DrawerManager drawerManager;

    protected QuestionActivity(int oldQuestion, int newQuestion, int oldSubQuestion, int newSubQuestion) {
        this.oldQuestion = oldQuestion;
        this.newQuestion = newQuestion;
        this.oldSubQuestion = oldSubQuestion;
        this.newSubQuestion = newSubQuestion;
    }

    protected QuestionActivity(int question, int subQuestion) {
        this(question, question, subQuestion, subQuestion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_eight);
        drawerManager = new DrawerManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        // Calling equals on the literal makes a missing extra count as new instead of failing;
        // only the exact text "old" picks the old ids.
        boolean old = "old".equals(getIntent().getStringExtra(MainQuestionActivity.BUSS_TYPE));
        ((TextView) findViewById(R.id.txt_quest_zero)).setText(text(old ? oldQuestion : newQuestion));
        ((TextView) findViewById(R.id.txt_quest_one)).setText(text(old ? oldSubQuestion : newSubQuestion));

        // Kept in a field because onOptionsItemSelected and onBackPressed use it after onCreate.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // DrawerManager names the menu items, and the listener below passes each selection to it
        // with the drawer layout.
        drawerManager.setMenuItemName(navigationView.getMenu());
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        return drawerManager.navigatePages(mDrawerLayout, item);
                    }
                });
    }

    /**
     * Converts the string with Rabbit.zg2uni only when MDetect reports a Unicode device, and shows
     * it as stored otherwise.
     */
    private String text(int id) {
        return MDetect.INSTANCE.isUnicode() ? Rabbit.zg2uni(getString(id)) : getString(id);
    }

    //open navigationDrawer
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
