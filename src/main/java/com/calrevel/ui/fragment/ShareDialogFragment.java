/*
 * Shows a dialog of share targets for a score in a three-column grid and records which app the
 * user picks. The caller passes the score through showShareDialog, which stores it in the fragment
 * arguments before showing. onCreateDialog reads the score back from there and builds an
 * AppAdapter from it and the package manager. It then wraps the RecyclerView in a MaterialDialog
 * with a title and a Cancel button.
 */
package com.calrevel.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.JellyApp;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.AppAdapter;
import com.calrevel.ui.adapter.AppSelectListener;

public class ShareDialogFragment extends DialogFragment {

    RecyclerView shareList;
    Score score;

    /**
     * The score is stored before show() so onCreateDialog can hand it to the adapter; the
     * arguments keep it for a recreated dialog.
     */
    public void showShareDialog(Score score, FragmentManager fm) {
        this.score = score;
        Bundle args = new Bundle();
        args.putParcelable("score", score);
        setArguments(args);
        show(fm, "shareScore");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This only logs the request and result codes; no result is acted on here.
        Log.e("onActivityResult", "requestCode " + requestCode + " resultCode " + resultCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView r = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_layout, null);
        shareList = r;
        final PackageManager packageManager = getActivity().getPackageManager();
        // The score is read from the arguments rather than the field, so a dialog rebuilt by the
        // system after recreation still gets the score set in showShareDialog.
        score = getArguments().getParcelable("score");
        shareList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        AppAdapter adapter = new AppAdapter(score, packageManager);
        shareList.setAdapter(adapter);

        adapter.setListener(new AppSelectListener() {
            @Override
            public void onAppSelected(ResolveInfo appName) {
                // Each pick is tracked as a "share" event whose only parameter is the package name
                // of the chosen activity.
                JellyApp.trackEvent(getActivity(), "share", new String[][]{{"package", appName.activityInfo.packageName}});
            }
        });

        // Passing false to customView keeps the grid out of an extra scroll view, so the
        // RecyclerView does its own scrolling.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.Share)
                .negativeText(R.string.Cancel)
                .customView(shareList, false)
                .build();
    }

}
