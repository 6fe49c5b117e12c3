/*
 * Shows one image full screen in a dialog. newInstance stores the URL in the fragment arguments,
 * and onCreate reads it back and applies a full-screen theme. onCreateView inflates the layout and
 * starts a Glide load into a PhotoView, hiding the spinner when the load ends.
 */
package com.dorbenix.strategyfirstsme.government_news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.photoview.PhotoView;

public class NewsAndArticleImageDialog extends DialogFragment {
    private static final String ARG_NEWS_AND_ARTICLE_IMAGE = "arg_news_and_article_image";

    private String imageUrl;
    private ProgressBar loadingProgress;
    private PhotoView photoView;

    /**
     * Creates a new dialog for the given image
     * @param imageUrl image url
     * @return dialog instance
     */
    public static NewsAndArticleImageDialog newInstance(String imageUrl) {
        // Keeping the URL in the arguments Bundle rather than a field lets it be read again when
        // the system recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NEWS_AND_ARTICLE_IMAGE, imageUrl);
        NewsAndArticleImageDialog dialog = new NewsAndArticleImageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * onCreate
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the full-screen theme
        // without a title bar to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Assumes the fragment was created through newInstance, since getArguments returns null
        // otherwise.
        imageUrl = getArguments().getString(ARG_NEWS_AND_ARTICLE_IMAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_news_and_article_image_fullscreen_preview, container);
        initComponents(view);
        return view;
    }

    /**
     * init components
     * @param view view
     */
    private void initComponents(View view) {
        photoView = view.findViewById(R.id.image_preview);
        loadingProgress = view.findViewById(R.id.loading_progress);

        // A null or empty URL skips the request entirely.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Unlike the list thumbnails there is no 500x250 override, so the image is loaded at
            // full size and fitted to the view.
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .error(R.drawable.error_loading_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(NewsAndArticleImageDialog.this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide show the image or the
                            // error drawable itself; the listener only hides the spinner.
                            loadingProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(requestOptions)
                    .into(photoView);
        }
    }

}
