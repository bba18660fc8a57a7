/*
 * Supplies one SongbookListFragment per songbook to a pager, titled by the songbook name, and
 * gives each new fragment the removed-listener. Adding or removing edits the shared list and calls
 * notifyDataSetChanged; since every fragment reports POSITION_NONE, all pages are rebuilt. Removal
 * also moves the id offset so rebuilt pages get ids not used before.
 */
package com.calrevel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrevel.model.Songbook;
import com.calrevel.ui.fragment.songbook.SongbookListFragment;
import com.calrevel.ui.fragment.songbook.SongbookRemovedListener;

import java.util.List;

public class SongbookPagerAdapter extends FragmentPagerAdapter {

    private long idOffset = 0;

    SongbookRemovedListener listener;

    List<Songbook> songbooks;

    public SongbookPagerAdapter(FragmentManager fragmentManager, List<Songbook> songbooks){
        super(fragmentManager);
        this.songbooks = songbooks;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager drop and re-create each page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        SongbookListFragment fragment = SongbookListFragment.newInstance(songbooks.get(position));
        // The listener is captured when the fragment is created; a later setListener does not
        // reach fragments already built.
        fragment.setRemovedListener(listener);
        return fragment;
    }

    public void addSongbook(Songbook songbook){
        songbooks.add(songbook);
        notifyDataSetChanged();
    }

    public void setListener(SongbookRemovedListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songbooks.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter keys its cached fragments by this id, so a fresh offset keeps old
        // fragments from being reused at shifted positions.
        return idOffset + position;
    }

    public void removeSongbook(Songbook songbook) {
        // indexOf gives -1 for an absent songbook; the offset then still grows by the new count.
        int index = songbooks.indexOf(songbook);
        songbooks.remove(songbook);
        shiftIdOffset(index);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return songbooks.get(position).getName();
    }

    public List<Songbook> getSongbooks() {
        return songbooks;
    }

    /**
     * Called after removal. The new ids start past every old one. Example: with 3 pages, removing
     * index 1 leaves a count of 2, so the offset goes from 0 to 4 and the ids become 4 and 5.
     */
    public void shiftIdOffset(int page) {
        idOffset += (getCount() + page + 1);
    }
}
