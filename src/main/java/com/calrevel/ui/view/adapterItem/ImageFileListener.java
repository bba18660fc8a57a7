package com.calrevel.ui.view.adapterItem;

import android.view.View;

import java.io.File;

/**
 * Reports an image file becoming ready for a view, and a file being removed.
 */
public interface ImageFileListener {
    void onFileReady(View v, File imageFile);
    void onFileRemoved(File imageFile);
}
