/*
 * Home screen for a logged-in user: a toolbar whose home button opens a navigation drawer, buttons
 * that open MainQuestionActivity for a new or an existing business, and a button that opens the
 * classes web page. DrawerManager sets the drawer menu labels and handles item choices, receiving
 * the NavigationView menu and the DrawerLayout. onOptionsItemSelected and onBackPressed act on the
 * same drawer at the START edge: the toolbar opens it, and Back closes it before Back can leave
 * the screen.
 */
package com.dorbenix.strategyfirstsme.activities;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.DrawerManager;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
   /**
    * These views are looked up in onCreate after setContentView; onClick and onBackPressed rely on
    * them being set.
    */
   Button btnNewBuss, btnOldBuss, btnClass;
    DrawerLayout mDrawerLayout;
    DrawerManager drawerManager;
    SharedPreferences langPref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // DrawerManager is built before the menu lookup below, because setMenuItemName and
        // navigatePages both go through it.
        drawerManager = new DrawerManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is asked for
        // it below.
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button -and change hamburger icon
        ab.setDisplayHomeAsUpEnabled(true);
        // The Up arrow is replaced by a menu icon; its clicks arrive as android.R.id.home in
        // onOptionsItemSelected and open the drawer.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);

        // Setting the title under the support Action Bar
        if(MDetect.INSTANCE.isUnicode()) {
            ab.setTitle(Rabbit.zg2uni(getString(R.string.mm_home)));
        }
        else
        {
            ab.setTitle(getString(R.string.mm_home));
        }

        btnNewBuss = findViewById(R.id.btn_new_buss);
        btnOldBuss = findViewById(R.id.btn_old_buss);
        btnClass = findViewById(R.id.btn_class);
        langPref = getSharedPreferences(ChooseLoginActivity.LANGUAGE, MODE_PRIVATE);
        langPref.getString(ChooseLoginActivity.LANGUAGE_TYPE,"null");
        if(MDetect.INSTANCE.isUnicode()) {
            btnOldBuss.setText(Rabbit.zg2uni(getString(R.string.mm_old_buss)));
            btnNewBuss.setText(Rabbit.zg2uni(getString(R.string.mm_new_buss)));
        }
        else
        {
            btnOldBuss.setText(getString(R.string.mm_old_buss));
            btnNewBuss.setText(getString(R.string.mm_new_buss));
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        btnNewBuss.setOnClickListener(this);
        btnOldBuss.setOnClickListener(this);
        btnClass.setOnClickListener(this);
        NavigationView navView = findViewById(R.id.nav_view);
        Menu navMenu = navView.getMenu();
        //設定function name
        drawerManager.setMenuItemName(navMenu);
        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The boolean from navigatePages is returned to NavigationView, where true
                        // shows the item as selected.
                        return drawerManager.navigatePages(mDrawerLayout, menuItem);
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_buss:
                Intent newBugg = new Intent(this, MainQuestionActivity.class);
                // The "name" extra is the button's displayed label as a CharSequence, after any
                // zg2uni conversion; "buss_type" is "new" here and "old" for the other button.
                newBugg.putExtra("name", btnNewBuss.getText());
                newBugg.putExtra("buss_type", "new");
                startActivity(newBugg);
                break;

            case R.id.btn_old_buss:
                Intent oldBugg = new Intent(this, MainQuestionActivity.class);
                oldBugg.putExtra("name", btnOldBuss.getText());
                oldBugg.putExtra("buss_type", "old");
                startActivity(oldBugg);
                break;

            case R.id.btn_class:
                String url = "http://www.classes.example/";
                Intent classes = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(classes);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home button is handled here; other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
