/*
 * Connects a BaseProfileFragment's three protected view fields to views found by id in the source,
 * and clears them again. Each lookup is required, and the field name in the description string
 * labels the error when a view is missing. castView casts each view to the field's declared type.
 */
package com.calrevel.ui.fragment.profile;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;

public class BaseProfileFragment$$ViewBinder<T extends BaseProfileFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        target.adapterView = finder.castView(finder.findRequiredView(source, android.R.id.list, "field 'adapterView'"), android.R.id.list, "field 'adapterView'");
        target.textView = finder.castView(finder.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'");
        target.progressBar = finder.castView(finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'"), android.R.id.progress, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        // After unbinding, the fields hold null, so any later use of these views must wait for the
        // next bind.
        target.adapterView = null;
        target.textView = null;
        target.progressBar = null;
    }
}
