/*
 * Binds the activity's LearningVideo list to grid cards, each showing the title, a thumbnail
 * loaded by Glide from the item's image URL, and a play icon. The constructor keeps the passed
 * list itself, not a copy, so getItemCount and binding follow whatever the activity has added to
 * it. Tapping a card opens YoutubePlayerActivity with the video id when the network is available,
 * and shows a connection-error toast otherwise.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.model.LearningVideo;
import com.dorbenix.strategyfirstsme.network.CheckNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class LearningVideoListAdapter extends RecyclerView.Adapter<LearningVideoListViewHolder>{
    Context context;
    List<LearningVideo> itemList;
    Activity activity;
    Bitmap bitmap;
    String duration;
    CheckNetwork checkNetwork;
    AppManager appManager;

    /**
     * The Activity is kept as the Context used for inflating, Glide, the network check and
     * starting the player.
     */
    public LearningVideoListAdapter(Activity context, List<LearningVideo> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.activity = context;
        checkNetwork = new CheckNetwork(this.context);
        appManager = new AppManager(this.context);
    }

    @NonNull
    @Override
    public LearningVideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemViews= LayoutInflater.from(context).inflate(R.layout.learning_video_list_item,parent,false);
        return new LearningVideoListViewHolder(itemViews);
    }

    @Override
    public void onBindViewHolder(@NonNull LearningVideoListViewHolder holder, int position) {
        TextView txt_videoTitle = holder.txtVideoTitle;
        ImageView img_videoThumbnail = holder.imgVideoThumbnail;
        ImageView img_play = holder.imgPlay;
        RelativeLayout layout_loadingVideo = holder.layoutLoadingVideo;
        ProgressBar progressBar = holder.progressBar;

        final LearningVideo learningVideo = itemList.get(position);
        final String videoID = learningVideo.getVideoID();
        final String imgURL = learningVideo.getImgURL();

        String videoTitle = learningVideo.getTitle();
        // The title goes through Rabbit.zg2uni only when MDetect reports Unicode, the same rule
        // the activity uses for its messages.
        txt_videoTitle.setText(MDetect.INSTANCE.isUnicode() ? Rabbit.zg2uni(videoTitle) : videoTitle);
        // Views are recycled, so the visibility of the progress bar, thumbnail and play icon is
        // reset on every bind rather than assumed.
        progressBar.setVisibility(View.GONE);
        img_videoThumbnail.setVisibility(View.VISIBLE);
        img_play.setVisibility(View.VISIBLE);

        Glide.with(context)
                .load(imgURL)
                .into(img_videoThumbnail);

        // The listener is set again on each bind and captures this position's videoID, so a
        // recycled card opens its current video. The network is checked at tap time, not at bind
        // time.
        layout_loadingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork.isNetworkAvailable()) {
                    Intent intent = new Intent(context, YoutubePlayerActivity.class);
                    intent.putExtra("VIDEO_ID", videoID);
                    context.startActivity(intent);
                } else
                    appManager.createToast(context.getResources().getString(R.string.mm_connection_error));
            }
        });
    }

    private Bitmap getThumbnail(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Map<String, String> headers = new HashMap<String, String>();
        mmr.setDataSource(url, headers);
        return mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
