/*
 * Shows document categories from the API's /form/category endpoint as a grid, with a navigation
 * drawer behind the toolbar's home button. initial() picks the column count and starts a
 * GetCategoryAsyncTask when the network is up, and a pull to refresh starts another task 3000 ms
 * later. Each task fetches and parses the JSON off the main thread. On the main thread it then
 * replaces categoryList and sets a new adapter, or switches the screen to the connection-error or
 * no-data view. The task's isRefresh flag decides whether progress appears as the SpotsDialog or
 * as the swipe spinner, and which of the two is cleared at the end.
 */
package com.dorbenix.strategyfirstsme.download_documents;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class DownloadDocumentCategoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView lv_recyclerview;
    private TextView txt_empty_info;
    private ImageView connectionErrorLogo;
    private String CATEGORY_REQUEST_URL;
    private List<Category> categoryList;
    private DownloadDocumentCategoryAdapter adapter;
    private AppManager appManager;
    private CheckNetwork checkNetwork;
    private SpotsDialog dialog;
    private DrawerLayout mDrawerLayout ;
    private DrawerManager drawerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_video);

        appManager = new AppManager(this);
        checkNetwork = new CheckNetwork(this);
        // Built once from the API_URL string resource; the first load and every refresh reuse it.
        CATEGORY_REQUEST_URL = getResources().getString(R.string.API_URL) + "/form/category";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        // The home button opens the drawer (see onOptionsItemSelected) instead of going up, so its
        // icon is swapped for the menu icon.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);

        // The title goes through Rabbit.zg2uni only when MDetect reports Unicode; the same check
        // guards every string resource this screen shows.
        if(MDetect.INSTANCE.isUnicode()){
            actionbar.setTitle(Rabbit.zg2uni(getString(R.string.mm_paper)));
        }else{
            actionbar.setTitle(getString(R.string.mm_paper));
        }

        drawerManager = new DrawerManager(DownloadDocumentCategoryActivity.this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer manager picks the page, and its boolean tells NavigationView whether
                // to mark the item as selected.
                return drawerManager.navigatePages(mDrawerLayout, menuItem);
            }
        });

        // Must run after setContentView, because it looks up views and starts the first load.
        initial();
    }

    private void initial(){
        txt_empty_info = findViewById(R.id.txt_empty_info);
        connectionErrorLogo = findViewById(R.id.connectionerrorlogo);

        swipeLayout = findViewById(R.id.swipe_container);
        lv_recyclerview = findViewById(R.id.lv_recyclerview);

        // Only the large size class matches here; xlarge and smaller sizes take the two-column
        // branch.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            //three columns on large screens
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            //two columns on all other screen sizes
            lv_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        }

        lv_recyclerview.setHasFixedSize(true);

        // Created before any task runs; onPostExecute refills this same list, which each new
        // adapter then holds.
        categoryList = new ArrayList<>();

        if (checkNetwork.isNetworkAvailable()) {
            // false makes the first load use the SpotsDialog, because no swipe spinner is running
            // yet.
            GetCategoryAsyncTask getCategoryAsyncTask = new GetCategoryAsyncTask(CATEGORY_REQUEST_URL, false);
            // The 0 is never read by doInBackground.
            getCategoryAsyncTask.execute(0);
        } else {
            // false because no swipe spinner is running, so there is nothing to stop.
            noConnectionError(false);
        }

        // Registered after the first load has started; later pull gestures reach onRefresh.
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a press with the drawer closed leaves the
        // screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Called from onPreExecute so an earlier error or no-data view is cleared before each load.
     */
    private void showRecyclerView() {
        lv_recyclerview.setVisibility(View.VISIBLE);
        txt_empty_info.setVisibility(View.GONE);
        connectionErrorLogo.setVisibility(View.GONE);
    }

    /**
     * Used when the request succeeds but the "data" array is empty; it shows the same logo as the
     * connection error, with the no-data text.
     */
    private void emptyDataView(boolean isRefresh) {
        lv_recyclerview.setVisibility(View.GONE);
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        if(MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_no_data)));
        }else{
            txt_empty_info.setText(getResources().getString(R.string.mm_no_data));
        }

        if(isRefresh) {
            swipeLayout.setRefreshing(false);
        }
    }
    /**
     * Used when the network is down or a load failed (categories null). It stops the spinner only
     * on a refresh; after a first load, hideProgress in onPostExecute closes the dialog.
     */
    private void noConnectionError(boolean isRefresh) {
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);

        if (MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_connection_error)));
        }else{
            txt_empty_info.setText(getResources().getString(R.string.mm_connection_error));
        }

        lv_recyclerview.setVisibility(View.GONE);
        if(isRefresh) {
            swipeLayout.setRefreshing(false);
        }
    }

    public void showProgress(){
        // Dismisses any dialog still showing before the field is overwritten, so an older dialog
        // is not left on screen with no reference to it.
        hideProgress(false);
        dialog = new SpotsDialog(this, R.style.LoadingData);
        dialog.show();
    }
    /**
     * Clears only the indicator that matches isRefresh: the swipe spinner for a refresh, otherwise
     * the dialog, which is skipped if none was ever shown.
     */
    public void hideProgress(boolean isRefresh) {
        if(isRefresh) {
            swipeLayout.setRefreshing(false);
        }else{
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onRefresh() {
        // This Handler posts to the main thread's looper, so the network check and task start run
        // on the main thread after 3000 ms while the spinner keeps turning.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork.isNetworkAvailable()) {
                    // true makes the swipe spinner the only progress indicator for this load.
                    GetCategoryAsyncTask getCategoryAsyncTask = new GetCategoryAsyncTask(CATEGORY_REQUEST_URL, true);
                    getCategoryAsyncTask.execute(0);
                } else {
                    noConnectionError(true);
                }
            }
        }, 3000);
    }

    /**
     * Neither the Integer input nor String progress is used, and the result is always null; the
     * outcome travels in the categories field instead.
     */
    public class GetCategoryAsyncTask extends AsyncTask<Integer, String, String> {
        String DownloadDocumentURL, parsedString;
        boolean isRefresh;
        /**
         * The categories fetched in the background, which onPostExecute puts in categoryList; null
         * when the load failed.
         */
        List<Category> categories;

        public GetCategoryAsyncTask(String url, boolean _isRefresh) {
            DownloadDocumentURL = url;
            isRefresh = _isRefresh;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                URL url = new URL(DownloadDocumentURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Any status other than 200 leaves categories null, which onPostExecute shows as
                // the connection error.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    parsedString = convertInputStreamToString(urlConnection.getInputStream());
                    // The body must be a JSON object with a "data" array; otherwise getJSONArray
                    // throws and the catch marks the load as failed.
                    JSONObject jsonObject = new JSONObject(parsedString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Created only after the status check and parse succeed, so a valid but empty
                    // "data" array gives an empty list, which is shown as no data rather than as
                    // an error.
                    categories = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject post = jsonArray.getJSONObject(i);
                            Category category = new Category();
                            // Each entry needs string "id" and "title" keys. A missing key throws,
                            // and the load counts as failed.
                            category.setId(post.getString("id"));
                            category.setCategory(post.getString("title"));
                            categories.add(category);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure (URL, I/O or JSON) discards entries already parsed: two good entries
                // followed by one without "title" give null, not a list of two.
                categories = null;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On a refresh the swipe spinner is already turning, so no dialog is added.
            if(!isRefresh) {
                showProgress();
            }
            showRecyclerView();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // Three outcomes: null means a failed load, a non-empty list is shown, and an empty
            // list gives the no-data view.
            if (categories == null) {
                noConnectionError(isRefresh);
            } else if (categories.size() > 0) {
                // The fetched categories replace the old ones here, on the main thread, so a
                // refresh does not append to them.
                categoryList.clear();
                categoryList.addAll(categories);
                // A fresh adapter is made on each successful load, wrapping the same categoryList.
                adapter = new DownloadDocumentCategoryAdapter(DownloadDocumentCategoryActivity.this, categoryList);
                adapter.notifyDataSetChanged();
                lv_recyclerview.setAdapter(adapter);
            } else {
                emptyDataView(isRefresh);
            }
            // Runs after every outcome; after a first load this is the only place the dialog is
            // dismissed.
            hideProgress(isRefresh);

        }

        /**
         * Reads the whole stream as UTF-8, one line at a time, and returns "" for a null stream.
         * The stream is closed in the finally block even when reading throws, and the IOException
         * still reaches the catch in doInBackground.
         */
        public String convertInputStreamToString(InputStream stream) throws IOException {
            if (stream != null) {
                StringBuilder result = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(stream, "UTF-8"));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n"; the JSON
                        // parser ignores that whitespace.
                        result.append(line).append("\n");
                    }
                } finally {
                    stream.close();
                }
                return result.toString();
            } else {
                return "";
            }
        }
    }
}
