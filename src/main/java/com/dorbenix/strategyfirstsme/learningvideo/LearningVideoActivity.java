/*
 * Shows a channel's YouTube playlists as a grid of categories, loading them page by page from the
 * YouTube Data API playlists endpoint. onCreate builds the request URL from string resources and
 * sets up the toolbar and drawer, then initial starts the first GetCategoryAsyncTask, and a swipe
 * refresh starts another after a delay. Each task fetches one page off the main thread. Its
 * onPostExecute merges the results into categoryList, rebinds the adapter and starts the next task
 * with the returned page token until no token is left. The task field marks the live chain, and
 * the progress helpers switch between a dialog and the swipe spinner.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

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

import com.google.gson.Gson;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;
import com.dorbenix.strategyfirstsme.model.Category;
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

public class LearningVideoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AppManager appManager;
    private DrawerManager drawerManager;
    private CheckNetwork checkNetwork;

    private LearningVideoAdapter adapter;
    private RecyclerView lv_recyclerview;
    private TextView txt_empty_info;
    private ImageView connectionErrorLogo;
    private SwipeRefreshLayout swipeLayout;
    private DrawerLayout mDrawerLayout;
    private SpotsDialog dialog;

    /**
     * Shared by every page of every chain and handed to each new adapter; only the first page of a
     * refresh clears it.
     */
    private List<Category> categoryList;
    /**
     * Token for the next page, written only by onPostExecute; empty means no page is left.
     * doInBackground works on its own local token taken from params.
     */
    private String pageToken = "";
    /**
     * The task of the chain in force; a refresh starts a new chain, and the one before it stops.
     */
    private GetCategoryAsyncTask task;
    private Gson gson;

    /**
     * Set once in onCreate; CATEGORY_REQUEST_URL holds every query parameter except pageToken,
     * which each request appends.
     */
    private String YOUTUBE_AUTH, CHANNEL_ID, CATEGORY_REQUEST_URL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_video);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        appManager = new AppManager(this);
        checkNetwork = new CheckNetwork(this);
        CHANNEL_ID = getResources().getString(R.string.youtube_channel_ID);
        YOUTUBE_AUTH = getResources().getString(R.string.youtube_api_key);
        // maxResults=2 caps each page at two playlists, so a channel with five takes three
        // requests: an empty token, then the first and the second nextPageToken, with the third
        // reply carrying none.
        CATEGORY_REQUEST_URL = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&channelId=" + CHANNEL_ID + "&key=" + YOUTUBE_AUTH + "&maxResults=2";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        // When MDetect reports Unicode, the text passes through Rabbit.zg2uni first; the same test
        // guards every displayed string in this activity and in the adapter.
        if (MDetect.INSTANCE.isUnicode()) {
            actionBar.setTitle(Rabbit.zg2uni(getString(R.string.mm_learning_video)));
        } else {
            actionBar.setTitle(getString(R.string.mm_learning_video));
        }

        drawerManager = new DrawerManager(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        return drawerManager.navigatePages(mDrawerLayout, menuItem);
                    }
                });

        initial();
    }

    private void initial() {
        txt_empty_info = findViewById(R.id.txt_empty_info);
        connectionErrorLogo = findViewById(R.id.connectionerrorlogo);
        swipeLayout = findViewById(R.id.swipe_container);
        lv_recyclerview = findViewById(R.id.lv_recyclerview);

        // Only SIZE_LARGE gets three columns. The test is equality on the masked size, so
        // SIZE_XLARGE falls to two columns, like small and normal screens.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        }
        lv_recyclerview.setHasFixedSize(true);

        categoryList = new ArrayList<>();
        // The first request goes out with an empty token and isRefresh false, so the blocking
        // dialog is shown and the first page appends to the fresh empty list.
        if (checkNetwork.isNetworkAvailable()) {
            showProgress(false);
            (task = new GetCategoryAsyncTask(CATEGORY_REQUEST_URL, false, 0)).execute("");
        } else {
            noConnectionError(false);
        }

        // The listener is set whether or not the first load could start, so after a connection
        // error the user can retry by swiping.
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        mDrawerLayout.openDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Called from each task's constructor, so a grid hidden by an earlier error view becomes
     * visible again before the request starts.
     */
    private void showRecyclerView() {
        lv_recyclerview.setVisibility(View.VISIBLE);
        txt_empty_info.setVisibility(View.GONE);
        connectionErrorLogo.setVisibility(View.GONE);
    }

    /**
     * Used when the final state is an empty list after a successful reply; isRefresh says whether
     * the swipe spinner must also stop.
     */
    private void emptyDataView(boolean isRefresh) {
        lv_recyclerview.setVisibility(View.GONE);
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        if (MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_no_data)));
        } else {
            txt_empty_info.setText(getResources().getString(R.string.mm_no_data));
        }
        if (isRefresh)
            swipeLayout.setRefreshing(false);
    }

    /**
     * Same views as emptyDataView but with the connection-error text; used when no network is
     * found, or when a request failed with nothing loaded.
     */
    private void noConnectionError(boolean isRefresh) {
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        if (MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_connection_error)));
        } else {
            txt_empty_info.setText(getResources().getString(R.string.mm_connection_error));
        }
        lv_recyclerview.setVisibility(View.GONE);
        if (isRefresh)
            swipeLayout.setRefreshing(false);
    }

    /**
     * In refresh mode the swipe spinner is shown, and the new dialog is created but never shown.
     */
    public void showProgress(boolean isRefresh) {
        // Dismisses any earlier dialog before the field is replaced, since that instance would
        // otherwise stay on screen with no reference left to close it.
        hideProgress(false);
        dialog = new SpotsDialog(this, R.style.LoadingData);
        if (isRefresh)
            swipeLayout.setRefreshing(true);
        else
            dialog.show();
    }

    /**
     * Refresh mode only stops the spinner. The dialog is dismissed only when isRefresh is false.
     */
    public void hideProgress(boolean isRefresh) {
        if (isRefresh)
            swipeLayout.setRefreshing(false);
        else if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the main thread, so after the 3000 ms delay the network check,
        // showProgress and the new task's constructor all run there. Assigning the new task makes
        // any older chain's onPostExecute return early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork.isNetworkAvailable()) {
                    showProgress(true);
                    (task = new GetCategoryAsyncTask(CATEGORY_REQUEST_URL, true, 0)).execute("");
                } else {
                    noConnectionError(true);
                }
            }
        }, 3000);
    }

    /**
     * One request fetches one page. The page token comes in as the execute argument, and the token
     * for the next page comes back as the result.
     */
    public class GetCategoryAsyncTask extends AsyncTask<String, String, String> {

        String requestUrl;
        String parsedString;
        boolean isRefresh;
        int pageCount;
        /**
         * This page's playlists, which onPostExecute adds to categoryList; null when the request
         * failed.
         */
        List<Category> items;

        /**
         * The constructor runs on the thread that creates the task, which in every call here is
         * the main thread; this matters because showRecyclerView touches views.
         */
        public GetCategoryAsyncTask(String requestUrl, boolean isRefresh, int pageCount) {
            this.requestUrl = requestUrl;
            this.isRefresh = isRefresh;
            this.pageCount = pageCount;
            showRecyclerView();
        }

        @Override
        protected String doInBackground(String... params) {
            String pageToken = params[0];
            try {

                Log.i("INSERTED_PAGETOKEN", pageToken);

                // The token is appended even when empty, so the first request ends in
                // "&pageToken=".
                URL url = new URL(requestUrl + "&pageToken=" + pageToken);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // On any other status, items stays null, and onPostExecute treats that as a failed
                // page.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    parsedString = convertInputStreamToString(urlConnection.getInputStream());

                    Log.i("VIDEO_REQUEST_URL", "pageToken=" + pageToken);

                    JSONObject object = new JSONObject(parsedString);
                    Category category;
                    // Every task starts with pageCount 0, so a reply without nextPageToken takes
                    // it to 1. That passes the test and clears the token, marking the last page.
                    if (object.has("nextPageToken")) {
                        pageToken = object.getString("nextPageToken");
                    } else {
                        pageCount++;
                        if (pageCount >= 1)
                            pageToken = "";
                    }
                    JSONArray jsonArray = object.getJSONArray("items");
                    // items is assigned before the loop, so it is non-null once a 200 reply has
                    // been parsed this far.
                    items = new ArrayList<>();

                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONObject snippet = jsonObject.getJSONObject("snippet");

                                // Each playlist becomes a Category built from its id and its
                                // snippet title; nothing from contentDetails is read.
                                String cat_id = jsonObject.getString("id");
                                String cat_name = snippet.getString("title");

                                category = new Category(cat_id, cat_name);
                                items.add(category);
                            }
                        }
                    }
                    Log.i("REGISTER_RETURN_DATA", parsedString.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a non-200 response, or an exception before nextPageToken is read, the incoming
            // token is returned unchanged, and onPostExecute ends the chain.
            return pageToken;
        }

        @Override
        protected void onPostExecute(String nextPageToken) {
            super.onPostExecute(nextPageToken);
            // Identity check against the field. Once onRefresh has replaced task, this result is
            // dropped, and no further page is requested from this chain.
            if (this != task) {
                return;
            }
            // The page's playlists join the list here, on the main thread, in place of the old
            // ones on a refresh's first page. A failed page ends the chain and says so.
            if (items != null) {
                if (isRefresh)
                    categoryList.clear();
                categoryList.addAll(items);
            } else if (categoryList.size() > 0) {
                appManager.createToast(getString(R.string.mm_connection_error));
            }
            // A failed page forces an empty token, so the chain stops instead of requesting the
            // same token again.
            pageToken = items == null ? "" : nextPageToken;
            if (categoryList.size() > 0) {
                // Each page builds a new adapter over the same categoryList, so the grid is
                // rebound with every page loaded so far.
                adapter = new LearningVideoAdapter(LearningVideoActivity.this, categoryList);
                lv_recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Keep loading while the API returns another page
                if (!pageToken.equals("")) {
                    (task = new GetCategoryAsyncTask(CATEGORY_REQUEST_URL, false, 0)).execute(pageToken);
                    // Later pages run with isRefresh false, so they append rather than clear. In a
                    // refresh chain the spinner stops here while they load, because the dialog
                    // created for the refresh was never shown.
                    if (isRefresh)
                        swipeLayout.setRefreshing(false);
                } else {
                    Log.i("TOTAL_LIST", String.valueOf(categoryList.size()));
                    // Ends the chain. In the initial load this dismisses the dialog shown by
                    // showProgress(false). A refresh chain that ends on a later page also arrives
                    // here with isRefresh false and dismisses its unshown dialog.
                    hideProgress(isRefresh);
                }
            } else {
                // A null list means the request failed; an empty one means a 200 reply with no
                // playlists.
                if (items == null)
                    noConnectionError(isRefresh);
                else
                    emptyDataView(isRefresh);
                hideProgress(isRefresh);
            }
        }

        /**
         * A "\n" follows every line, so line endings become "\n" and the result ends with one. The
         * stream is closed even if reading throws, and a null stream yields an empty string.
         */
        public String convertInputStreamToString(InputStream inputStream) throws IOException {
            if (inputStream != null) {
                StringBuilder result = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = "";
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
}
