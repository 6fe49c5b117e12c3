/*
 * Binds the playlist categories built by LearningVideoActivity to grid cells, and opens
 * LearningVideoListActivity for the one tapped. The constructor keeps the given list itself rather
 * than a copy, so the row count and contents follow whatever that list holds when the grid asks.
 */
package com.dorbenix.strategyfirstsme.learningvideo;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.model.Category;

import java.util.List;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class LearningVideoAdapter extends RecyclerView.Adapter<LearningVideoViewHolder> {

    Context context;
    List<Category> itemList;

    public LearningVideoAdapter(Context context, List<Category> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public LearningVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params while RecyclerView does
        // the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.learning_video_item, parent, false);
        return new LearningVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LearningVideoViewHolder holder, int position) {

        final TextView txtCategory = holder.txtCategory;
        final RelativeLayout layoutCategory = holder.layoutCategory;

        Category category = itemList.get(position);

        final String categoryId = category.getId();
        String categoryTitle = "";
        // Same MDetect test the activity applies to its own titles.
        if (MDetect.INSTANCE.isUnicode()) {
            categoryTitle = Rabbit.zg2uni(category.getCategory());
        } else {
            categoryTitle = category.getCategory();
        }
        txtCategory.setText(categoryTitle);
        // The extras carry the playlist id and the title as displayed, so after any zg2uni
        // conversion.
        final String cat_name = categoryTitle;

        layoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LearningVideoListActivity.class);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("CATEGORY_TITLE", cat_name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
