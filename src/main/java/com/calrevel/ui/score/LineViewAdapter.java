/*
 * Adapts an array of line heights to a list of LineView rows. The array length is the row count,
 * and each row is rebound from its position, its height and the shared bitmap listener. Replacing
 * the array through setLineHeights redraws the list.
 */
package com.calrevel.ui.score;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.scores.R;
import com.calrevel.ui.view.score.BitmapReadyListener;
import com.calrevel.ui.view.score.LineView;

public class LineViewAdapter extends BaseAdapter {

    int[] lineHeights;
    BitmapReadyListener listener;

    public LineViewAdapter(int[] lineHeights, BitmapReadyListener listener) {
        this.lineHeights = lineHeights;
        this.listener = listener;
    }

    public void setLineHeights(int[] lineHeights) {
        this.lineHeights = lineHeights;
        notifyDataSetChanged();
    }

    public int[] getLineHeights() {
        return lineHeights;
    }

    @Override
    public int getCount() {
        return lineHeights.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A reused view still carries an earlier row's position and height, so every call below
        // rebinds all of them. The cast assumes the root of the line_view layout is a LineView.
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_view,parent,false);
        }

        int lineHeight = lineHeights[position];

        ((LineView)convertView).setPosition(position);
        ((LineView)convertView).setLineHeight(lineHeight);
        ((LineView)convertView).refreshPlayerTick(position);
        ((LineView)convertView).updateLoopBounds(position);
        ((LineView)convertView).setListener(listener);

        return convertView;
    }

    /**
     * Returning false for every position makes no row clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
