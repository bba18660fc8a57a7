/*
 * A list row that shows an Activity's type as its title. Child views are bound once the layout has
 * inflated, and setActivity stores the activity and rewrites the title on every call, even when
 * given the same object again.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Activity;
import com.calrevel.scores.R;

public class ActivitiesListItem extends RelativeLayout {

    @Bind(R.id.title) TextView textViewTitle;

    Activity activity;

    public ActivitiesListItem(Context context) {
        super(context);
    }

    public ActivitiesListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivitiesListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTitle() {
        // Needs both a bound textViewTitle and a non-null activity; before onFinishInflate has
        // run, textViewTitle is still null.
        textViewTitle.setText(activity.getType());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here rather than in the constructors because the child views exist only
        // after inflation.
        ButterKnife.bind(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        updateTitle();
    }
}
