/*
 * Holds the three views of one category row, found once by id when the holder is created, and the
 * id of the bound category, which the adapter sets on every bind.
 */
package com.valsavel.securenotes.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavel.securenotes.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public int categoryId;
    public TextView nameView;
    public TextView noteCountView;
    public ImageView iconView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        this.nameView = (TextView) itemView.findViewById(R.id.tvCategoryRowCategoryName);
        this.noteCountView = (TextView) itemView.findViewById(R.id.tvCategoryRowNoteCount);
        this.iconView = (ImageView) itemView.findViewById(R.id.ivCategoryRow);
    }
}
