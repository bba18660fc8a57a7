/*
 * Runs the navigation drawer menu. It shows a header for the signed-in user above a list of menu
 * entries, ties a drawer toggle to the action bar, and forwards row selections and header taps to
 * the host activity through MenuCallbacks. The drawer parts exist only after the host calls
 * attachDrawer. The user comes from saved state, from the account stored by AccountHelper, from a
 * network load through UserService, or from bus events, and the load and event paths all end in
 * refreshHeader. onResume rebuilds the list adapter, which also redraws the header.
 */
package com.calrevel.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.RefreshEvent;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.bus.event.UserUpdateEvent;
import com.calrevel.model.User;
import com.calrevel.rest.request.UserListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.GradientUtils;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class MenuFragment extends LeakWatchingFragment implements View.OnClickListener, UserListener {

    @Bind(android.R.id.list)
    ListView listView;
    /**
     * Checked row in list positions, which count the header view, so 1 is the first menu entry; 0
     * means nothing is chosen yet and is replaced in onViewCreated.
     */
    private int selectedPosition = 0;
    //callback sur le choix menu
    private MenuCallbacks callbacks;
    /**
     * Set only by setUpDrawer, so it stays null until attachDrawer runs; the lifecycle handlers
     * check for that.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Both stay null until attachDrawer; drawerView is the container used to close the drawer and
     * to ask whether it is open.
     */
    private DrawerLayout drawerLayout;
    private View drawerView;
    UserService userService;
    /**
     * If set, it is told to refresh each time the drawer finishes opening.
     */
    Refreshable drawerOpenListener;


    //data model
    User user;


    /**
     * Image loading settings built once in onCreate and reused on every header refresh.
     */
    DisplayImageOptions avatarOptions;
    DisplayImageOptions coverOptions;

    //view part
    View headerView;
    /**
     * Header child views, found in initHeaderView inside the inflated header rather than bound
     * from the fragment layout.
     */
    ImageView avatarImage, coverImage;
    TextView usernameView, pointsView, followerView, followingView;
    Button loginButton;

    /**
     * Bottom shade over the cover, given its gradient background in onCreateView.
     */
    View gradientView;


    /**
     * Checks the row, closes the drawer and reports the position to the host. Each step is skipped
     * while its target is unset, so this can run before attachDrawer or after onDetach.
     */
    void selectItem(int position) {

        selectedPosition = position;
        if (listView != null) {
            listView.setItemChecked(selectedPosition, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onSectionSelected(selectedPosition);
        }
    }

    /**
     * Sets up the navigation drawer interactions.
     */
    private void setUpDrawer(DrawerLayout drawerLayout) {
        // A null layout leaves the fragment with no drawer: the toggle, listener and action bar
        // setup are all skipped, and drawerToggle stays null.
        if (null != drawerLayout) {

            this.drawerLayout = drawerLayout;

            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            // drawerToggle must be assigned before the post below, because the posted runnable
            // reads it when it runs.
            drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    if (!isAdded())
                        return;
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // The listener reloads each time the drawer finishes opening, not on every
                    // slide.
                    if (drawerOpenListener != null)
                        drawerOpenListener.refresh();
                    if (!isAdded())
                        return;
                }
            };

            // syncState is deferred with post so the toggle's indicator is synced on a later pass
            // of the UI thread instead of during setup.
            this.drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });


            // Registering the toggle as the drawer listener is what makes its open and close
            // callbacks fire.
            this.drawerLayout.setDrawerListener(drawerToggle);


            // Needs the host to be a HomeActivity with a support action bar; the home button then
            // becomes the toggle's tap target, handled in onOptionsItemSelected.
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);


        }


    }


    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated with no parent because it is handed to the list as a header view in
        // onCreateView.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.menu_fragment_header_layout, null);
        avatarImage = (ImageView) ButterKnife.findById(headerView, R.id.imageAvatar);
        coverImage = (ImageView) ButterKnife.findById(headerView, R.id.imageViewCover);
        usernameView = (TextView) ButterKnife.findById(headerView, R.id.textViewUsername);
        pointsView = (TextView) ButterKnife.findById(headerView, R.id.textViewPoint);
        followerView = (TextView) ButterKnife.findById(headerView, R.id.textViewFollower);
        followingView = (TextView) ButterKnife.findById(headerView, R.id.textViewFollowing);

        gradientView = ButterKnife.findById(headerView, R.id.gradientView);

        loginButton = (Button) ButterKnife.findById(headerView, R.id.buttonLogin);
        // The login button, cover, avatar and name all reach onClick; only the button's id takes
        // the login path, and every other view opens the profile.
        loginButton.setOnClickListener(this);

        coverImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        usernameView.setOnClickListener(this);

    }

    /**
     * Labels come from a string array resource; their order must match the icons picked by index
     * in setUpListAdapter.
     */
    private List<String> getMenuItems() {
        String[] array = getResources().getStringArray(R.array.menu_home_array);
        return Arrays.asList(array);
    }


    private void setUpListAdapter() {

        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.home_menu_item, android.R.id.text1, getMenuItems()) {
            // Indexes 0 to 4 have their own icons and any later entry falls back to the launcher
            // icon. These are adapter positions, which do not count the list header.
            private int getIconResource(int position) {
                switch (position) {
                case 0:
                    return R.drawable.ic_home_item_popular;
                case 1:
                    return R.drawable.ic_home_item_songbook;
                case 2:
                    return R.drawable.ic_home_item_history;
                case 3:
                    return R.drawable.ic_home_item_print;
                case 4:
                    return R.drawable.ic_home_item_dico;
                default:
                    return R.drawable.ic_launcher;
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list supplies one; a new row is inflated only
                // when none is available.
                if (convertView == null)
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.home_menu_item, parent, false);

                ((TextView) convertView).setText(getItem(position));
                final Drawable drawable = getResources().getDrawable(
                        getIconResource(position));
                // Fixes the icon at 20dp square, which setCompoundDrawables honours.
                drawable.setBounds(0, 0,
                        DensityUtils.dpToPx(20),
                        DensityUtils.dpToPx(20));
                // From API 17 the intrinsic-bounds setter is used, which sizes the icon from the
                // drawable itself; older versions keep the 20dp bounds set above.
                if (Build.VERSION.SDK_INT >= 17)
                    ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                else
                    ((TextView) convertView).setCompoundDrawables(drawable, null, null,
                            null);
                return convertView;
            }
        };

        listView.setAdapter(adapter);

        // The header is redrawn with every adapter rebuild, which happens in onResume and after
        // each user load.
        refreshHeader();


    }

    /**
     * Any host other than HomeActivity throws ClassCastException here.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Redraws the header from the user field and the stored account id. With no user and no id, it
     * clears the header and shows login. With no user but an id, it loads the stored user and
     * fetches a fresh copy. With a user but no id, it drops the user and recurses into the cleared
     * case. With both, it fills the text and images.
     */
    private void refreshHeader() {
        String userId = AccountHelper.getUserId(getActivity());

        if (user == null) {
            if (userId != null) {
                // When a stored copy exists, the recursive call takes the user-present branch and
                // fills the header at once, before the network request below is sent.
                user = AccountHelper.loadUser(getActivity());

                if (user != null)
                    refreshHeader();


                // Example: id 42 gives /api/v1.2/user/42; the result returns through the
                // UserListener registered in onCreateView.
                String url = "/api/v1.2/user/" + userId;

                loginButton.setVisibility(View.INVISIBLE);

                userService.loadUserFromUrl(url);
            } else {
                usernameView.setText("");
                pointsView.setText("");
                followerView.setText("");
                followingView.setText("");
                avatarImage.setImageBitmap(null);
                coverImage.setImageResource(R.drawable.image_cover);
                loginButton.setVisibility(View.VISIBLE);
                // Clearing the tag makes the next user's cover load even if its URL matches the
                // one shown before.
                coverImage.setTag(null);
            }

        } else {
            loginButton.setVisibility(View.INVISIBLE);


            // The stored id can be gone while a user is still held, as after a sign-out; dropping
            // the user and recursing once clears the header.
            if (userId == null) {
                user = null;
                refreshHeader();
            } else {
                usernameView.setText(user.getDisplayName());

                pointsView.setText(String.format(getString(R.string.POINT_number), user.getPoints()));
                followerView.setText(String.format(getString(R.string.FOLLOWERS_number), user.getFollowersCount()));
                followingView.setText(String.format(getString(R.string.FOLLOWING_number), user.getFollowingCount()));

                // coverImage's tag holds the last getCoverImageUrl() value shown, so the same cover is
                // not reloaded. getCoverImageUrl() must not be null here.
                if (!user.getCoverImageUrl().equals(coverImage.getTag())) {
                    ImageLoader.getInstance().displayImage(user.getCoverImageUrl(), coverImage, coverOptions);
                    coverImage.setTag(user.getCoverImageUrl());
                }

                // Unlike the cover, the avatar is requested again on every refresh.
                ImageLoader.getInstance().displayImage(user.getAvatarImageUrl(), avatarImage, avatarOptions);
            }
        }


    }

    /**
     * Login is only visible with no user, so the host normally receives a null user and no view.
     */
    public void onLoginClicked() {
        if (callbacks != null)
            callbacks.showProfile(user, null);
    }

    /**
     * menuId names the drawer container in the activity's layout, so the host must have set its
     * content view before calling this.
     */
    public void attachDrawer(int menuId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(menuId);
        setUpDrawer(drawerLayout);
    }

    /**
     * The tapped view itself is not passed on; the host always gets the avatar image with the
     * user.
     */
    public void onHeaderClicked(View view) {
        if (callbacks != null)
            callbacks.showProfile(user, avatarImage);
    }

    @Override
    public void onUserError(String message) {

    }


    /**
     * Also reached from onLoginEvent. loadedUser must be non-null. It is saved so that later
     * refreshHeader calls can find it through loadUser. setUpListAdapter then rebuilds the menu
     * and redraws the header.
     */
    @Override
    public void onUserLoaded(User loadedUser) {
        this.user = loadedUser;

        // Tags crash reports with this user's id and display name.
        CrashReporter.setUserIdentifier(user.getUserId());
        CrashReporter.setUserName(user.getDisplayName());


        // Custom dimension 1 carries the premium flag as the text true or false.
        JellyApp.getTracker(getActivity()).send(new HitBuilders.AppViewBuilder()
                        // Provide a custom dimension value for the current user.
                        .setCustomDimension(1, AccountHelper.isPremium(getActivity()) + "")
                        .build()
        );


        AccountHelper.saveUser(getActivity(), user);


        setUpListAdapter();
    }

    /**
     * Always false before attachDrawer, since drawerLayout is still null.
     */
    public boolean isDrawerOpen() {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView));
    }

    /**
     * Closes by gravity START rather than by drawerView, so it acts on whichever drawer sits at
     * the start edge.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public User getUser() {
        return user;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Taking part in the options menu is what routes home button taps to onOptionsItemSelected
        // for the toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A new service on each attach; its listener is set in onCreateView and cleared in
        // onDetach.
        userService = new UserService(getActivity());

        try {
            // A host that does not implement MenuCallbacks fails here at attach time with the
            // rethrown exception.
            callbacks = (MenuCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.buttonLogin:
                onLoginClicked();
                break;
            default:
                onHeaderClicked(v);
                break;
        }

    }


    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The toggle must learn of configuration changes to keep its indicator in step; it is null
        // when no drawer was attached.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Restores the checked row and the user parcel; onCreateView reads the user again from the
        // same bundle.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            user = savedInstanceState.getParcelable("user");
        }


        // Avatars are cached on disk only, show a placeholder for an empty URL or a failed load,
        // and fade in through FadeInDisplayer.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.ic_user_avatar_placeholder_70dp)
                .showImageOnFail(R.drawable.ic_user_avatar_placeholder_70dp)
                .displayer(new FadeInDisplayer(DensityUtils.dpToPx(getActivity(), 1), Color.WHITE))
                .cacheOnDisk(true)
                .build();


        // Covers show the default cover while loading and a logo placeholder for empty or failed
        // URLs; the 300 ms fade applies to images from network, disk and memory alike.
        coverOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.image_cover)
                .showImageForEmptyUri(R.drawable.placeholder_logo_calrevel)
                .showImageOnFail(R.drawable.placeholder_logo_calrevel)
                .displayer(new FadeInBitmapDisplayer(300, true, true, true))
                .cacheOnDisk(true)
                .build();

        // Registration lasts until onDestroy, and the three @Subscribe handlers below receive
        // login, refresh and update events.
        BusProvider.getBus().register(this);
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (drawerLayout != null && isDrawerOpen()) {
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Binding fills listView, which the header and click listener below need.
        ButterKnife.bind(this, view);
        initHeaderView();
        // The header is added here, before onResume sets any adapter, since older platforms allow
        // addHeaderView only before setAdapter.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position counts the header as row 0, matching the numbering selectItem and the
                // host expect.
                selectItem(position);

            }
        });


        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
        }

        userService.setUserListener(this);

        // setBackground needs API 16; older versions use the deprecated setter with the same
        // gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientView.setBackground(GradientUtils.createGradientDrawable(0xAA000000, 8, Gravity.BOTTOM));
        } else {
            //noinspection deprecation
            gradientView.setBackgroundDrawable(GradientUtils.createGradientDrawable(0xAA000000, 8, Gravity.BOTTOM));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping callbacks and the service listener stops a detached fragment from reaching the
        // old activity or taking load results.
        callbacks = null;
        if (userService != null)
            userService.setUserListener((UserListener) null);
    }


    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // A login event carries the user directly, so no network fetch is made.
        onUserLoaded(event.getUser());
    }

    @Subscribe
    public void onLogoutEvent(RefreshEvent event) {
        // A RefreshEvent is treated as a logout: with the user dropped, refreshHeader clears the
        // header, or reloads the user if an account id is still stored.
        user = null;
        refreshHeader();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toggle consumes home button taps to open or close the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so account changes made elsewhere show up when the fragment
        // returns.
        setUpListAdapter();
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
        // Stores null when signed out; onCreate and onCreateView both read it back.
        outState.putParcelable("user", user);
    }


    @Subscribe
    public void onUserUpdateEvent(UserUpdateEvent event) {
        // Takes the updated profile and redraws, but unlike onUserLoaded it does not save it
        // through AccountHelper.
        this.user = event.getUser();
        refreshHeader();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: a fresh fragment has selectedPosition 0, so row 1, the first entry under the
        // header, is checked and reported to the host; a restored nonzero position is kept without
        // notifying the host again.
        if (selectedPosition == 0)
            selectItem(1);
    }
}
