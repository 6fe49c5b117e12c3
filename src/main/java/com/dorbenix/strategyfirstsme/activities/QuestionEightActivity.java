/*
 * Shows question eight and its sub-question, choosing the sub-question text by the business type
 * forwarded from MainQuestionActivity. onCreate builds a request URL, sets up the toolbar and
 * navigation drawer as the main question screen does, and sets value to "18" or "8" depending on
 * the business type. showProgress and hideProgress manage a single SpotsDialog held in dialog,
 * while the home button and back key open and close the drawer.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;

import dmax.dialog.SpotsDialog;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class QuestionEightActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Static, so it is shared by every instance of this screen; whichever onCreate ran last
     * decides its value.
     */
    private static String value;
    private static final String TAG = "QuestionEightActivity";
    /**
     * Declared as AlertDialog, which works because showProgress stores a SpotsDialog here. It
     * stays null until showProgress runs.
     */
    private AlertDialog dialog = null;
    private SharedPreferences langPref;
    private String bussType;
    private TextView txtQuestZero, txtQuestOne;
    private String DATA_REQUEST_URL;
    private AppManager appManager;
    private DrawerLayout mDrawerLayout;
    private DrawerManager drawerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_eight);

        // For example, an API_URL resource of "X" gives "X/sub/question".
        DATA_REQUEST_URL = getResources().getString(R.string.API_URL) + "/sub/question";

        appManager = new AppManager(this);
        drawerManager = new DrawerManager(this);
        //setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        //intent data
        Intent mIntent = getIntent();
        // The key comes from MainQuestionActivity, and the extra must be present because equals is
        // called on it below. Any value other than "old" takes the new-business branch.
        bussType = mIntent.getStringExtra(MainQuestionActivity.BUSS_TYPE);
        langPref = getSharedPreferences("lang", Context.MODE_PRIVATE);
        langPref.getString("lang_type", "null");
        txtQuestOne = findViewById(R.id.txt_quest_one);
        txtQuestZero = findViewById(R.id.txt_quest_zero);
        //set question text for the business type
        if (bussType.equals("old")) {
            value = "18";
            // With Unicode rendering, strings are converted with Rabbit.zg2uni before display;
            // otherwise they are shown as stored.
            if (MDetect.INSTANCE.isUnicode()) {
                txtQuestZero.setText(Rabbit.zg2uni(getString(R.string.mm_quest_8)));
                txtQuestOne.setText(Rabbit.zg2uni(getString(R.string.mm_old_sub_quest_8)));
            } else {
                txtQuestZero.setText(getString(R.string.mm_quest_8));
                txtQuestOne.setText(getString(R.string.mm_old_sub_quest_8));
            }
        } else {
            value = "8";
            if (MDetect.INSTANCE.isUnicode()) {
                txtQuestZero.setText(Rabbit.zg2uni(getString(R.string.mm_quest_8)));
                txtQuestOne.setText(Rabbit.zg2uni(getString(R.string.mm_new_sub_quest_8)));
            } else {
                txtQuestZero.setText(getString(R.string.mm_quest_8));
                txtQuestOne.setText(getString(R.string.mm_new_sub_quest_8));
            }
        }
        //setting NavigationDrawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        return drawerManager.navigatePages(mDrawerLayout, item);
                    }
                });
    }

    /**
     * Method to show Progress Dialog
     */
    public void showProgress() {
        // Dismisses the previous dialog before replacing the reference, so two dialogs never stack
        // up and none is left without a way to dismiss it.
        hideProgress();
        dialog = new SpotsDialog(QuestionEightActivity.this, R.style.LoadingData);
        dialog.show();
    }

    /**
     * Method to dismiss Progress Dialog
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //open navigationDrawer
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon opens the drawer instead of navigating up. Other items go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only finishes the screen when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
