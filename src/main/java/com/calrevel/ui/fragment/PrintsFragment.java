/*
 * Shows the downloaded print files in a plain list and acts on row events. onResume rebuilds the
 * adapter from a directory listing and registers this fragment as its listener. The adapter then
 * calls onOpenFile or onDeleteFile, which open the file through a chooser or delete it and drop
 * its row.
 */
package com.calrevel.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrevel.JellyApp;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.FilePrintAdapter;
import com.calrevel.ui.view.adapterItem.ImageFileListener;

import java.io.File;

/**
 * Lists the PDFs that PrintManager downloaded into the "calrevel" folder of the public downloads. Each row opens
 * or deletes its file.
 */
public class PrintsFragment extends LeakWatchingFragment implements ImageFileListener {

    ListView listView;
    FilePrintAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the list view built here is the whole fragment view, and onResume
        // fills it.
        listView = new ListView(getActivity());
        return listView;
    }

    /**
     * Lists the folder again on every resume, so prints downloaded meanwhile show up. A folder
     * that does not exist yet lists nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "calrevel").listFiles();
        // listFiles also gives null when the path is not a readable directory; the empty array
        // keeps the adapter from receiving null.
        adapter = new FilePrintAdapter(getActivity(), files != null ? files : new File[0]);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        JellyApp.trackScreen(this);
    }

    /**
     * Sent by the row's delete button.
     */
    @Override
    public void onDeleteFile(View v, File file) {
        file.delete();
        adapter.removeFile(file);
    }

    /**
     * Sent by the row's print button: the PDF opens in an app the user picks.
     */
    @Override
    public void onOpenFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // The chooser's title is the Print string, and the PDF is passed as a file URI with its
        // MIME type, so apps handling that type are offered.
        startActivity(Intent.createChooser(intent, getString(R.string.Print)));
    }
}
