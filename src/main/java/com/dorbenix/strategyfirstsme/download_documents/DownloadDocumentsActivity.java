/*
 * Shows one category's documents as a list and starts downloads of them. onCreate reads the
 * category id and title from the launching intent and sets up the toolbar and navigation drawer.
 * initial() then either posts the category id to the server's /form endpoint or shows the
 * no-connection view. The parsed answer fills documentItemList, a single list handed to each new
 * DownloadDocumentsAdapter. The adapter starts a download itself when storage permission is held;
 * otherwise it asks for permission and reports the row through itemClick, and
 * onRequestPermissionsResult then starts DownloadFileService for that stored row. Pull-to-refresh
 * repeats the request after a delay and uses the swipe spinner instead of a dialog.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;
import com.dorbenix.strategyfirstsme.model.DocumentItem;
import com.dorbenix.strategyfirstsme.network.CheckNetwork;
import com.dorbenix.strategyfirstsme.network.VolleySingleton;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDocumentsActivity extends AppCompatActivity implements DownloadDocumentsAdapter.ItemClick, SwipeRefreshLayout.OnRefreshListener {
    private DrawerLayout mDrawerLayout;

    private RecyclerView gn_recycler;
    private TextView txt_empty_info;
    private DrawerManager drawerManager;
    private AppManager appManager;
    private CheckNetwork checkNetwork;
    private ImageView connectionErrorLogo;
    private ArrayList<DocumentItem> documentItemList;
    /**
     * Built in onCreate from the API_URL string resource plus "/form"; every list request posts
     * here.
     */
    public String DOCUMENT_REQUEST_URL;
    /**
     * Loading dialog for first loads only, since refreshes use the swipe spinner. showProgress
     * replaces it and hideProgress(false) dismisses it.
     */
    private SpotsDialog dialog;
    private DownloadDocumentsAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Row index reported by the adapter when a download had to wait for permission.
     * onRequestPermissionsResult reads it to pick the document. It is 0 until a row reports.
     */
    private int position;
    private String categoryId, categoryTitle;

    /**
     * Must equal DownloadDocumentsAdapter.PERMISSION_REQUEST_CODE, because the adapter makes the
     * request and this class matches the result by this code. Both are 200.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_document);

        // If either extra is missing, its field stays null; the title then goes to setTitle and
        // the id into the request parameters as they are.
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getStringExtra(CATEGORY_ID);
            categoryTitle = intent.getStringExtra(CATEGORY_TITLE);
        }

        appManager = new AppManager(DownloadDocumentsActivity.this);
        DirectoryHelper.createDirectory(DownloadDocumentsActivity.this);
        drawerManager = new DrawerManager(DownloadDocumentsActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar_news);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The home button shows a menu icon, and onOptionsItemSelected opens the drawer when
            // it is pressed instead of going up.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setTitle(categoryTitle);
        }
        DOCUMENT_REQUEST_URL = getResources().getString(R.string.API_URL) + "/form";

        mDrawerLayout = findViewById(R.id.drawer_layout_news);
        NavigationView navigationView = findViewById(R.id.nav_view_news);
        Menu menu = navigationView.getMenu();
        drawerManager.setMenuItemName(menu);

        if (navigationView != null) {
            // Drawer item handling is left to DrawerManager.navigatePages, and its result is
            // returned as the handled flag.
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {
                            return drawerManager.navigatePages(mDrawerLayout, menuItem);
                        }
                    });
        }

        // Must exist before initial(), which checks the network at once.
        checkNetwork = new CheckNetwork(DownloadDocumentsActivity.this);
        initial();
    }


    public void initial() {
        gn_recycler = findViewById(R.id.gn_recycler);
        txt_empty_info = findViewById(R.id.txt_empty_info);
        connectionErrorLogo = findViewById(R.id.connectionerrorlogo);
        swipeLayout = findViewById(R.id.swipe_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        gn_recycler.setLayoutManager(linearLayoutManager);
        gn_recycler.setHasFixedSize(true);
        // Created once and shared with every adapter. getDocumentsFromServer refills it from each
        // answer that parses.
        documentItemList = new ArrayList<>();

        // First load: with a network the request runs behind the dialog. Without one, the
        // connection error view is shown and nothing is requested, though the user can still pull
        // to refresh.
        if (checkNetwork.isNetworkAvailable()) {
            getDocumentsFromServer(false);
        } else {
            noConnectionError(false);
        }
        swipeLayout.setOnRefreshListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the code used by the adapter's request is handled; any other code is ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Only the first result is checked. Both requests list WRITE_EXTERNAL_STORAGE
                    // first, so this is the write grant.
                    boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    String message;
                    // The message goes through Rabbit.zg2uni when MDetect reports Unicode, the
                    // same rule used for the shown strings throughout this screen.
                    if (MDetect.INSTANCE.isUnicode()) {
                        message = Rabbit.zg2uni(getResources().getString(R.string.mm_permission_request));
                    } else {
                        message = getResources().getString(R.string.mm_permission_request);
                    }
                    if (write) {
                        DirectoryHelper.createDirectory(DownloadDocumentsActivity.this);
                        // The row is picked by position, which the adapter stores right after
                        // asking for permission. The permission result arrives later, so the index
                        // is set by then. Unlike the adapter's own download, the name is passed
                        // unchanged, without underscores or a time stamp.
                        startService(DownloadFileService.getDownloadService(DownloadDocumentsActivity.this, documentItemList.get(position).getDocumentUrl(), documentItemList.get(position).getDocumentName(), "StrategyFirstSME".concat("/")));

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale dialog appears only when Android says to show one.
                            // After a denial with "don't ask again" this returns false, nothing is
                            // shown and the tap has no further effect.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel(message,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });

                            }
                        }


                    }

                }
                break;
        }
    }

    //Showing alert
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        String ok, cancel;
        if (MDetect.INSTANCE.isUnicode()) {
            ok = Rabbit.zg2uni(getResources().getString(R.string.mm_permission_ok));
            cancel = Rabbit.zg2uni(getResources().getString(R.string.mm_permission_cancel));
        } else {
            ok = getResources().getString(R.string.mm_permission_ok);
            cancel = getResources().getString(R.string.mm_permission_cancel);
        }

        // Cancel has no listener and only closes the dialog; OK runs okListener.
        new AlertDialog.Builder(DownloadDocumentsActivity.this)
                .setMessage(message)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, null)
                .create()
                .show();
    }

    //Show RecyclerView
    private void showRecyclerView() {
        gn_recycler.setVisibility(View.VISIBLE);
        txt_empty_info.setVisibility(View.GONE);
        connectionErrorLogo.setVisibility(View.GONE);
    }

    //If empty data
    private void emptyDataView(boolean isRefresh) {
        // Used when a parsed answer has no rows. The list is hidden behind the same logo used for
        // a connection error, with the no-data text.
        gn_recycler.setVisibility(View.GONE);
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);


        if (MDetect.INSTANCE.isUnicode())
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_no_data)));
        else
            txt_empty_info.setText(getResources().getString(R.string.mm_no_data));

        // Stops the swipe spinner on refresh; hideProgress stops it again once the answer is
        // handled.
        if (isRefresh)
            swipeLayout.setRefreshing(false);
    }


    //Get documents from Server
    private void getDocumentsFromServer(final boolean isRefresh) {

        // A refresh already shows the swipe spinner, so no dialog is opened.
        if (!isRefresh)
            showProgress();

        StringRequest stringRequest
                = new StringRequest(Request.Method.POST, DOCUMENT_REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Expects an object whose "data" array holds entries with "title" and "link".
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-array "data" throws JSONException. The catch then skips the
                    // view update, keeps the rows shown and tells of the failure.
                    JSONArray documentArray = jsonObject.getJSONArray("data");
                    ArrayList<DocumentItem> items = new ArrayList<>();
                    // An empty array yields no rows and leads to the empty view below.
                    if (documentArray != null && documentArray.length() > 0) {

                        for (int i = 0; i < documentArray.length(); i++) {
                            JSONObject getObj = documentArray.getJSONObject(i);
                            DocumentItem item = new DocumentItem();
                            // Each entry needs "title" and "link". A missing one throws and stops
                            // parsing, and none of this answer's rows are shown.
                            item.setDocumentName(getObj.getString("title"));
                            item.setDocumentUrl(getObj.getString("link"));
                            items.add(item);
                        }
                    }
                    // Old rows are dropped only now, and this answer's rows take their place.
                    documentItemList.clear();
                    documentItemList.addAll(items);

                    // Each answer with rows gets a new adapter over the same documentItemList
                    // instance, which replaces the old adapter on the RecyclerView.
                    if (documentItemList.size() > 0) {
                        showRecyclerView();
                        adapter = new DownloadDocumentsAdapter(DownloadDocumentsActivity.this, documentItemList);
                        adapter.notifyDataSetChanged();
                        gn_recycler.setAdapter(adapter);
                    } else {
                        emptyDataView(isRefresh);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures reuse the server error text for the toast.
                    appManager.createToast(getString(R.string.mm_server_error));
                }
                // Runs after both success and parse failure, so no dialog or spinner stays up once
                // an answer is handled.
                hideProgress(isRefresh);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // Network, auth, no-connection and timeout failures share the connection error
                // text, and server failures get the server error text. The list and views are left
                // as they were.
                if (error instanceof NetworkError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.mm_server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof ParseError) {
                    message = null;
                    error.printStackTrace();
                } else if (error instanceof NoConnectionError) {
                    message = getString(R.string.mm_connection_error);
                } else if (error instanceof TimeoutError) {
                    message = getString(R.string.mm_connection_error);
                }

                appManager.createToast(message);
                // The dialog or spinner is cleared on every failure as well.
                hideProgress(isRefresh);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_id", categoryId);
                return params;
            }
        };

        // Runs on the shared queue. Volley calls both listeners on the main thread, so they can
        // update views.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }


    public void showProgress() {
        // Dismisses any earlier dialog first, so only the newest one is held in dialog.
        hideProgress(false);
        dialog = new SpotsDialog(DownloadDocumentsActivity.this, R.style.LoadingData);
        dialog.show();
    }

    public void hideProgress(boolean isRefresh) {
        // isRefresh picks the indicator to stop: the swipe spinner for refreshes, otherwise the
        // dialog.
        if (isRefresh) {
            swipeLayout.setRefreshing(false);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the connection error text and logo in place of the list. On refresh it also stops the
     * spinner, because no request will run to stop it.
     */
    private void noConnectionError(boolean isRefresh) {
        txt_empty_info.setVisibility(View.VISIBLE);
        connectionErrorLogo.setVisibility(View.VISIBLE);
        if (MDetect.INSTANCE.isUnicode()) {
            txt_empty_info.setText(Rabbit.zg2uni(getResources().getString(R.string.mm_connection_error)));
        } else {
            txt_empty_info.setText(getResources().getString(R.string.mm_connection_error));
        }

        gn_recycler.setVisibility(View.GONE);
        if (isRefresh) {
            swipeLayout.setRefreshing(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen stops DownloadFileService.
        Intent intent = new Intent(DownloadDocumentsActivity.this, DownloadFileService.class);
        stopService(intent);

    }

    @Override
    public void itemClick(int position) {
        this.position = position;
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms before checking the network and reloading, and the swipe spinner stays up
        // the whole time. The Handler is bound to the main thread's looper, so run() can update
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork.isNetworkAvailable()) {
                    getDocumentsFromServer(true);
                } else {
                    noConnectionError(true);
                }
            }
        }, 3000);

    }
}
