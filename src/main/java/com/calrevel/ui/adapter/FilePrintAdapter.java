/*
 * Lists the PDF files from a file array and passes open and delete actions from each row on to one
 * outside listener. The adapter acts as the ImageFileListener of every row it inflates and
 * forwards each event, so the outer listener can be swapped without touching the rows. removeFile
 * drops a file from the list and refreshes the view.
 */
package com.calrevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.FilePrintListItem;
import com.calrevel.ui.view.adapterItem.ImageFileListener;

import java.io.File;
import java.util.ArrayList;

public class FilePrintAdapter extends BaseAdapter implements ImageFileListener{
	
	ArrayList<File> files;
	ImageFileListener listener;
    Context context;
	
	public FilePrintAdapter(Context context, File[] files){
        this.context = context;
        this.files = new ArrayList<>();
		for (int i=0; i<files.length; i++){
			File file = files[i];
			// Any name that contains "pdf" anywhere is kept, not only names that end in .pdf.
			if (file.getName().contains("pdf")){
				this.files.add(file);
			}
		}
	}
	
	public File getFile(int position){
		return files.get(position);
	}

	@Override
	public void onDeleteFile(View view, File file) {
		if (listener != null) listener.onDeleteFile(view, file);
	}
	
	public void setListener(ImageFileListener listener){
		this.listener = listener;
	}

	public void removeFile(File file) {
		if (files != null){
			files.remove(file);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	// The id is the number after the last '-' of the file name, or 0 if it can't be parsed.
	@Override
	public long getItemId(int position) {
		// For "score-12.pdf" the split gives "score" and "12.pdf", the suffix is stripped to leave
		// "12", and the id is 12; "score.pdf" leaves "score", which fails to parse and gives 0.
		String[] split = getFile(position).getName().split("-");
		long id = 0;

		try {
			id = Long.valueOf(split[split.length - 1].replace(".pdf", ""));
		} catch (Exception e) {
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			// A new row is wired to this adapter once, when it is inflated, and recycled rows keep
			// that link.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_print_layout, parent, false);
			((FilePrintListItem)convertView).setListener(this);
		}
		
		((FilePrintListItem)convertView).setFile(getFile(position));
		
		return convertView;
	}

    @Override
    public void onOpenFile(File file) {
        if (listener != null) listener.onOpenFile(file);
	}
}
