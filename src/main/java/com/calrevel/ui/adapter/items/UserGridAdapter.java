/*
 * Shows a grid of users, keeping the caller's user list by reference. getView fills a
 * ProfileUserGridItem for each cell, and on the last cell it calls the listener's
 * onAdapterSet(this) to ask for more. addUsers appends to the shared list and refreshes the grid.
 */
package com.calrevel.ui.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.User;
import com.calrevel.scores.R;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.profile.ProfileUserGridItem;

import java.util.ArrayList;

/**
 * Grid of users (followers or following). Binding the last cell asks the listener for more.
 */
public class UserGridAdapter extends BaseAdapter {

    ArrayList<User> users;
    AdapterSetListener listener;

    public UserGridAdapter(ArrayList<User> users) {
        this.users = users;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setListener(AdapterSetListener listener) {
        this.listener = listener;
    }

    /**
     * Appends in place, so the list passed to the constructor grows too.
     */
    public void addUsers(ArrayList<User> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells. getItem, getView and addUsers, however, require a non-null
        // list.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with 20 users this runs on every bind of position 19, and before that cell is
        // filled.
        if (listener != null && position == getCount() - 1) {
            listener.onAdapterSet(this);
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_user_grid_item, parent, false);
        }
        ((ProfileUserGridItem) convertView).setUser(users.get(position));

        return convertView;
    }
}
