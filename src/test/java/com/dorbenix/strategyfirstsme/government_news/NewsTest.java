/*
 * Checks the government news screen against the sample pages. It covers paged loading on scroll,
 * refresh, failure messages, the banner slider, the detail screen and the picture preview dialog.
 * setUp opens the screen and waits for the five rows of page 1, so every test starts from a loaded
 * list. waitForRows pairs a wait on the row count with a short idle, and row scrolls a position
 * into view before reading its holder. newsUrl swaps the private page address by reflection so
 * that later requests fail or get an empty page.
 */
package com.dorbenix.strategyfirstsme.government_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.TestHost;
import com.dorbenix.strategyfirstsme.photoview.PhotoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The news pages and banners, the detail screen, and the picture preview.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Set again by setUp before each test, since Robolectric builds a new application for every
     * test.
     */
    private GovernmentNewsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = Robolectric.setupActivity(GovernmentNewsActivity.class);
        list = activity.findViewById(R.id.gn_recycler);
        // Page 1 of the sample news holds five rows.
        waitForRows(5);
    }

    private void waitForRows(final int rows) throws Exception {
        // The adapter is checked for null first, so the wait can begin before the screen has set
        // one.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        TestHost.idleFrames(); // the list fills before its page's task ends
    }

    private void scrollToEnd() throws Exception {
        // Reaching the last row is what asks for the next page; idleFrames lets the scroll and its
        // listener run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestHost.idleFrames();
    }

    private View row(final int position, int view) throws Exception {
        // Rows off screen have no holder, so the list scrolls there first and the wait covers the
        // layout pass.
        list.scrollToPosition(position);
        TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private List<String> slides() {
        // The slider wraps its adapter for endless paging; getRealAdapter gives the finite one, so
        // getCount is the real number of banners.
        SliderAdapter slides = ((InfinitePagerAdapter) ((ViewPagerEx) activity.findViewById(R.id.daimajia_slider_viewpager))
                .getAdapter()).getRealAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < slides.getCount(); i++) {
            // A banner's description is its title, so the result lists banner titles in slider
            // order.
            titles.add(slides.getSliderView(i).getDescription());
        }
        return titles;
    }

    private void newsUrl(String path) throws Exception {
        Field url = GovernmentNewsActivity.class.getDeclaredField("NEWS_ITEMS_REQUEST_URL");
        url.setAccessible(true);
        // Keeps the server from API_URL and changes only the path. It is set after setUp, so page
        // 1 has already loaded from the normal address.
        url.set(activity, activity.getString(R.string.API_URL) + path);
    }

    private int first() {
        // Used to show that a new page does not move the list back to the top.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void newsPagesLoadOnScrollUntilAnEmptyPageAndBannersFillTheSlider() throws Exception {
        assertEquals("Holiday opening hours", text(row(0, R.id.item_news_and_article_title)));
        assertEquals(View.GONE, row(2, R.id.item_news_and_article_loading_progress).getVisibility()); // no picture
        BaseSliderView slide = ((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider();
        // A banner carries its title in its bundle under the detail screen's key.
        assertNotNull(slide.getBundle().getString(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_TITLE));
        list.scrollBy(0, 100000); // to the end, which asks for page 2 after a loading row
        // Five rows plus one loading row: 5 + 1 = 6 as soon as the request goes out.
        assertEquals(6, list.getAdapter().getItemCount());
        Thread.sleep(1000); // page 2 arrives, and joins the list only on the main thread
        assertEquals(6, list.getAdapter().getItemCount());
        // Page 2 adds five rows and the loading row goes: 5 + 5 = 10.
        waitForRows(10);
        assertTrue(first() > 0); // the list stays where it was scrolled to
        scrollToEnd();
        // Page 3 adds two more: 10 + 2 = 12.
        waitForRows(12);
        scrollToEnd(); // page 3 was the last: page 4 is empty, and loading ends
        scrollToEnd();
        // Still twelve: the empty page 4 adds nothing and leaves no loading row behind.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("SME loan scheme opens", text(row(11, R.id.item_news_and_article_title)));
    }

    @Test
    public void refreshReloadsTheFirstPageWithEachBannerOnceAndAnEmptyPageShowsTheNoDataText() throws Exception {
        List<String> banners = Arrays.asList("SME week", "Digital payments");
        // Page 1's two banners, in order.
        assertEquals(banners, slides());
        final RecyclerView.Adapter shown = list.getAdapter();
        activity.onRefresh();
        // A refresh sets a new adapter, so a different instance means the reload has replaced the
        // list.
        TestHost.idleUntil(() -> list.getAdapter() != shown);
        waitForRows(5);
        // The banners come once after a refresh, not added again to the old ones.
        assertEquals(banners, slides());
        scrollToEnd();
        waitForRows(10);
        assertEquals(banners, slides()); // no "Nothing here yet" slide comes with page 2
        activity.onRefresh();
        waitForRows(5);
        // A second refresh drops page 2 and goes back to page 1's five rows.
        assertEquals(5, list.getAdapter().getItemCount());

        // A page number past the data, so the first page of this refresh is empty.
        newsUrl("/sme/news?page=99&");
        activity.onRefresh();
        TestHost.idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        // An empty first page hides the list and shows the no-data text instead of a toast.
        assertEquals("Nothing here yet", text(activity.findViewById(R.id.txt_empty_info)));
    }

    @Test
    public void aFailedPageSaysSoAndEndsLoadingMore() throws Exception {
        newsUrl("/sme/missing");
        // The next page goes to a path the server cannot answer.
        scrollToEnd();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getItemCount()); // without the loading row
        ShadowToast.reset();
        scrollToEnd(); // loading more has ended, until a refresh
        assertEquals(5, list.getAdapter().getItemCount());
        // No request went out, so no second toast came.
        assertNull(ShadowToast.getLatestToast());

        newsUrl("/sme/missing");
        // A failed first page hides the list and puts the message in txt_empty_info, unlike the
        // toast for a later page.
        activity.onRefresh();
        TestHost.idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("No connection to the server", text(activity.findViewById(R.id.txt_empty_info)));
    }

    @Test
    public void rowAndBannerOpenTheDetailScreenWithTheirNews() throws Exception {
        // Post time as year, short month, day and a 12-hour clock.
        assertEquals("2026 Dec 14, 12:00 PM", text(row(1, R.id.item_news_and_article_post_time)));
        row(1, R.id.news_text_layout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen is built from the exact intent the row started, so it shows whatever
        // extras the row sent.
        GovernmentNewsDetailActivity screen = Robolectric.buildActivity(GovernmentNewsDetailActivity.class, detail).setup().get();
        assertEquals("Free bookkeeping app", text(screen.findViewById(R.id.item_news_and_article_title)));
        assertEquals("A new app helps small shops keep their accounts.", text(screen.findViewById(R.id.item_news_and_article_content_text)));
        assertEquals("2026 Dec 14, 12:00 PM", text(screen.findViewById(R.id.item_news_and_article_post_time)));
        final ImageView picture = screen.findViewById(R.id.item_news_and_article_image);
        // The picture loads in the background, so the test waits for it before tapping.
        TestHost.idleUntil(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        assertPreviewShows(screen);

        BaseSliderView slide = ((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider();
        // Tapping the current banner opens the detail screen with the title and picture address
        // from the banner's bundle.
        slide.getView().performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(GovernmentNewsDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(slide.getDescription(), banner.getStringExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_TITLE));
        assertEquals(slide.getBundle().getString("HIGHLIGHT_NEWS_IMAGE"), banner.getStringExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_IMAGE));
    }

    @Test
    public void rowPictureOpensTheFullScreenPreview() throws Exception {
        // A row's picture opens the same preview dialog as the detail screen's picture.
        row(0, R.id.item_news_and_article_image).performClick();
        assertPreviewShows(activity);
    }

    private static void assertPreviewShows(FragmentActivity activity) throws Exception {
        // The dialog is added through a fragment transaction, so the looper must run before
        // findFragmentByTag can see it.
        TestHost.idleFrames();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NewsAndArticleImageDialog.class.getName());
        final PhotoView preview = dialog.getView().findViewById(R.id.image_preview);
        TestHost.idleUntil(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());
        // Once the picture is set, the dialog's spinner is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.loading_progress).getVisibility());
    }
}
