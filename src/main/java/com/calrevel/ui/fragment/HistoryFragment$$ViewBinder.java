/*
 * Builds HistoryFragment's view references from its inflated layout: each view is found by id,
 * cast to its field's type and assigned to the fragment. The list's item clicks are forwarded to
 * the fragment's onItemClick. unbind clears the same five fields so the fragment keeps no view
 * references once its view is gone.
 */
package com.calrevel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

@SuppressWarnings("unchecked")
public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the click method, so if the layout lacks this
        // id, findRequiredView's error reports both uses.
        view = finder.findRequiredView(source, android.R.id.list, "field 'listView' and method 'onItemClick'");
        target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(position);
            }
        });
        view = finder.findRequiredView(source, R.id.stubLogin, "field 'viewStubLogin'");
        target.viewStubLogin = finder.castView(view, R.id.stubLogin, "field 'viewStubLogin'");
        view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.progressBottom, "field 'progressBottom'");
        target.progressBottom = finder.castView(view, R.id.progressBottom, "field 'progressBottom'");
        view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
        target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
        target.viewStubLogin = null;
        target.progressBar = null;
        target.progressBottom = null;
        target.textViewInfo = null;
    }
}
