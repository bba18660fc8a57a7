/*
 * Binds ProfileSongDialogFragment's list, progress bar and info text to required views by id. It
 * also makes the list's item clicks call onListItemClick with the clicked position. The list is
 * looked up once and serves both as the field and as the click target, so its description names
 * both uses for error messages.
 */
package com.calrevel.ui.fragment.profile;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ProfileSongDialogFragment$$ViewBinder<T extends ProfileSongDialogFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, android.R.id.list, "field 'listView' and method 'onListItemClick'");
        target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position reaches the fragment; the parent, the item view and the id are
                // dropped.
                target.onListItemClick(position);
            }
        });
        target.progressBar = finder.castView(finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'"), android.R.id.progress, "field 'progressBar'");
        target.textViewInfo = finder.castView(finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'"), R.id.textViewInfo, "field 'textViewInfo'");
    }

    @Override
    public void unbind(T target) {
        // The click listener set in bind stays on the list; only the field references are cleared.
        target.listView = null;
        target.progressBar = null;
        target.textViewInfo = null;
    }
}
