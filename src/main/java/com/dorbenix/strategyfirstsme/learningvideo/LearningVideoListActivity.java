/*
 * Shows one playlist's videos in a grid, loading them page by page from the YouTube Data API's
 * playlistItems endpoint. onCreate reads the category title and playlist id from the launching
 * intent, builds the request URL and wires the toolbar and drawer, then initial() starts the first
 * GetVideoAsyncTask with an empty page token. Each task fetches one page off the main thread and
 * adds its videos to the shared videoList in onPostExecute. While a next-page token comes back,
 * that task starts the next one itself, so pages load one after another in order. Pull-to-refresh
 * starts a fresh chain whose first page replaces the list; the task field marks which chain is
 * current, and results from any other are ignored. When nothing loads, the list is swapped for an
 * empty or connection-error message.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;
import com.dorbenix.strategyfirstsme.model.LearningVideo;
import com.dorbenix.strategyfirstsme.network.CheckNetwork;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningVideoListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Intent extra keys a caller sets to pass the category's display title and the playlist id
     * used in the request URL.
     */
    public static final String CATEGORY_TITLE="CATEGORY_TITLE";
    public static final String CATEGORY_ID="CATEGORY_ID";

    private RecyclerView lv_recyclerview;
    private ImageView connectionErrorLogo;
    private TextView txt_empty_info;
    private SwipeRefreshLayout swipeLayout;
    private DrawerLayout mDrawerLayout;

    /**
     * Counts pages that came back without a nextPageToken; nothing resets it, not even a refresh.
     */
    private int pageCount=0;
    private LearningVideoListAdapter adapter;
    /**
     * The one list every page appends to; each adapter built in onPostExecute wraps this same
     * list, and it is only changed on the main thread.
     */
    private List<LearningVideo> videoList;
    /**
     * The task of the chain in force; a refresh starts a new chain, and the one before it stops.
     */
    private GetVideoAsyncTask task;
    private SpotsDialog dialog;

    private String categoryTitle,categoryId;
    /**
     * pageToken holds the token for the next page of the current chain, or an empty string once
     * that chain has ended.
     */
    private String VIDEO_REQUEST_URL,pageToken="",CHANNEL_ID,YOUTUBE_AUTH;
    private CheckNetwork checkNetwork;
    private AppManager appManager;
    private DrawerManager drawerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_video);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        checkNetwork = new CheckNetwork(this);
        appManager = new AppManager(this);

        CHANNEL_ID = getResources().getString(R.string.youtube_channel_ID);
        YOUTUBE_AUTH = getResources().getString(R.string.youtube_api_key);

        Intent intent = getIntent();
        // If an extra is missing, its field stays null, and string concatenation then puts the
        // text null into the URL below.
        if(intent!=null){
            categoryTitle = intent.getStringExtra(CATEGORY_TITLE);
            categoryId = intent.getStringExtra(CATEGORY_ID);
        }

        // maxResults=2 caps each request at two items. A playlist of five videos therefore takes
        // three requests: token "" gives two items and a next token, that token gives two more and
        // another, and the third gives one item with no nextPageToken, ending the chain with five.
        // The pageToken parameter is appended per request in doInBackground.
        VIDEO_REQUEST_URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,id"
                + "&playlistId="+ categoryId +"&key="+YOUTUBE_AUTH
                + "&maxResults=" + 2;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up the navigation drawer.
        final ActionBar actionBar = getSupportActionBar();
        // The up button shows the menu icon, and onOptionsItemSelected makes it open the drawer
        // rather than go back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setTitle(categoryTitle);

        drawerManager = new DrawerManager(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // DrawerManager supplies the menu item names, and every item tap is handed to its
        // navigatePages together with the drawer layout.
        drawerManager.setMenuItemName(menu);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return drawerManager.navigatePages(mDrawerLayout, item);
            }
        });

        initial();
    }

    private void initial() {
        txt_empty_info = findViewById(R.id.txt_empty_info);
        connectionErrorLogo = findViewById(R.id.connectionerrorlogo);
        swipeLayout = findViewById(R.id.swipe_container);
        lv_recyclerview = findViewById(R.id.lv_recyclerview);

        // Only the large screen-size class gets three columns; small, normal and xlarge screens
        // get two, because the masked value is compared for equality with LARGE.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this ,3));
        } else {
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        }
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // remeasuring itself when items change.
        lv_recyclerview.setHasFixedSize(true);

        videoList = new ArrayList<>();

        // The network check only decides whether to start; a failure during the request itself is
        // handled in onPostExecute. The first page is requested with an empty token and shows the
        // blocking dialog, not the swipe spinner.
        if (checkNetwork.isNetworkAvailable()){
            showProgress(false);
            (task = new GetVideoAsyncTask(VIDEO_REQUEST_URL,false)).execute("");
        } else
            noConnectionError(false); //no internet
        // The refresh listener is registered in both branches, so a screen opened offline can
        // still be pulled to retry.
        swipeLayout.setOnRefreshListener(this);

    }

    /**
     * Called from each task's constructor, so starting any page hides an earlier empty or error
     * message.
     */
    private void showRecyclerView() {
        lv_recyclerview.setVisibility(View.VISIBLE);
        txt_empty_info.setVisibility(View.GONE);
        connectionErrorLogo.setVisibility(View.GONE);
    }

    /**
     * Used when a chain ends with no items at all; isSwipe is true when a refresh spinner is
     * running and must be stopped.
     */
    private void emptyDataView(boolean isSwipe){
        lv_recyclerview.setVisibility(View.GONE);
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        // When MDetect reports Unicode, the string resource goes through Rabbit.zg2uni before
        // display; otherwise it is shown as stored.
        if (MDetect.INSTANCE.isUnicode())
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_no_data)));
        else
            txt_empty_info.setText(getResources().getString(R.string.mm_no_data));

        if (isSwipe)
            swipeLayout.setRefreshing(false);
    }

    /**
     * Like emptyDataView but with the connection-error text; used both when the device is offline
     * and when a request fails with nothing yet loaded.
     */
    private void noConnectionError(boolean isSwipe) {
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        if (MDetect.INSTANCE.isUnicode())
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_connection_error)));
        else
            txt_empty_info.setText(getResources().getString(R.string.mm_connection_error));
        lv_recyclerview.setVisibility(View.GONE);

        if (isSwipe)
            swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms before checking the network. The new chain's first page replaces the list,
        // so refreshed items don't stack on the old ones.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network is checked when the delay ends, not when the pull began. If offline,
                // the spinner stops and the error replaces the grid even if items were showing.
                if (checkNetwork.isNetworkAvailable()){
                    showProgress(true);
                    (task = new GetVideoAsyncTask(VIDEO_REQUEST_URL,true)).execute("");
                } else
                    noConnectionError(true);
            }
        }, 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation icon; here it opens the drawer from the
        // start edge.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // shut.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches one page on a background thread, and onPostExecute appends its items to the
     * activity's shared videoList. It returns the token for the next page. The constructor runs on
     * the calling thread, so it can switch the views back to the list.
     */
    public class GetVideoAsyncTask extends AsyncTask<String,String,String>{
        /**
         * parsedString holds the raw response body; requestUrl is the URL without a page token,
         * which doInBackground appends.
         */
        String parsedString,requestUrl;
        /**
         * True only for the first task of a refresh chain; the tasks it starts are built with
         * false, so they append instead of clearing.
         */
        boolean isRefresh;
        /**
         * This page's videos; null when the request failed.
         */
        List<LearningVideo> items;
        public GetVideoAsyncTask(String url, boolean isRefresh) {
            this.requestUrl = url;
            this.isRefresh = isRefresh;
            showRecyclerView();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is this page's token: empty for the first page, otherwise the one the
            // previous page returned.
            String NEXT_PAGETOKEN=params[0];
            try {
                Log.i("INSERTED_PAGETOKEN",NEXT_PAGETOKEN);
                // An empty token still adds &pageToken= with no value after it.
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl+"&pageToken="+NEXT_PAGETOKEN).openConnection();
                connection.setAllowUserInteraction(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.connect();
                // On a non-200 response, or on any exception below before the token is read, the
                // token passed in is returned unchanged, and onPostExecute ends the chain.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = connection.getInputStream();
                    parsedString = convertInputStreamToString(responseStream);
                    // the request URL carries the API key, so mask it before logging
                    Log.i("VIDEO_REQUEST_URL",(requestUrl+"&pageToken="+NEXT_PAGETOKEN).replace("&key="+YOUTUBE_AUTH,"&key=***"));

                    JSONObject json = new JSONObject(parsedString);

                    // A missing nextPageToken marks the last page. pageCount is at least 1 after
                    // the increment, so the token always becomes "" and the chain stops.
                    if(json.has("nextPageToken"))
                        NEXT_PAGETOKEN = json.getString("nextPageToken");
                    else {
                        pageCount=pageCount+1;
                        if (pageCount>=1) {
                            NEXT_PAGETOKEN = "";
                        }
                    }

                    // A missing snippet, resourceId, title or videoId throws and drops the rest of
                    // the page. Items already added are still shown.
                    JSONArray jsonArray = json.getJSONArray("items");
                    items = new ArrayList<>();
                    if(jsonArray != null && jsonArray.length()>0){
                        for(int i=0;i<jsonArray.length();i++){

                            JSONObject snippet = jsonArray.getJSONObject(i).getJSONObject("snippet");
                            JSONObject resourceId = snippet.getJSONObject("resourceId");
                            // Only the medium thumbnail is read. If thumbnails exists but has no
                            // medium entry, or medium has no url, the same throw ends the page; a
                            // snippet without thumbnails just gives an empty imgURL.
                            JSONObject thumbnails = null;
                            if (snippet.has("thumbnails")){
                                thumbnails = snippet.getJSONObject("thumbnails").getJSONObject("medium");
                            }

                            String title = snippet.getString("title");
                            String videoID = resourceId.getString("videoId");
                            String imgURL="";
                            if (thumbnails != null) {
                                imgURL =  thumbnails.getString("url");
                            }

                            LearningVideo learningVideo = new LearningVideo(title,videoID,imgURL);
                            items.add(learningVideo);
                        }
                    }
                    Log.i("REGISTER_RETURN_DATA",parsedString.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every path, including after a caught exception; onPostExecute tells
            // success from failure by whether items was set, not by this value.
            return NEXT_PAGETOKEN;
        }

        @Override
        protected void onPostExecute(String nextpagetoken) {
            super.onPostExecute(nextpagetoken);
            // A refresh has since made another task current. Returning here leaves the list
            // untouched and starts no next page, which is how the old chain ends.
            if (this != task) return;
            // The page's videos join the list here, on the main thread, in place of the old ones
            // on a refresh's first page. A failed page ends the chain and says so.
            if (items != null) {
                if (isRefresh) videoList.clear();
                videoList.addAll(items);
            } else if (videoList.size() > 0) {
                appManager.createToast(getString(R.string.mm_connection_error));
            }
            // A failed page clears the token, so the chain neither retries it nor goes past it.
            pageToken = items == null ? "" : nextpagetoken;
            if(videoList.size()>0)
            {
                // A new adapter over the same videoList is set on every page, replacing the
                // previous one.
                adapter = new LearningVideoListAdapter(LearningVideoListActivity.this,videoList);
                lv_recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // While a next token comes back, the chain continues with a non-refresh task on
                // the same URL. It is started only from here, so two pages of one chain never load
                // at once.
                if (!pageToken.equals("")){
                    (task = new GetVideoAsyncTask(VIDEO_REQUEST_URL,false)).execute(pageToken);
                    // On a refresh the spinner stops once the first page is in; later pages load
                    // with no indicator.
                    if (isRefresh) swipeLayout.setRefreshing(false);
                }else {
                    Log.i("TOTAL_LIST", videoList.size()+"");
                    // On the last page of a multi-page chain isRefresh is false, so this dismisses
                    // the dialog rather than stopping the spinner.
                    hideProgress(isRefresh);
                }
            }else{
                // Reached only when no page produced any item, for example on a failed first
                // request, which shows the connection error, or an empty playlist.
                if (items == null) noConnectionError(isRefresh);
                else emptyDataView(isRefresh);
                hideProgress(isRefresh);
            }
        }

        /**
         * Reads the body as UTF-8 line by line, adding a newline after every line including the
         * last. The stream is closed in finally even if a read throws; a null stream gives an
         * empty string.
         */
        public String convertInputStreamToString(InputStream inputStream) throws IOException {
            if (inputStream != null) {
                StringBuilder result = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                } finally {
                    inputStream.close();
                }
                return result.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Dismisses any earlier dialog before making a new one, so the field only tracks the newest.
     * The dialog is created in swipe mode too, but then only the spinner is shown.
     */
    public void showProgress(boolean isSwipe){
        hideProgress(false);
        dialog = new SpotsDialog(this, R.style.LoadingData);
        if (isSwipe) swipeLayout.setRefreshing(true);
        else dialog.show();
    }

    /**
     * Stops only the indicator that matches isSwipe; the other one is left as it is.
     */
    public void hideProgress(boolean isSwipe){
        if (isSwipe)
            swipeLayout.setRefreshing(false);
        else if(dialog != null)
            dialog.dismiss();
    }
}
