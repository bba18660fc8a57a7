/*
 * Lists every activity that can take a plain-text ACTION_SEND and, when one is tapped, sends the
 * score straight to it. The constructor queries the package manager once, so the list does not
 * change for the adapter's life. Each AppViewHolder keeps a reference back to the adapter so it
 * can read the listener, the score and the text color when it is created or tapped.
 */
package com.calrevel.ui.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Score;
import com.calrevel.scores.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter {

    AppSelectListener listener;

    List<ResolveInfo> resolveInfos;
    Score score;

    /**
     * Zero means no color was set, and the holder then keeps the layout's own text color.
     */
    int textColor;

    public AppAdapter(Score score, PackageManager packageManager){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // getItemCount and binding both read this query result, and nothing here refreshes it.
        resolveInfos = packageManager.queryIntentActivities(sendIntent, 0);
        this.score = score;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_item, parent, false);
        return new AppViewHolder(this, view);
    }

    /**
     * Holders read this only in their constructor, so it must be set before the list creates its
     * views; rows that already exist keep their old color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppViewHolder((AppViewHolder) holder, position);
    }

    public void bindAppViewHolder(AppViewHolder holder, int position) {
        ResolveInfo resolveInfo = resolveInfos.get(position);
        holder.bindResolveInfo(resolveInfo);
    }

    public void setListener(AppSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.text)
        TextView textView;

        ResolveInfo resolveInfo;

        final AppAdapter adapter;

        public AppViewHolder(AppAdapter adapter, View itemView) {
            super(itemView);

            this.adapter = adapter;

            ButterKnife.bind(this, itemView);
            // The color is applied once, at creation, and not again on rebinding.
            if (adapter.textColor != 0){
                textView.setTextColor(adapter.textColor);
            }
        }

        public void bindResolveInfo(final ResolveInfo resolveInfo) {
            this.resolveInfo = resolveInfo;

            imageView.setImageDrawable(resolveInfo.loadIcon(itemView.getContext().getPackageManager()));
            textView.setText(resolveInfo.loadLabel(itemView.getContext().getPackageManager()));

            // A new click listener is set on each bind, so a tap always uses the ResolveInfo of
            // the row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, and the send intent below starts whether or not
                    // a listener is set.
                    if (adapter.listener != null) adapter.listener.onAppSelected(resolveInfo);

                    ActivityInfo activity = resolveInfo.activityInfo;
                    // The intent targets the exact activity the query found, so it goes straight
                    // to that app.
                    ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                    Intent i=new Intent(Intent.ACTION_SEND);

                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the item's context
                    // is not an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setComponent(name);

                    // The subject and text come from the score, which is given the receiving
                    // package name so they can differ per app.
                    i.putExtra(Intent.EXTRA_SUBJECT, adapter.score.getShareTitle(itemView.getContext(), activity.applicationInfo.packageName));
                    i.putExtra(Intent.EXTRA_TEXT, adapter.score.getShareText(itemView.getContext(), activity.applicationInfo.packageName));

                    itemView.getContext().startActivity(i);
                }
            });
        }
    }

}
