/*
 * getItem creates one fragment per tab, choosing its class from the profile and wiring it to the
 * ProfileActivity listener. It also records the fragment by position in fragments. putFragment
 * records a page obtained elsewhere, and makeFragmentName gives the tag under which the fragment
 * manager keeps each page. getFragments exposes the map of pages recorded so far. Page count and
 * titles come from the ProfileDisplayer.
 */
package com.calrevel.ui.adapter.items;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.ui.fragment.profile.BaseProfileFragment;
import com.calrevel.ui.fragment.profile.ProfileDiscographyFragment;
import com.calrevel.ui.fragment.profile.ProfileScoresFragment;
import com.calrevel.ui.fragment.profile.ProfileScrollListener;
import com.calrevel.ui.fragment.profile.ProfileSongbooksFragment;
import com.calrevel.ui.fragment.profile.ProfileUsersFragment;
import com.calrevel.ui.fragment.profile.ProfileVideosFragment;

/**
 * The tabs of a profile: getCount() pages titled by getTags. The kind of each page comes from the
 * profile's getIconResource(position): 1 songs, 3 videos, 4 followers, 5 following, 6 songbooks,
 * anything else sheet music. Created pages are kept by position for getFragments.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    final ProfileDisplayer profile;
    /**
     * Read once at construction, and getPageTitle indexes it directly. It must therefore have at
     * least getTabCount() entries.
     */
    final String[] titles;
    /**
     * Keyed by page position, so a later put at the same position replaces the earlier page.
     */
    final SparseArrayCompat<ProfileScrollListener> fragments = new SparseArrayCompat<>();
    ProfileActivity listener;

    public ProfilePagerAdapter(FragmentActivity activity, ProfileDisplayer profile) {
        super(activity.getSupportFragmentManager());
        this.profile = profile;
        this.titles = profile.getTags(activity);
    }

    /**
     * Must be set before the pager asks for pages; each new page scrolls and clicks through it.
     */
    public void setListener(ProfileActivity listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        BaseProfileFragment fragment;
        // Only the two user-list cases fill this bundle; the other cases leave it unused.
        Bundle extras = new Bundle();
        switch (profile.getIconResource(position)) {
            case 1:
                fragment = BaseProfileFragment.createFragment(ProfileDiscographyFragment.class, position, profile);
                break;
            case 3:
                fragment = BaseProfileFragment.createFragment(ProfileVideosFragment.class, position, profile);
                break;
            case 4:
                // Example: a tab whose icon resource is 4 gets typefollows 1, and one whose icon
                // resource is 5 gets typefollows 2. Both use ProfileUsersFragment.
                extras.putInt("typefollows", 1);
                fragment = BaseProfileFragment.createFragment(ProfileUsersFragment.class, position, profile, extras);
                break;
            case 5:
                extras.putInt("typefollows", 2);
                fragment = BaseProfileFragment.createFragment(ProfileUsersFragment.class, position, profile, extras);
                break;
            case 6:
                fragment = BaseProfileFragment.createFragment(ProfileSongbooksFragment.class, position, profile);
                break;
            default:
                fragment = BaseProfileFragment.createFragment(ProfileScoresFragment.class, position, profile);
                break;
        }
        // Passes whatever listener is current, so a page created before setListener is called gets
        // null.
        fragment.setScrollListener(listener);
        fragment.setProfileClickListener(listener);
        // FragmentPagerAdapter calls getItem only when its fragment manager has no page at that
        // position yet.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count comes from the profile, not from titles.length.
        return profile.getTabCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The tag FragmentPagerAdapter gives the page at position in the pager with id viewId.
     */
    public String makeFragmentName(int viewId, int position) {
        // Example: viewId 5 and position 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + position;
    }

    public void putFragment(int position, ProfileScrollListener fragment) {
        fragments.put(position, fragment);
    }

    public SparseArrayCompat<ProfileScrollListener> getFragments() {
        return fragments;
    }
}
