/*
 * Extends the base binder. After the base fields are bound, it puts an item click listener on the
 * same list that passes only the clicked position to onListItemClick. Unbinding clears only the
 * base fields.
 */
package com.calrevel.ui.fragment.profile;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

public class ProfileDiscographyFragment$$ViewBinder<T extends ProfileDiscographyFragment> extends BaseProfileFragment$$ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, android.R.id.list, "method 'onListItemClick'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position is the list's raw position, which also counts header rows; the
                // fragment adjusts for this itself.
                target.onListItemClick(position);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
    }
}
