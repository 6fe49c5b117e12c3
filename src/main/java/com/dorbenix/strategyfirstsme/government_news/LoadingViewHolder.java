package com.dorbenix.strategyfirstsme.government_news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dorbenix.strategyfirstsme.R;

/**
 * Holds the layout_loading_item row that stands for a page still loading.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
    }
}
