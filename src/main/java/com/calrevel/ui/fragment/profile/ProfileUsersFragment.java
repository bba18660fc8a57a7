/*
 * Shows a profile's followers or followed users in a grid under the header placeholder. The follow
 * type comes from the extra bundle's "typefollows" value, 1 when it is absent, and selects which
 * UserListLoader call fetches the first page. Results arrive in onUsersLoaded or onError. The
 * first non-empty page creates a UserGridAdapter, later pages are appended, and each onAdapterSet
 * asks the loader for more. Tapping a user hands that profile and its image to the profile click
 * listener. On recreation, the users, the paging meta and the follow type are restored instead of
 * making a new first request.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.WrapperListAdapter;

import com.calrevel.model.User;
import com.calrevel.rest.request.UserListListener;
import com.calrevel.rest.request.UserListLoader;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.items.UserGridAdapter;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.common.HeaderGridView;
import com.calrevel.ui.view.profile.ProfileUserGridItem;

import java.util.ArrayList;

public class ProfileUsersFragment extends BaseProfileFragment implements AdapterView.OnItemClickListener, UserListListener, AdapterSetListener {
    /**
     * Created on attach, with its listener cleared on detach; its paging meta is saved and
     * restored with the instance state.
     */
    UserListLoader userRequest;
    // 1: followers, 2: following
    int followType;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userRequest = new UserListLoader(activity);
        userRequest.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_tab_grid_view, container, false);
        HeaderGridView userGridView = (HeaderGridView) view.findViewById(android.R.id.list);
        // The column count comes from a resource, so it can differ per configuration.
        int numcolumns = getResources().getInteger(R.integer.profile_users_grid_column_count);
        userGridView.setNumColumns(numcolumns);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addHeaderPlaceholder((HeaderGridView) adapterView);

        // Default follow type, kept when neither the saved state nor the arguments give one.
        followType = 1;

        // Users are restored first, followed by the meta and the follow flags, so later loadMore
        // calls continue with the saved state. Nothing was saved when the first page had not
        // arrived yet: it is loaded again.
        if (savedInstanceState != null && savedInstanceState.containsKey("profiles")) {
            followType = savedInstanceState.getInt("typefollows");

            ArrayList<User> profiles = savedInstanceState.getParcelableArrayList("profiles");
            showUsers(profiles);
            userRequest.setMeta(savedInstanceState.<Meta>getParcelable("meta"));
            // At most one flag is set; a follow type other than 1 or 2 clears both.
            userRequest.setFollowers(followType == 1);
            userRequest.setFollowing(followType == 2);
        } else {
            Bundle extraBundle = getArguments().getBundle("bundle");
            if (extraBundle != null) {
                // A bundle without the key keeps followers (1).
                followType = extraBundle.getInt("typefollows", 1);
            }
            // Only 1 and 2 start a request.
            if (followType == 1) {
                userRequest.loadFollowers(profile);
            } else if (followType == 2) {
                userRequest.loadFollowing(profile);
            }

            showProgress();
        }
        adapterView.setOnItemClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        userRequest.setListener(null);
    }

    @Override
    public void onError(String message) {
        hideProgress();
        hideActivityProgress();
        showMessage(message);
    }

    @Override
    public void onUsersLoaded(ArrayList<User> users) {
        showUsers(users);
    }

    public void showUsers(final ArrayList<User> users) {
        hideProgress();
        hideActivityProgress();

        // No adapter yet means this is the first page.
        if (adapterView.getAdapter() == null) {
            if (users == null || users.size() == 0) {
                String userName = profile.getUserName();
                String message;
                // Any type other than 1 uses the following message.
                if (followType == 1) {
                    message = String.format(getString(R.string.intel_has_no_followers_yet), userName);
                } else {
                    message = String.format(getString(R.string.intel_has_no_following_yet), userName);
                }
                showText(message);
            } else {
                UserGridAdapter adapter = new UserGridAdapter(users);
                adapterView.setAdapter(adapter);
                adapter.setListener(this);
            }
        } else {
            // Later pages are appended and the grid is nudged by 50 px over 300 ms.
            getUserAdapter().addUsers(users);
            adapterView.smoothScrollBy(50, 300);
        }
    }

    /**
     * The grid may wrap the adapter once a header is present, so the UserGridAdapter is unwrapped.
     * Returns null when no adapter is set.
     */
    private UserGridAdapter getUserAdapter() {
        if (adapterView.getAdapter() instanceof WrapperListAdapter) {
            return (UserGridAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter();
        } else {
            return (UserGridAdapter) adapterView.getAdapter();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (profileClickListener != null) {
            // The raw position is used against the adapter as returned, wrapped or not. Non-null
            // items must be ProfileDisplayer instances, and the clicked view must be a
            // ProfileUserGridItem.
            ProfileDisplayer profile = (ProfileDisplayer) adapterView.getAdapter().getItem(position);
            if (profile != null) {
                ImageView imageView = ((ProfileUserGridItem) view).getImageView();
                profileClickListener.onProfileClick(profile, imageView);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written, but read back only when "profiles" was saved too.
        outState.putInt("typefollows", followType);
        if (adapterView.getAdapter() != null) {
            ArrayList<User> users = getUserAdapter().getUsers();
            outState.putParcelableArrayList("profiles", users);
        }
        // Saved even without an adapter; onViewCreated ignores it unless profiles were saved.
        outState.putParcelable("meta", userRequest.getMeta());
    }

    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        // loadMore returns whether a request started, and the bottom progress is shown only then.
        if (userRequest.loadMore(profile)) {
            showActivityProgress();
        }
    }
}
