package com.calrevel.ui.view.adapterItem;

import android.view.View;

import java.io.File;

/**
 * Reports a file row's delete button (with the row's view) and its print button, which opens the
 * file.
 */
public interface ImageFileListener {
    void onDeleteFile(View v, File imageFile);
    void onOpenFile(File imageFile);
}
