/*
 * Holds a category row's text view and its container layout, looked up once when the holder is
 * created so binding can reuse them without searching the view again.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;

public class LearningVideoViewHolder extends RecyclerView.ViewHolder{

    TextView txtCategory;
    RelativeLayout layoutCategory;

    public LearningVideoViewHolder(View converView) {
        super(converView);

        txtCategory = converView.findViewById(R.id.txt_category);
        layoutCategory = converView.findViewById(R.id.layout_category);
    }
}
