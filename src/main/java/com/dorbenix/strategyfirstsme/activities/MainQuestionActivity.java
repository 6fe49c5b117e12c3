/*
 * Shows the ten-question menu for one business type and sends each tap to a question screen, an
 * external page, or a video whose address comes from the server. onCreate reads the title and
 * business-type extras, sets up the toolbar and navigation drawer through DrawerManager, and fills
 * every question label from string resources, passing them through Rabbit.zg2uni when MDetect
 * reports Unicode rendering. The business type, kept in bussType, picks the header image and the
 * first two questions, is passed on to some question screens, and sets the type parameter of the
 * video request. While that request runs, a SpotsDialog is shown, and each Volley listener
 * dismisses it.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;
import com.dorbenix.strategyfirstsme.network.VolleySingleton;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQuestionActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Intent extra keys. QuestionEightActivity reads BUSS_TYPE through this class, so callers and
     * the question screens must share these exact strings.
     */
    public static final String TITLE = "name";
    public static final String BUSS_TYPE = "buss_type";
    private static final String TAG = "MainQuestionActivity";
    private TextView txt_greeting;
    private TextView txtTitle, txtOne, txtTwo, txtThree, txtFour, txtFive, txtSix,
            txtSeven, txtEight, txtNine, txtTen;
    private TextView txtNumberOne, txtNumberTwo, txtNumberThree, txtNumberFour,
            txtNumberFive, txtNumberSix, txtNumberSeven, txtNumberEight, txtNumberNine, txtNumberTen;
    private ImageView imgBusisnessType;
    private String bussType;
    private Button btnClass;
    private String type, language;
    /**
     * Set once in onCreate from the API_URL string resource with "/intro" appended; every video
     * request posts to it.
     */
    private String MATE_SAT_REQUEST_URL;
    /**
     * Holds the most recent video address from the server, or the literal text "null" when the
     * response had no data object.
     */
    private String mateSatURL;
    private AppManager appManager;
    /**
     * The progress dialog now on screen. It stays null until showProgress first runs, which is why
     * hideProgress checks it.
     */
    private SpotsDialog dialog;
    private DrawerManager drawerManager;
    private DrawerLayout mDrawerLayout;
    private LinearLayout line1,
            line2, line3, line4, line5,
            line6, line7, line8, line9, line10;
    private SharedPreferences langPref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_question);
        //get intent data;
        Intent mIntent = getIntent();
        String intentTitle = mIntent.getStringExtra(TITLE);
        // For example, an API_URL resource of "X" gives a request URL of "X/intro".
        MATE_SAT_REQUEST_URL = getResources().getString(R.string.API_URL) + "/intro";
        // Fixed value, sent as the language form parameter of the video request.
        language = "Myanmar";

        appManager = new AppManager(this);
        drawerManager = new DrawerManager(this);
        //setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the title from the TITLE extra before the toolbar becomes the action bar, so the
        // toolbar shows it.
        setTitle(intentTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar only returns a bar here because the toolbar was installed on the
        // line above. The home button shows a menu icon, and onOptionsItemSelected makes it open
        // the drawer rather than navigate up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        //setting NavigationDrawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);
        // DrawerManager gets the drawer layout along with the tapped item, so it can act on the
        // drawer as well as navigate.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        return drawerManager.navigatePages(mDrawerLayout, item);
                    }
                });

        //text view to show question
        txtTitle = findViewById(R.id.title);
        txtOne = findViewById(R.id.txt_one);
        txtTwo = findViewById(R.id.txt_two);
        txtThree = findViewById(R.id.txt_three);
        txtFour = findViewById(R.id.txt_four);
        txtFive = findViewById(R.id.txt_five);
        txtSix = findViewById(R.id.txt_six);
        txtSeven = findViewById(R.id.txt_seven);
        txtEight = findViewById(R.id.txt_eight);
        txtNine = findViewById(R.id.txt_nine);
        txtTen = findViewById(R.id.txt_ten);
        txt_greeting = findViewById(R.id.txt_greeting);

        //imageView to show busisness Type
        imgBusisnessType = findViewById(R.id.imgBusinessType);

        //number to show question number not real number
        txtNumberOne = findViewById(R.id.txt_numberOne);
        txtNumberTwo = findViewById(R.id.txt_numberTwo);
        txtNumberThree = findViewById(R.id.txt_numberThree);
        txtNumberFour = findViewById(R.id.txt_numberFour);
        txtNumberFive = findViewById(R.id.txt_numberFive);
        txtNumberSix = findViewById(R.id.txt_numberSix);
        txtNumberSeven = findViewById(R.id.txt_numberSeven);
        txtNumberEight = findViewById(R.id.txt_numberEight);
        txtNumberNine = findViewById(R.id.txt_numberNine);
        txtNumberTen = findViewById(R.id.txt_numberTen);

        //classes button
        btnClass = findViewById(R.id.btn_class);

        //set Question number to Question
        txtNumberOne.setText("၀၁");
        txtNumberTwo.setText("၀၂");
        txtNumberThree.setText("၀၃");
        txtNumberFour.setText("၀၄");
        txtNumberFive.setText("၀၅");
        txtNumberSix.setText("၀၆");
        txtNumberSeven.setText("၀၇");
        txtNumberEight.setText("၀၈");
        txtNumberNine.setText("၀၉");
        txtNumberTen.setText("၁၀");

        //get data from previous page
        bussType = mIntent.getStringExtra(BUSS_TYPE);
        langPref = getSharedPreferences("lang", Context.MODE_PRIVATE);
        langPref.getString("lang_type", "null");

        // The old and new cases differ only in the header image and questions one and two.
        // Questions three to ten and the greeting use the same resources in both.
        if (bussType.equals("old")) {
            Picasso.with(this).load(R.drawable.old_business_title).into(imgBusisnessType);
            // With Unicode rendering, each resource string is converted through Rabbit.zg2uni
            // before display; otherwise it is shown as stored. Both branches must set the same
            // eleven labels, or a label keeps its layout text.
            if (MDetect.INSTANCE.isUnicode()) {
                txtOne.setText(Rabbit.zg2uni(getString(R.string.mm_old_quest_1)));
                txtTwo.setText(Rabbit.zg2uni(getString(R.string.mm_old_quest_2)));
                txtThree.setText(Rabbit.zg2uni(getString(R.string.mm_quest_3)));
                txtFour.setText(Rabbit.zg2uni(getString(R.string.mm_quest_4)));
                txtFive.setText(Rabbit.zg2uni(getString(R.string.mm_quest_5)));
                txtSix.setText(Rabbit.zg2uni(getString(R.string.mm_quest_6)));
                txtSeven.setText(Rabbit.zg2uni(getString(R.string.mm_quest_7)));
                txtEight.setText(Rabbit.zg2uni(getString(R.string.mm_quest_8)));
                txtNine.setText(Rabbit.zg2uni(getString(R.string.mm_quest_9)));
                txtTen.setText(Rabbit.zg2uni(getString(R.string.mm_quest_10)));
                txt_greeting.setText(Rabbit.zg2uni(getString(R.string.mm_greetig)));
            } else {
                txtOne.setText(getString(R.string.mm_old_quest_1));
                txtTwo.setText(getString(R.string.mm_old_quest_2));
                txtThree.setText(getString(R.string.mm_quest_3));
                txtFour.setText(getString(R.string.mm_quest_4));
                txtFive.setText(getString(R.string.mm_quest_5));
                txtSix.setText(getString(R.string.mm_quest_6));
                txtSeven.setText(getString(R.string.mm_quest_7));
                txtEight.setText(getString(R.string.mm_quest_8));
                txtNine.setText(getString(R.string.mm_quest_9));
                txtTen.setText(getString(R.string.mm_quest_10));
                txt_greeting.setText(getString(R.string.mm_greetig));
            }
        } else {
            Picasso.with(this).load(R.drawable.new_business_title).into(imgBusisnessType);
            if (MDetect.INSTANCE.isUnicode()) {
                txtOne.setText(Rabbit.zg2uni(getString(R.string.mm_new_quest_1)));
                txtTwo.setText(Rabbit.zg2uni(getString(R.string.mm_new_quest_2)));
                txtThree.setText(Rabbit.zg2uni(getString(R.string.mm_quest_3)));
                txtFour.setText(Rabbit.zg2uni(getString(R.string.mm_quest_4)));
                txtFive.setText(Rabbit.zg2uni(getString(R.string.mm_quest_5)));
                txtSix.setText(Rabbit.zg2uni(getString(R.string.mm_quest_6)));
                txtSeven.setText(Rabbit.zg2uni(getString(R.string.mm_quest_7)));
                txtEight.setText(Rabbit.zg2uni(getString(R.string.mm_quest_8)));
                txtNine.setText(Rabbit.zg2uni(getString(R.string.mm_quest_9)));
                txtTen.setText(Rabbit.zg2uni(getString(R.string.mm_quest_10)));
                txt_greeting.setText(Rabbit.zg2uni(getString(R.string.mm_greetig)));
            } else {
                txtOne.setText(getString(R.string.mm_new_quest_1));
                txtTwo.setText(getString(R.string.mm_new_quest_2));
                txtThree.setText(getString(R.string.mm_quest_3));
                txtFour.setText(getString(R.string.mm_quest_4));
                txtFive.setText(getString(R.string.mm_quest_5));
                txtSix.setText(getString(R.string.mm_quest_6));
                txtSeven.setText(getString(R.string.mm_quest_7));
                txtEight.setText(getString(R.string.mm_quest_8));
                txtNine.setText(getString(R.string.mm_quest_9));
                txtTen.setText(getString(R.string.mm_quest_10));
                txt_greeting.setText(getString(R.string.mm_greetig));
            }
        }


        //Setting OnClickListener to all line
        line1 = findViewById(R.id.line1);
        line1.setOnClickListener(this);

        line2 = findViewById(R.id.line2);
        line2.setOnClickListener(this);

        line3 = findViewById(R.id.line3);
        line3.setOnClickListener(this);

        line4 = findViewById(R.id.line4);
        line4.setOnClickListener(this);

        line5 = findViewById(R.id.line5);
        line5.setOnClickListener(this);

        line6 = findViewById(R.id.line6);
        line6.setOnClickListener(this);

        line7 = findViewById(R.id.line7);
        line7.setOnClickListener(this);

        line8 = findViewById(R.id.line8);
        line8.setOnClickListener(this);

        line9 = findViewById(R.id.line9);
        line9.setOnClickListener(this);

        line10 = findViewById(R.id.line10);
        line10.setOnClickListener(this);

        btnClass.setOnClickListener(this);
        // The greeting label also acts as a button: tapping it starts the video request.
        txt_greeting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens a question screen by row id. Rows one, two, six and eight also forward bussType.
        // For example, tapping line6 with bussType "old" starts QuestionSixActivity carrying
        // BUSS_TYPE "old".
        switch (v.getId()) {
            case R.id.line1:
                Intent line1 = new Intent(this, QuestionOneActivity.class);
                line1.putExtra(BUSS_TYPE, bussType);
                startActivity(line1);
                break;
            case R.id.line2:
                Intent line2 = new Intent(this, QuestionTwoActivity.class);
                line2.putExtra(BUSS_TYPE, bussType);
                startActivity(line2);
                break;
            case R.id.line3:
                Intent line3 = new Intent(this, QuestionThreeActivity.class);
                startActivity(line3);
                break;
            case R.id.line4:
                Intent line4 = new Intent(this, QuestionFourActivity.class);
                startActivity(line4);
                break;
            case R.id.line5:
                Intent line5 = new Intent(this, QuestionFiveActivity.class);
                startActivity(line5);
                break;
            case R.id.line6:
                Intent line6 = new Intent(this, QuestionSixActivity.class);
                line6.putExtra(BUSS_TYPE, bussType);
                startActivity(line6);
                break;
            case R.id.line7:
                Intent line7 = new Intent(this, QuestionSevenActivity.class);
                startActivity(line7);
                break;
            case R.id.line8:
                Intent line8 = new Intent(this, QuestionEightActivity.class);
                line8.putExtra(BUSS_TYPE, bussType);
                startActivity(line8);
                break;
            case R.id.line9:
                Intent line9 = new Intent(this, QuestionNineActivity.class);
                startActivity(line9);
                break;
            case R.id.btn_class:
                // ACTION_VIEW lets the system pick an app to open the address. startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Intent mStrategy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.training.example/"));
                startActivity(mStrategy);
                break;
            case R.id.txt_greeting:
                 /* loading video */
                getMateSatVideo();
                break;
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

    /**
     * Posts the business type and language to the intro endpoint, then opens ExoPlayerActivity
     * with the returned video address. The dialog from showProgress stays up until the success
     * listener or the error listener calls hideProgress.
     */
    private void getMateSatVideo() {
        showProgress();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MATE_SAT_REQUEST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mRootObject = new JSONObject(response);
                            // A response such as {"data":{"video":"v"}} starts the player with
                            // video_url "v". If data has no video key, getString throws
                            // JSONException, and the server-error toast is shown instead.
                            if (mRootObject.has("data")) {
                                JSONObject mDataObject = mRootObject.getJSONObject("data");
                                mateSatURL = mDataObject.getString("video");

                                try {
                                    Intent start = new Intent(MainQuestionActivity.this, ExoPlayerActivity.class);
                                    start.putExtra("video_url", mateSatURL);
                                    startActivity(start);
                                } catch (IndexOutOfBoundsException error) {
                                    Log.e(TAG, "onRewarded: " + error.getMessage());
                                }
                            } else {
                                // With no data object, the player is still started, but with the
                                // literal string "null" as its video_url extra.
                                mateSatURL = "null";
                                try {
                                    Intent start = new Intent(MainQuestionActivity.this, ExoPlayerActivity.class);
                                    start.putExtra("video_url", mateSatURL);
                                    startActivity(start);
                                } catch (IndexOutOfBoundsException error) {
                                    Log.e(TAG, "onRewarded: " + error.getMessage());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Also reached when the body is not valid JSON. The user sees the
                            // server-error message, and no screen is opened.
                            appManager.createToast(getString(R.string.mm_server_error));
                        }

                        // Placed after the try/catch so the dialog is dismissed whether parsing
                        // succeeded or threw JSONException.
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // Only the first matching error type sets the message, so the order of these
                // checks decides which text is shown.
                if (error instanceof NetworkError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.mm_server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof ParseError) {
                    error.printStackTrace();
                } else if (error instanceof NoConnectionError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof TimeoutError) {
                    message = getString(R.string.mm_connection_error);
                }
                appManager.createToast(message);
                hideProgress();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (bussType.equals("old")) {
                    params.put("type", "Existing_Business");
                } else {
                    params.put("type", "New_Business");
                }
                params.put("language", language);
                return params;
            }
        };
        // Requests go through the shared queue held by VolleySingleton, and both listeners run
        // when it delivers a result.
        VolleySingleton.getInstance(this).
                addToRequestQueue(stringRequest);
    }

    /**
     * Dismisses any dialog already showing before replacing the field. Without this, an earlier
     * dialog would stay on screen with no reference left to dismiss it.
     */
    public void showProgress() {
        hideProgress();
        dialog = new SpotsDialog(MainQuestionActivity.this, R.style.LoadingData);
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

    //open navigationDrawer
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's menu icon, and it opens the drawer from the start
        // edge. Other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
