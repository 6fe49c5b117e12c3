/*
 * Fills a RecyclerView with news rows and asks for more as the user scrolls. Each non-null
 * NewsAndArticle in the list becomes a row with a thumbnail, a reformatted time, a title, content
 * and a continue label; a null entry becomes a spinner row. A scroll listener added in the
 * constructor calls the OnLoadMoreListener once the last row comes into view, then blocks further
 * calls until setLoaded. Row taps start GovernmentNewsDetailActivity with the item's fields as
 * extras, and image taps open NewsAndArticleImageDialog.
 */
package com.dorbenix.strategyfirstsme.government_news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.listener.OnLoadMoreListener;
import com.dorbenix.strategyfirstsme.model.NewsAndArticle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class NewsAndArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder builds a holder for
     * each.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private List<NewsAndArticle> newsList;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True from the moment a load-more is triggered until the owner calls setLoaded; while it is
     * true, scrolling triggers nothing.
     */
    private boolean isLoading;
    /**
     * How many positions short of the end the last visible row may be when loading starts.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    /**
     * Shared by all rows and reassigned on each bind; the posted line-count check reads it when it
     * runs, not when it was posted.
     */
    private String continueString;

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast here and kept for
     * the scroll checks. The list is held by reference, so items the owner appends appear in the
     * adapter.
     */
    public NewsAndArticleAdapter(Context context, RecyclerView recyclerView, List<NewsAndArticle> newsList) {
        this.context = context;
        this.newsList = newsList;
        Log.d("Array Size",Integer.toString(newsList.size()));

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 10 items and last visible position 9, 10 <= 9 + 1 holds and a load
                // starts; at position 8, 10 <= 9 fails. isLoading is set even when no listener is
                // registered, so loading stays blocked until setLoaded.
                if(!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    /** load more */
                    if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsAndArticleViewHolder) {
            final NewsAndArticleViewHolder newsAndArticleHolder = (NewsAndArticleViewHolder) holder;
            // Only non-null entries reach this branch, because a null entry gets the loading view
            // type and a LoadingViewHolder.
            final NewsAndArticle newsAndArticle = newsList.get(position);

            /**
             * load image using glide
             */
            String itemImage = newsAndArticle.getImageUrl();
            // Only null and empty count as missing here; with no picture to load, no spinner shows.
            if(itemImage == null || itemImage.isEmpty()){
                newsAndArticleHolder.image.setVisibility(View.GONE);
                newsAndArticleHolder.loadingProgress.setVisibility(View.GONE);
            } else {

                /** have content show view */
                newsAndArticleHolder.image.setVisibility(View.VISIBLE);

                /** glide */
                RequestOptions requestOptions = new RequestOptions()
                        .fitCenter()
                        .override(500,250)
                        .error(R.drawable.error_loading_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // Both listener callbacks only hide the row's spinner and return false, so Glide
                // still puts the loaded image or the error drawable into the view.
                Glide.with(context)
                        .load(itemImage)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                newsAndArticleHolder.loadingProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                newsAndArticleHolder.loadingProgress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(newsAndArticleHolder.image);
            }

            // Same conversion as on the detail screen: the stored 24-hour pattern becomes the
            // month-name, 12-hour form, or an empty string if parsing fails.
            newsAndArticleHolder.postTime.setText(changeDateStyle(newsAndArticle.getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy MMM dd, hh:mm a"));

            /**
             * get zawgyi or unicode
             */
            if (MDetect.INSTANCE.isUnicode()) {
                // With Unicode rendering, title, content and the continue label all go through
                // Rabbit.zg2uni; otherwise they are used unchanged.
                newsAndArticleHolder.title.setText(Rabbit.zg2uni(newsAndArticle.getTitle()));
                newsAndArticleHolder.contentText.setText(Rabbit.zg2uni(newsAndArticle.getContent()));

                /** continue text */
                continueString = Rabbit.zg2uni(context.getResources().getString(R.string.mm_continue));
            } else {
                newsAndArticleHolder.title.setText(newsAndArticle.getTitle());
                newsAndArticleHolder.contentText.setText(newsAndArticle.getContent());

                /** continue text */
                continueString = context.getResources().getString(R.string.mm_continue);
            }

            /**
             * content lines are more than 3 show more button
             */
            newsAndArticleHolder.contentText.post(new Runnable() {
                @Override
                public void run() {
                    // Posting waits until the text view has been laid out, so getLineCount
                    // reflects the new content. Three lines or fewer hide the continue label; four
                    // or more show it.
                    if (newsAndArticleHolder.contentText.getLineCount() < 4) {
                        newsAndArticleHolder.txtContinue.setVisibility(View.GONE);
                    } else {
                        newsAndArticleHolder.txtContinue.setVisibility(View.VISIBLE);
                        newsAndArticleHolder.txtContinue.setText(continueString);
                    }
                }
            });

            /**
             * news text layout on click
             * go to detail page
             */
            newsAndArticleHolder.newsTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Taps on the text block and on the content text both open the same detail page
                  // for this row's item.
                  goToDetailPage(newsAndArticle);
                }
            });

            /**
             * News content text view
             * on click go to detail page
             */
            newsAndArticleHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   goToDetailPage(newsAndArticle);
                }
            });

            /** image preview dialog */
            newsAndArticleHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read again at tap time; rows without an image have it GONE, so
                    // only visible thumbnails receive this tap.
                    showImagePreviewDialog(newsAndArticle.getImageUrl());
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Inflated with the parent for layout parameters but not attached, because
                // RecyclerView attaches rows itself.
                view = LayoutInflater.from(context).inflate(R.layout.item_news_and_article,parent, false);
                vh = new NewsAndArticleViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
                vh = new LoadingViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the place of the footer spinner while more items load.
        return newsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (newsList == null) ? 0 : newsList.size();
    }

    /**
     * Must be called after each load-more finishes; otherwise isLoading stays true and the scroll
     * listener never asks for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Works the same way as GovernmentNewsDetailActivity.changeDateStyle: Locale.US on both sides,
     * and an empty string on ParseException.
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
        // Requires context to be an AppCompatActivity, since its support fragment manager hosts
        // the dialog; any other Context fails the cast.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * go to detail page
     * @param newsAndArticle news item to show
     */
    private void goToDetailPage(NewsAndArticle newsAndArticle ) {
        // Passes the item's image URL, title, content and raw creation time, which the detail
        // screen reformats itself; the id and banner keys get empty strings.
        Intent detailIntent = new Intent(context, GovernmentNewsDetailActivity.class);
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_IMAGE, "");
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_IMAGE, newsAndArticle.getImageUrl());
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_ID, "");
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_TITLE, newsAndArticle.getTitle());
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_CONTENT, newsAndArticle.getContent());
        detailIntent.putExtra(GovernmentNewsDetailActivity.HIGHLIGHT_NEWS_CREATED_AT, newsAndArticle.getCreatedAt());
        context.startActivity(detailIntent);

    }

}
