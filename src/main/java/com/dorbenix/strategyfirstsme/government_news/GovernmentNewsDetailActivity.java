/*
 * Shows one news item on its own screen with a navigation drawer. onCreate reads the image URL,
 * title, content and creation time from the launching Intent extras, looks up the views in
 * initial(), then fills them: the image through Glide, the time through changeDateStyle, and the
 * text through Rabbit.zg2uni when MDetect reports Unicode. Tapping the image opens
 * NewsAndArticleImageDialog. The toolbar's home button opens the drawer, and Back closes the
 * drawer before leaving the screen.
 */
package com.dorbenix.strategyfirstsme.government_news;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class GovernmentNewsDetailActivity extends AppCompatActivity {

    /**
     * Extra keys shared with callers such as NewsAndArticleAdapter.goToDetailPage. Each value is
     * read as a String, so a caller must put Strings under these names or the matching field stays
     * null.
     */
    public static final String HIGHLIGHT_NEWS_ID                = "HIGHLIGHT_NEWS_ID";
    public static final String HIGHLIGHT_NEWS_IMAGE             = "HIGHLIGHT_NEWS_IMAGE";
    public static final String HIGHLIGHT_IMAGE                  = "HIGHLIGHT_IMAGE";
    public static final String HIGHLIGHT_NEWS_TITLE             = "HIGHLIGHT_NEWS_TITLE";
    public static final String HIGHLIGHT_NEWS_CONTENT           = "HIGHLIGHT_NEWS_CONTENT";
    public static final String HIGHLIGHT_NEWS_CREATED_AT        = "HIGHLIGHT_NEWS_CREATED_AT";

    /**
     * Copies of the Intent extras. Each stays null when there is no Intent or no extra under its
     * key.
     */
    private String newsID;
    private String newsImage;
    private String bannerImage;
    private String newsTitle;
    private String newsContent;
    private String newsCreatedAt;

    private TextView title;
    private TextView postTime;
    private TextView contentText;
    private ImageView image;


    /**
     * for drawer layout
     */
    private DrawerLayout mDrawerLayout;
    private DrawerManager drawerManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_government_news_highlight_detail);

        Intent intent = getIntent();
        if(intent != null){
            newsID = intent.getStringExtra(HIGHLIGHT_NEWS_ID);
            newsImage = intent.getStringExtra(HIGHLIGHT_NEWS_IMAGE);
            bannerImage = intent.getStringExtra(HIGHLIGHT_IMAGE);
            newsTitle = intent.getStringExtra(HIGHLIGHT_NEWS_TITLE);
            newsContent = intent.getStringExtra(HIGHLIGHT_NEWS_CONTENT);
            newsCreatedAt = intent.getStringExtra(HIGHLIGHT_NEWS_CREATED_AT);
        }

        // Must run before any view field is touched, because image, title, postTime and
        // contentText are null until it looks them up.
        initial();

        // An image counts as missing when it is null, empty or the literal text "null"; only then
        // is the placeholder loaded, without size or cache options. A present URL is scaled to fit
        // 500x250 pixels and cached on disk by DiskCacheStrategy.ALL. If it fails to load, the
        // error drawable replaces it.
        if(newsImage != null && !newsImage.isEmpty() && !newsImage.equals("") && !newsImage.equals("null")){
            image.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .override(500,250)
                    .error(R.drawable.error_loading_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(GovernmentNewsDetailActivity.this)
                    .load(newsImage)
                    .apply(requestOptions)
                    .into(image);
        } else {
            Glide.with(GovernmentNewsDetailActivity.this)
                    .load(R.drawable.error_loading_image)
                    .into(image);
        }

        // The stored 24-hour pattern is rewritten with an English month abbreviation and a 12-hour
        // clock, so a time part of 14:05:00 shows as 02:05 PM. A string that does not parse leaves
        // the label empty.
        postTime.setText(changeDateStyle(newsCreatedAt, "yyyy-MM-dd HH:mm:ss", "yyyy MMM dd, hh:mm a"));

        // With Unicode rendering, title and content pass through Rabbit.zg2uni first; otherwise
        // they are shown exactly as received.
        if (MDetect.INSTANCE.isUnicode()) {
            title.setText(Rabbit.zg2uni(newsTitle));
            contentText.setText(Rabbit.zg2uni(newsContent));
        } else {
            title.setText(newsTitle);
            contentText.setText(newsContent);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same URL as the thumbnail; the dialog skips loading when that URL is
                // null or empty.
                showImagePreviewDialog(newsImage);
            }
        });

    }


    /**
     * Assumes the layout contains the toolbar, because getSupportActionBar would otherwise return
     * null before the calls below.
     */
    private void initial() {
        image = findViewById(R.id.item_news_and_article_image);
        title = findViewById(R.id.item_news_and_article_title);
        postTime = findViewById(R.id.item_news_and_article_post_time);
        contentText = findViewById(R.id.item_news_and_article_content_text);

        /**
         * for drawer
         */
        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawerManager = new DrawerManager(this);

        //toolbar and drawer setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced by a menu icon, and onOptionsItemSelected turns a tap on it
        // into opening the drawer rather than navigating up.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        if (MDetect.INSTANCE.isUnicode()) {
            actionBar.setTitle(Rabbit.zg2uni(getString(R.string.mm_news)));
        } else {
            actionBar.setTitle(getString(R.string.mm_news));
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // DrawerManager names the menu entries and handles selections; the result of navigatePages
        // is returned as whether the item was handled.
        drawerManager.setMenuItemName(menu);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                return drawerManager.navigatePages(mDrawerLayout,menuItem);
            }
        });

    }

    /**
     * Parses date with oldFormat and prints it with newFormat, both in Locale.US so month names
     * and AM/PM do not follow the device language. On ParseException the stack trace is printed
     * and an empty string is returned.
     */
    public String changeDateStyle(String date, String oldFormat, String newFormat) {
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(oldFormat, Locale.US);
            Date data = formatter.parse(date);
            formatter = new SimpleDateFormat(newFormat,Locale.US);
            result = formatter.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * show image preview dialog
     * @param imageUrl image url
     */
    private void showImagePreviewDialog(String imageUrl) {
        NewsAndArticleImageDialog dialog = NewsAndArticleImageDialog.newInstance(imageUrl);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true keeps the base class from treating home as up navigation.
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

}
