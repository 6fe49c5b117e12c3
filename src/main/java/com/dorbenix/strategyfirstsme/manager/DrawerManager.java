/*
 * Fills in titles for five navigation drawer items and turns a selected item into an activity
 * launch for the activity passed to the constructor. That activity supplies the strings, starts
 * every intent and is finished on home and logout. A SessionManager built from the same activity
 * lets logout clear the stored login flag first.
 */
package com.dorbenix.strategyfirstsme.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.activities.ChooseLoginActivity;
import com.dorbenix.strategyfirstsme.activities.MainActivity;
import com.dorbenix.strategyfirstsme.download_documents.DownloadDocumentCategoryActivity;
import com.dorbenix.strategyfirstsme.government_news.GovernmentNewsActivity;
import com.dorbenix.strategyfirstsme.learningvideo.LearningVideoActivity;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class DrawerManager {
    Activity activity;
    /**
     * Set only by setMenuItemName; navigatePages never reads them.
     */
    MenuItem navHome;
    MenuItem navNews;
    MenuItem navPaper;
    MenuItem navLogout;
    MenuItem navLearningVideo;
    SessionManager sessionManager;

    public DrawerManager(Activity activity) {
        this.activity = activity;
        sessionManager = new SessionManager(activity);
    }

    /**
     * Call after inflating a menu that holds all five ids, because findItem returns null for a
     * missing id and setTitle would then throw.
     */
    public void setMenuItemName(Menu menu) {
        navHome = menu.findItem(R.id.nav_home);
        navNews = menu.findItem(R.id.nav_news);
        navPaper = menu.findItem(R.id.nav_paper);
        navLogout = menu.findItem(R.id.nav_logout);
        navLearningVideo = menu.findItem(R.id.nav_learning_video);
        // When MDetect reports Unicode rendering, every title is passed through Rabbit.zg2uni
        // first; otherwise the resources are shown unchanged.
        if (MDetect.INSTANCE.isUnicode()) {
            navHome.setTitle(Rabbit.zg2uni(activity.getString(R.string.mm_home)));
            navNews.setTitle(Rabbit.zg2uni(activity.getString(R.string.mm_news)));
            navPaper.setTitle(Rabbit.zg2uni(activity.getString(R.string.mm_paper)));
            navLogout.setTitle(Rabbit.zg2uni(activity.getString(R.string.mm_logout)));
            navLearningVideo.setTitle(Rabbit.zg2uni(activity.getString(R.string.mm_learning_video)));
        } else {
            navHome.setTitle(activity.getString(R.string.mm_home));
            navNews.setTitle(activity.getString(R.string.mm_news));
            navPaper.setTitle(activity.getString(R.string.mm_paper));
            navLogout.setTitle(activity.getString(R.string.mm_logout));
            navLearningVideo.setTitle(activity.getString(R.string.mm_learning_video));
        }
    }

    public boolean navigatePages(DrawerLayout drawerLayout, MenuItem menuItem) {
        // Runs for every id, including ones the switch below ignores.
        menuItem.setChecked(true);
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task, so Back cannot reach earlier
                // screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return true;
            case R.id.nav_news:
                // News, papers and videos are pushed on top of the current activity, so Back
                // returns here.
                Intent intent2 = new Intent(activity, GovernmentNewsActivity.class);
                activity.startActivity(intent2);
                return true;
            case R.id.nav_paper:
                Intent intent3 = new Intent(activity, DownloadDocumentCategoryActivity.class);
                activity.startActivity(intent3);
                return true;
            case R.id.nav_learning_video:
                Intent intent4 = new Intent(activity, LearningVideoActivity.class);
                activity.startActivity(intent4);
                return true;
            case R.id.nav_logout:
                // Only the login flag is cleared and committed before the login chooser starts in
                // a fresh task.
                sessionManager.logoutUser();
                Intent intent5 = new Intent(activity, ChooseLoginActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent5);
                activity.finish();
                return true;
        }
        // Unmatched ids still report the selection as handled.
        return true;
    }
}
