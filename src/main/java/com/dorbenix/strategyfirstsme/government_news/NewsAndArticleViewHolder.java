/*
 * Holds the views of one news row so NewsAndArticleAdapter.onBindViewHolder can fill them without
 * repeating the lookups. The fields are package-private so that adapter can reach them directly.
 */
package com.dorbenix.strategyfirstsme.government_news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;

public class NewsAndArticleViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    ProgressBar loadingProgress;
    TextView title, postTime, contentText, txtContinue;
    LinearLayout newsTextLayout;

    public NewsAndArticleViewHolder(View itemView) {
        super(itemView);

        // Each id must exist in the row layout inflated by the adapter; a missing one leaves its
        // field null.
        image = itemView.findViewById(R.id.item_news_and_article_image);
        loadingProgress = itemView.findViewById(R.id.item_news_and_article_loading_progress);
        title = itemView.findViewById(R.id.item_news_and_article_title);
        postTime = itemView.findViewById(R.id.item_news_and_article_post_time);
        contentText = itemView.findViewById(R.id.item_news_and_article_content_text);
        txtContinue = itemView.findViewById(R.id.txt_continue);
        newsTextLayout = itemView.findViewById(R.id.news_text_layout);

    }
}
