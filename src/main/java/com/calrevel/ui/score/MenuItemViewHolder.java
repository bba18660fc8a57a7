/*
 * RecyclerView holder that keeps its row view in a field the package can read directly.
 */
package com.calrevel.ui.score;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {
    View itemView;

    public MenuItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
