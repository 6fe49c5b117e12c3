/*
 * Holds the views of one document row. They are looked up by id once, when the holder is made, so
 * the adapter can set the number, the name and the button's click without searching again. The
 * fields are package-private and are read directly by DownloadDocumentsAdapter in the same
 * package.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;

public class DownloadDocumentsViewHolder extends RecyclerView.ViewHolder {
    TextView textDocumentDownload, downloadFormNo;
    ImageButton downloadImageButton;
    ProgressBar downloadProgressBar;
    LinearLayout documentItemLayout, downloadLayout;

    public DownloadDocumentsViewHolder(View itemView) {
        super(itemView);
        textDocumentDownload = itemView.findViewById(R.id.text_documentName);
        downloadFormNo = itemView.findViewById(R.id.download_form_number);
        downloadImageButton = itemView.findViewById(R.id.download_imageButton);
        downloadProgressBar = itemView.findViewById(R.id.download_progressBar);
        documentItemLayout = itemView.findViewById(R.id.documentItemLayout);
        downloadLayout = itemView.findViewById(R.id.download_layout);
    }
}
