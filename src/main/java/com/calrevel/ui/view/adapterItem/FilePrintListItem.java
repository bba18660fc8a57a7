/*
 * A list row for one file on disk, showing a title taken from the file name plus a line with its
 * age and size in megabytes. Delete and print taps go to an ImageFileListener. Without a listener
 * they do nothing. onFinishInflate binds the views and wires these taps. setFile fills the texts
 * from the File, so it needs inflation to have finished.
 */
package com.calrevel.ui.view.adapterItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;
import com.calrevel.utils.TimeAgoFormatter;

import java.io.File;

public class FilePrintListItem extends RelativeLayout {
    @Bind(R.id.textViewDate) TextView textViewDate;
    @Bind(R.id.text) TextView textViewTitle;

    /**
     * Optional receiver of the delete and open requests; null means taps are ignored.
     */
    ImageFileListener listener;

    File file;


    public FilePrintListItem(Context context) {
        super(context);
    }

    public FilePrintListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilePrintListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes this row as well as the file, so the listener can tell which view asked for the
     * deletion.
     */
    @OnClick(R.id.buttonDelete)
    public void onButtonDeleteClick () {
        if (listener != null) {
            listener.onDeleteFile(this, file);
        }
    }

    @OnClick(R.id.buttonPrint)
    public void onButtonPrintClick () {

        if (listener != null) {
            listener.onOpenFile(file);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

    }

    public void setFile(File file) {
        this.file = file;
        // The title is the part of the file name before the first dash
        String[] parts = file.getName().split("-");
        // With no dash the whole name is the title. A name starting with a dash gives an empty
        // first part, so the title is empty.
        String title = parts[0];

        textViewTitle.setText(title);
        // Bytes divided by 1,048,576; for example 3,145,728 bytes gives 3.0, shown as "3.00Mb".
        // String.format uses the default locale, so the decimal mark may be a comma.
        float sizeFloat = (file.length() / ((float)(1024 * 1024)));
        String sizeString = String.format("%.02f", sizeFloat) + "Mb";
        // Reads the file's modification time, which for a missing file is 0, and shows it as a
        // relative time before the size.
        textViewDate.setText(TimeAgoFormatter.formatTimeAgo(getContext(), file.lastModified()) + " - " + sizeString);
    }

    public void setListener(ImageFileListener listener) {
        this.listener = listener;
    }
}
