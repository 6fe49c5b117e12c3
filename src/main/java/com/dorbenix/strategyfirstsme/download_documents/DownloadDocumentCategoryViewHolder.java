/*
 * Holds one category cell's title text and clickable container, looked up once when the adapter
 * creates the holder so that every later bind reuses them.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;

public class DownloadDocumentCategoryViewHolder extends RecyclerView.ViewHolder {

    TextView txtCategory;
    RelativeLayout layoutCategory;

    public DownloadDocumentCategoryViewHolder(View itemView) {
        super(itemView);

        txtCategory = itemView.findViewById(R.id.txt_category);
        layoutCategory = itemView.findViewById(R.id.layout_category);

    }

}
