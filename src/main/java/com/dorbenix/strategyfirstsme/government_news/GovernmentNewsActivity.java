/*
 * Shows a paged list of government news with a banner slider above it, on a screen with a
 * navigation drawer. onCreate builds the request URLs and calls initial, which wires the views and
 * starts a GetNewsAndArticleAsyncTask for page 1. Scrolling to the end calls the load-more
 * listener, which appends a null placeholder and fetches the next page; a swipe refresh starts
 * over from page 1 with a new list. Each task fetches one news page in the background, plus the
 * banner list when the page is 1. Its onPostExecute swaps the placeholder for the page's items,
 * rebuilds the adapter on page 1 and refills the slider. The activity's newsList,
 * newsList_highlight, adapter and loadMoreListener are shared with every task, and a null
 * loadMoreListener stops further paging.
 */
package com.dorbenix.strategyfirstsme.government_news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.listener.OnLoadMoreListener;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;
import com.dorbenix.strategyfirstsme.model.NewsAndArticle;
import com.dorbenix.strategyfirstsme.network.CheckNetwork;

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

/**
 * Screen activity that also answers the SwipeRefreshLayout's pull gesture through onRefresh.
 */
public class GovernmentNewsActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "GovernmentNewsActivity";
    /**
     * Built in onCreate as the API_URL string resource plus "/sme/news"; each task appends
     * "?page=N" to it.
     */
    private String NEWS_ITEMS_REQUEST_URL;
    /**
     * Built as API_URL plus "/banner" and requested without a page parameter, only by a task whose
     * page is 1.
     */
    private String NEWS_HIGHLIGHT_ITEMS_REQUEST_URL;
    private CheckNetwork checkNetwork;
    private RecyclerView gn_recycler;
    /**
     * Holds the news rows, with a trailing null while a page is loading; onRefresh replaces the
     * whole list rather than clearing it.
     */
    private List<NewsAndArticle> newsList = new ArrayList<>();
    /**
     * Banner items filled by a page-1 task's background work; every task's constructor clears it
     * first.
     */
    private List<NewsAndArticle> newsList_highlight = new ArrayList<>();

    private NewsAndArticleAdapter adapter;
    /**
     * Page counter used only by the load-more listener that onRefresh installs; it restarts at 1
     * on each refresh.
     */
    private int pagenumber;
    /**
     * Page counter used only by the load-more listener that initial installs; it starts at 1 and
     * is never reset.
     */
    private int page = 1;
    /**
     * The load-more listener in force, handed on to each fresh adapter; null once an empty page came.
     */
    private OnLoadMoreListener loadMoreListener;
    private TextView txt_empty_info;
    private ImageView connectionErrorLogo;
    private SwipeRefreshLayout swipeLayout;
    private SliderLayout sliderLayout;
    private PagerIndicator pagerIndicator;
    private TextView txtLatestNewsTitle;
    private DrawerLayout mDrawerLayout;
    private DrawerManager drawerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_government_news);
        // The drawer manager must exist before initial runs, because initial hands it the
        // navigation menu.
        drawerManager = new DrawerManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar_news);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The home button shows the menu icon, and onOptionsItemSelected makes it open the
            // drawer instead of navigating up.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            // Titles are passed through Rabbit.zg2uni when MDetect reports Unicode, and are
            // otherwise shown as stored; the same choice recurs for every Myanmar string below.
            if (MDetect.INSTANCE.isUnicode()) {
                supportActionBar.setTitle(Rabbit.zg2uni(getString(R.string.mm_news)));
            } else {
                supportActionBar.setTitle(getString(R.string.mm_news));
            }
        }
        NEWS_ITEMS_REQUEST_URL = getResources().getString(R.string.API_URL) + "/sme/news";
        NEWS_HIGHLIGHT_ITEMS_REQUEST_URL = getResources().getString(R.string.API_URL) + "/banner";
        checkNetwork = new CheckNetwork(GovernmentNewsActivity.this);
        // initial reads the URL fields and checkNetwork, so it must run after they are set.
        initial();
    }

    /**
     * Wires the drawer, the views, the list and the first page load; it is called once from
     * onCreate.
     */
    public void initial() {
        mDrawerLayout = findViewById(R.id.drawer_layout_news);
        NavigationView navigationView = findViewById(R.id.nav_view_news);
        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {
                            // Menu taps are passed to the drawer manager, whose return value
                            // becomes the handled flag.
                            return drawerManager.navigatePages(mDrawerLayout, menuItem);
                        }
                    });
        }
        gn_recycler = findViewById(R.id.gn_recycler);
        txt_empty_info = findViewById(R.id.txt_empty_info);
        connectionErrorLogo = findViewById(R.id.connectionerrorlogo);
        swipeLayout = findViewById(R.id.swipe_container);
        sliderLayout = findViewById(R.id.slider);
        pagerIndicator = findViewById(R.id.custom_indicator);
        txtLatestNewsTitle = findViewById(R.id.txt_latest_news_title);
        if (MDetect.INSTANCE.isUnicode()) {
            txtLatestNewsTitle.setText(Rabbit.zg2uni(getString(R.string.mm_latest_news_title)));
        } else {
            txtLatestNewsTitle.setText(getString(R.string.mm_latest_news_title));
        }

        /** For the Layout Height **/
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        // The slider is set to a third of the screen height; a 1920-pixel-high display gives a
        // 640-pixel slider.
        sliderLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height / 3));

        gn_recycler.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions.
        gn_recycler.setHasFixedSize(true);
        //init arrayList and add first null object
        newsList.add(null);
        // This adapter is not attached here; gn_recycler.setAdapter is called only in
        // onPostExecute, where the first page's task builds a fresh adapter that replaces this
        // one.
        adapter = new NewsAndArticleAdapter(this, gn_recycler, newsList);
        if (checkNetwork.isNetworkAvailable()) {
            // The task for page 1 also fetches the banners. Without a network, the error view is
            // shown instead and no request is made.
            new GetNewsAndArticleAsyncTask(NEWS_ITEMS_REQUEST_URL, false).execute(page);
        } else {
            noConnectionError(false);
        }

        //set load more listener for recycle view
        adapter.setOnLoadMoreListener(loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null entry that the next onPostExecute removes. The insert is
                // announced at the last index, so with ten rows it is index 10, before the page
                // counter moves on and the next page is requested.
                newsList.add(null);
                adapter.notifyItemInserted(newsList.size() - 1);
                page++;
                new GetNewsAndArticleAsyncTask(NEWS_ITEMS_REQUEST_URL, false).execute(page);
            }
        });

        // Pull-to-refresh goes to onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer from the start edge rather than finishing the
                // activity.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The refresh work is delayed by 3000 ms on the main thread's Handler, so the spinner
        // stays visible for at least that long.
        new Handler().postDelayed(() -> {
            if (checkNetwork.isNetworkAvailable()) {
                // A refresh restarts paging at 1 on its own counter and on a brand new list. The
                // adapter on screen still holds the old list until the page-1 result builds a new
                // adapter.
                pagenumber = 1;
                newsList = new ArrayList<>();
                //init arrayList and add first null object
                newsList.add(null);

                // Passing true makes the task's constructor stop the refresh spinner at once and
                // makes onPostExecute call noConnectionError with the refresh flag on failure.
                new GetNewsAndArticleAsyncTask(NEWS_ITEMS_REQUEST_URL, true).execute(pagenumber);

                //set load more listener for recycle view
                adapter.setOnLoadMoreListener(loadMoreListener = new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        newsList.add(null);
                        adapter.notifyItemInserted(newsList.size() - 1);
                        pagenumber++;
                        new GetNewsAndArticleAsyncTask(NEWS_ITEMS_REQUEST_URL, false).execute(pagenumber);
                    }
                });
                Log.d(TAG, "run: test data" + Integer.toString(newsList.size()));
            } else {
                // The spinner is set on and then turned off again by noConnectionError(true) just
                // below.
                swipeLayout.setRefreshing(true);
                noConnectionError(true);
            }
        }, 3000);
    }

    /**
     * Hides the slider and the list and shows the connection-error text and logo; it stops the
     * refresh spinner only when called from a refresh.
     */
    private void noConnectionError(boolean isRefresh) {
        sliderLayout.setVisibility(View.GONE);
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);
        if (MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_connection_error)));
        } else {
            txt_empty_info.setText(getResources().getString(R.string.mm_connection_error));
        }

        gn_recycler.setVisibility(View.GONE);

        if (isRefresh)
            swipeLayout.setRefreshing(false);
    }

    /**
     * Checking drawer layout open or closed
     */
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise defer back press to the superclass implementation
            super.onBackPressed();
        }
    }

    /**
     * Fetches one news page, given as the single Integer execute argument, and on page 1 also the
     * banners. It reports through the shared fields rather than its String result, and it serves
     * as the click listener of the banner slides it creates.
     */
    public class GetNewsAndArticleAsyncTask extends AsyncTask<Integer, String, String> implements BaseSliderView.OnSliderClickListener {
        String NewsAndArticleURL;
        /**
         * Raw response bodies kept on the task after reading; parsing works from them directly.
         */
        String parsedString, parsedString_highlight;
        /**
         * Set when the task was started by a swipe refresh; it decides whether the spinner is
         * turned off and is passed on to noConnectionError.
         */
        boolean isRefresh;
        /**
         * The page this task fetched; it shadows the activity's counter.
         */
        int page;
        /**
         * This page's news, parsed in the background and added to newsList in onPostExecute; null
         * when the request failed.
         */
        List<NewsAndArticle> items;

        /**
         * Runs on the thread that builds the task, which here is always the main thread. It resets
         * the screen to its content state and empties the banner list before any request is made.
         */
        public GetNewsAndArticleAsyncTask(String NewsAndArticleURL, boolean isRefresh) {
            this.NewsAndArticleURL = NewsAndArticleURL;
            this.isRefresh = isRefresh;

            if (isRefresh)
                swipeLayout.setRefreshing(false);

            // A later page's task also clears the banner list, but only page 1 rebuilds the
            // slider, so slides already shown stay.
            newsList_highlight.clear();
            gn_recycler.setVisibility(View.VISIBLE);
            txt_empty_info.setVisibility(View.GONE);
            connectionErrorLogo.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Get the page number to retrieve.
            page = params[0];
            try {
                // Open the connection for the requested page
                URL url = new URL(NewsAndArticleURL + "?page=" + page);
                // Every failure from here on, including a bad URL, IO errors and JSON errors, is
                // caught by the single catch below.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setAllowUserInteraction(false);
                // We'll use a GET method to retrieve the data
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                // Connect!
                urlConnection.connect();
                // A non-200 response leaves items null, which onPostExecute treats as a failed
                // page.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    parsedString = convertInputStreamToString(urlConnection.getInputStream());
                    JSONObject jsonObject = new JSONObject(parsedString);
                    // getJSONArray throws when "data" is missing, so items stays null and the
                    // banner request is skipped.
                    JSONArray allNews = jsonObject.getJSONArray("data");
                    items = new ArrayList<>();
                    // An empty array still leaves items as an empty list, so the page counts as
                    // loaded, not failed.
                    if (allNews != null && allNews.length() > 0) {
                        for (int i = 0; i < allNews.length(); i++) {
                            JSONObject currentNewsAndArticle = allNews.getJSONObject(i);
                            NewsAndArticle newsAndArticle = new NewsAndArticle();
                            // getString throws when a field is missing, which stops the loop and
                            // leaves items holding only the rows parsed before it.
                            newsAndArticle.setTitle(currentNewsAndArticle.getString("title"));
                            newsAndArticle.setContent(currentNewsAndArticle.getString("content"));
                            newsAndArticle.setCreatedAt(currentNewsAndArticle.getString("created_at"));
                            newsAndArticle.setImageUrl(currentNewsAndArticle.getString("image"));
                            items.add(newsAndArticle);
                        }
                    } else {
                        // A 200 response with an empty data array ends loading more (see
                        // onPostExecute).
                        loadMoreListener = null;
                    }
                }

                // Banner highlights are fetched only along with the first page.
                if (page == 1) {
                    // The banner request is only reached when the news request threw nothing, and
                    // its failure does not undo the items already parsed.
                    HttpURLConnection urlConnection_highlight = (HttpURLConnection) new URL(NEWS_HIGHLIGHT_ITEMS_REQUEST_URL).openConnection();
                    urlConnection_highlight.setAllowUserInteraction(false);
                    // We'll use a GET method to retrieve the data
                    urlConnection_highlight.setInstanceFollowRedirects(true);
                    urlConnection_highlight.setRequestMethod("GET");
                    // Connect!
                    urlConnection_highlight.connect();
                    if (urlConnection_highlight.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        parsedString_highlight = convertInputStreamToString(urlConnection_highlight.getInputStream());
                        JSONObject jsonObject = new JSONObject(parsedString_highlight);
                        JSONArray allNews = jsonObject.getJSONArray("data");
                        if (allNews != null && allNews.length() > 0) {
                            for (int i = 0; i < allNews.length(); i++) {
                                JSONObject currentNewsAndArticle = allNews.getJSONObject(i);
                                NewsAndArticle newsAndArticle = new NewsAndArticle();
                                // Banner fields are mapped differently from news rows:
                                // "news_image" goes to imageUrl and "image" goes to newsImage.
                                newsAndArticle.setId(currentNewsAndArticle.getString("id"));
                                newsAndArticle.setTitle(currentNewsAndArticle.getString("title"));
                                newsAndArticle.setContent(currentNewsAndArticle.getString("content"));
                                newsAndArticle.setCreatedAt(currentNewsAndArticle.getString("created_at"));
                                newsAndArticle.setImageUrl(currentNewsAndArticle.getString("news_image"));
                                newsAndArticle.setNewsImage(currentNewsAndArticle.getString("image"));
                                newsList_highlight.add(newsAndArticle);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute reads items, page and newsList_highlight
            // instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // For example, page 2 starts as ten rows plus a null, making 11. Removing the null
            // gives 10, and five parsed items bring it to 15.
            super.onPostExecute(result);
            // This page's news take the trailing null placeholder's place here, on the main
            // thread. A failed later page ends loading more, as an empty one does, until a
            // refresh; the news shown stay and a toast tells of the failure.
            if (newsList.size() > 0) {
                newsList.remove(newsList.size() - 1);
            }
            if (items != null) {
                newsList.addAll(items);
            } else if (page > 1) {
                loadMoreListener = null;
                // The toast reuses the connection-error string, and setting loadMoreListener to
                // null above stops further load-more calls until a refresh.
                new AppManager(GovernmentNewsActivity.this).createToast(getString(R.string.mm_connection_error));
            }
            // Tells the adapter that the current load has finished, so that a later scroll to the
            // end can start another.
            adapter.setLoaded();
            // Once loading more has ended, every scroll listener on the recycler goes.
            if (loadMoreListener == null) {
                // This removes every scroll listener on gn_recycler, not only the adapter's own,
                // so paging stays off until the first page's task installs a new adapter.
                gn_recycler.clearOnScrollListeners();
            }
            // The size is 0 only when the first page fails or returns 200 with an empty data
            // array.
            if (newsList.size() > 0) {
                Log.d(TAG, "run: test data" + String.valueOf(newsList));
                // A first page gets a fresh adapter bound to the current newsList, so the new list
                // that onRefresh creates is the one shown, and the scroll listeners of the adapters
                // before it go. A later page only tells the adapter, so the list stays where it was
                // scrolled to. Each page hands on the load-more listener in force.
                if (page == 1) {
                    gn_recycler.clearOnScrollListeners();
                    adapter = new NewsAndArticleAdapter(GovernmentNewsActivity.this, gn_recycler, newsList);
                    gn_recycler.setAdapter(adapter);
                }
                // A null listener here also leaves the adapter without one, which matches the
                // cleared scroll listeners above.
                adapter.setOnLoadMoreListener(loadMoreListener);
                adapter.notifyDataSetChanged();
            } else if (items == null) {
                // A failed first page, with items null, shows the connection error and stops the
                // refresh spinner when refreshing.
                noConnectionError(isRefresh);
            } else {
                // A first page that loaded but returned no rows shows the no-data text in place of
                // the list.
                gn_recycler.setVisibility(View.GONE);
                txt_empty_info.setVisibility(View.VISIBLE);
                connectionErrorLogo.setVisibility(View.VISIBLE);
                if(MDetect.INSTANCE.isUnicode())
                    txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_no_data)));
                else
                    txt_empty_info.setText(getResources().getString(R.string.mm_no_data));
            }

            // The constructor already turned the spinner off for a refresh; this repeats it after
            // the results are shown.
            if (isRefresh)
                swipeLayout.setRefreshing(false);

            // Only the first page's task refills the slider, in place of the slides it had.
            if (page == 1) {
                // Old slides are removed even when the banner request failed, so the slider then
                // shows the placeholder slide below.
                sliderLayout.removeAllSliders();
                Log.i("HIGHLIGHT_LIST_SIZE", "" + newsList_highlight.size());
                // Each banner becomes a slide whose caption is its title and whose picture is
                // newsImage, which came from the banner's "image" field.
                if (newsList_highlight.size() > 0) {
                    for (int i = 0; i < newsList_highlight.size(); i++) {
                        NewsAndArticle mNews = newsList_highlight.get(i);
                        String newstitle;

                        if (MDetect.INSTANCE.isUnicode()) {
                            newstitle = Rabbit.zg2uni(mNews.getTitle());
                        } else {
                            newstitle = mNews.getTitle();
                        }
                        TextSliderView textSliderView = new TextSliderView(GovernmentNewsActivity.this);
                        textSliderView
                                .description(newstitle)
                                .image(mNews.getNewsImage())
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(this);
                        // The bundle carries every field onSliderClick forwards to the detail
                        // screen, keyed by the same names it reads back.
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle().putString("HIGHLIGHT_NEWS_IMAGE", mNews.getImageUrl());
                        textSliderView.getBundle().putString("HIGHLIGHT_IMAGE", mNews.getNewsImage());
                        textSliderView.getBundle().putString("HIGHLIGHT_NEWS_ID", mNews.getId());
                        textSliderView.getBundle().putString("HIGHLIGHT_NEWS_TITLE", mNews.getTitle());
                        textSliderView.getBundle().putString("HIGHLIGHT_NEWS_CONTENT", mNews.getContent());
                        textSliderView.getBundle().putString("HIGHLIGHT_NEWS_CREATED_AT", mNews.getCreatedAt());
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        sliderLayout.addSlider(textSliderView);
                        // The transformer and the indicator are set on each pass; the values do
                        // not change between passes.
                        sliderLayout.setCustomIndicator(pagerIndicator);
                    }
                } else if (newsList_highlight.size() <= 0) {
                    String newsdata;
                    if (MDetect.INSTANCE.isUnicode()) {
                        newsdata = Rabbit.zg2uni(getResources().getString(R.string.mm_no_data));
                    } else {
                        newsdata = getResources().getString(R.string.mm_no_data);
                    }
                    TextSliderView textSliderView = new TextSliderView(GovernmentNewsActivity.this);
                    textSliderView
                            .description(newsdata)
                            .image(R.drawable.logo)
                            .setScaleType(BaseSliderView.ScaleType.CenterInside);
                    sliderLayout.stopAutoCycle();
                    sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                    sliderLayout.addSlider(textSliderView);
                }
            }
        }

        /**
         * Reads the whole stream as UTF-8 lines, joined with a newline after each line, and closes
         * the stream even if reading fails. A null stream gives an empty string.
         */
        public String convertInputStreamToString(InputStream inputStream) throws IOException {
            if (inputStream != null) {
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                } finally {
                    inputStream.close();
                }
                return sb.toString();
            } else {
                return "";
            }
        }

        /**
         * Opens the detail screen for the tapped banner. Only banner slides with a bundle register
         * this listener, so the empty-string defaults apply only if a slide arrives without a
         * bundle.
         */
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            String newsimg_url = "";
            String highlight_url = "";
            String title = "";
            String content = "";
            String createdat = "";
            String id = "";

            if (baseSliderView.getBundle() != null) {
                // Keys are read back in swapped form: HIGHLIGHT_IMAGE holds newsImage, from the
                // banner's "image" field, and HIGHLIGHT_NEWS_IMAGE holds imageUrl, from its
                // "news_image" field.
                highlight_url = baseSliderView.getBundle().getString("HIGHLIGHT_IMAGE");
                newsimg_url = baseSliderView.getBundle().getString("HIGHLIGHT_NEWS_IMAGE");
                title = baseSliderView.getBundle().getString("HIGHLIGHT_NEWS_TITLE");
                content = baseSliderView.getBundle().getString("HIGHLIGHT_NEWS_CONTENT");
                createdat = baseSliderView.getBundle().getString("HIGHLIGHT_NEWS_CREATED_AT");
                id = baseSliderView.getBundle().getString("HIGHLIGHT_NEWS_ID");

            }

            // The detail activity gets every banner field as a String extra under the same key
            // names used in the slide bundle.
            Intent intent = new Intent(GovernmentNewsActivity.this, GovernmentNewsDetailActivity.class);
            intent.putExtra("HIGHLIGHT_IMAGE", highlight_url);
            intent.putExtra("HIGHLIGHT_NEWS_IMAGE", newsimg_url);
            intent.putExtra("HIGHLIGHT_NEWS_TITLE", title);
            intent.putExtra("HIGHLIGHT_NEWS_CONTENT", content);
            intent.putExtra("HIGHLIGHT_NEWS_CREATED_AT", createdat);
            intent.putExtra("HIGHLIGHT_NEWS_ID", id);
            startActivity(intent);

        }
    }
}
