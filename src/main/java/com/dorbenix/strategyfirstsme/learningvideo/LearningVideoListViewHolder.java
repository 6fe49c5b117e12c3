/*
 * Holds the views of one video card, found once when the holder is created so that each bind
 * reuses them instead of searching the layout again.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;

public class LearningVideoListViewHolder extends RecyclerView.ViewHolder {

    TextView txtVideoTitle;
    ImageView imgVideoThumbnail,imgPlay;
    RelativeLayout layoutLoadingVideo;
    ProgressBar progressBar;

    public LearningVideoListViewHolder(View converView) {
        super(converView);

        txtVideoTitle = converView.findViewById(R.id.txt_videoTitle);
        imgVideoThumbnail = converView.findViewById(R.id.img_video_thumbnail);
        imgPlay = converView.findViewById(R.id.img_play);
        // The layout_learning_video container is the card's tap target; the adapter sets its click
        // listener.
        layoutLoadingVideo = converView.findViewById(R.id.layout_learning_video);
        progressBar = converView.findViewById(R.id.progress_bar);
    }

}
