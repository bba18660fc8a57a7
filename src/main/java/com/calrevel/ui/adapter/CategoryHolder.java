/*
 * Holds a header row in the soundfont instrument list; its item view is itself the TextView that
 * shows the category name.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrevel.model.soundfont.Category;

class CategoryHolder extends RecyclerView.ViewHolder {

    final SoundfontInstrumentAdapter adapter;

    public CategoryHolder(SoundfontInstrumentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bindCategory(Category category) {
        ((TextView)itemView).setText(category.getName());
    }
}
