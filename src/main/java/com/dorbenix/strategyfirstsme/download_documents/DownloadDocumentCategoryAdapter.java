/*
 * Binds each Category to a grid cell that shows its title, and opens DownloadDocumentsActivity for
 * the tapped category. onCreateViewHolder inflates the item layout, onBindViewHolder fills the
 * holder's views by position, and getItemCount reports the size of the list it was given.
 */
package com.dorbenix.strategyfirstsme.download_documents;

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

public class DownloadDocumentCategoryAdapter extends RecyclerView.Adapter<DownloadDocumentCategoryViewHolder> {

    List<Category> itemList;
    Context context;

    public DownloadDocumentCategoryAdapter(Context context, List<Category> itemList) {
        this.context = context;
        // Keeps the caller's list itself, so the activity's categoryList is what gets displayed.
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public DownloadDocumentCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.download_document_category_item, parent, false);
        return new DownloadDocumentCategoryViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull DownloadDocumentCategoryViewHolder holder, int position) {

        TextView txtCategory = holder.txtCategory;
        RelativeLayout layoutCategory = holder.layoutCategory;

        final Category category = itemList.get(position);
        final String categoryId = category.getId();
        final String categoryTitle;

        if(MDetect.INSTANCE.isUnicode()){
            categoryTitle = Rabbit.zg2uni(category.getCategory());
        }else{
            categoryTitle = category.getCategory();
        }

        txtCategory.setText(categoryTitle);

        // Set again on every bind, so a recycled holder opens the category now at its position,
        // not the one it showed before.
        layoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DownloadDocumentsActivity.class);
                intent.putExtra("CATEGORY_ID", categoryId);
                // Passes the converted title, the same text shown in the cell, under the
                // "CATEGORY_ID" and "CATEGORY_TITLE" extra keys.
                intent.putExtra("CATEGORY_TITLE", categoryTitle);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
