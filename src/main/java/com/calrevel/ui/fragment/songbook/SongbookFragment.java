/*
 * Shows the signed-in user's songbooks as tabs over a ViewPager, or a login prompt when no account
 * is stored. Songbooks arrive through the SongbookRequest callbacks onSongbooksLoaded and
 * onSongbooksError, are held by a SongbookPagerAdapter, and are saved so restoreState can rebuild
 * the pages without a request. Bus login and logout events and onUserLoaded all lead back to
 * loadSongbooks, which picks the view state. Adding goes through AddSongbookDialogFragment calling
 * onSongbookAdded. Removal goes through onSongbookRemoved, which edits the adapter first and then
 * asks the presenter to delete.
 */
package com.calrevel.ui.fragment.songbook;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.RefreshEvent;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.model.Songbook;
import com.calrevel.model.User;
import com.calrevel.rest.request.SongbookListListener;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.UserListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.SongbookPagerAdapter;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.FloatingButton;
import com.calrevel.ui.view.SlidingTabLayout;
import com.calrevel.utils.ViewAnimations;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SongbookFragment extends Fragment implements View.OnClickListener, SongbookListListener,
        UserListener, SongbookAddedListener, SongbookRemovedListener {

    @Bind(R.id.slidingTabs) SlidingTabLayout slidingTabLayout;
    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(android.R.id.progress) CircularProgressBar progressBar;
    @Bind(R.id.stubLogin) ViewStub stubLogin;
    @Bind(R.id.addButton) FloatingButton buttonAdd;
    @Bind(R.id.stubEmpty) ViewStub stubEmptySongbook;

    @Bind(R.id.textError) TextView textViewError;

    /**
     * Views inflated from the empty-state and login stubs; each stays null until first shown for
     * the current view.
     */
    View emptyView;
    Button emptyStateButton;
    View loginView;

    UserService userPresenter;
    SongbookRequest songbookPresenter;

    /**
     * Owner of the songbooks; when null, loadSongbooks loads by the stored account's user id
     * instead.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.songbook_fragment, container, false);
        ButterKnife.bind(this, view);

        // A new request object is made per view and reports back through this fragment's
        // SongbookListListener callbacks.
        songbookPresenter = new SongbookRequest(getActivity());
        songbookPresenter.setSongbookListListener(this);

        // Saved state takes priority over the arguments, so a recreated fragment keeps the user
        // and songbooks it last had.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            user = getArguments().getParcelable("user");
            loadSongbooks();
        }



        slidingTabLayout.setNormalTextColor(getResources().getColor(R.color.blue_calrevel_light));
        slidingTabLayout.setSelectedTextColor(Color.WHITE);
        slidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        slidingTabLayout.setDividerColors(getResources().getColor(R.color.blue_calrevel));

        // Subscribes to login and logout events; onDestroyView unregisters, pairing one
        // registration with each created view.
        BusProvider.getBus().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);
        // The stubs' views belong to this view: a new view inflates its own.
        loginView = null;
        emptyView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners keeps late request results from calling back into a detached
        // fragment.
        if (songbookPresenter != null) {
            songbookPresenter.setSongbookListListener(null);
            songbookPresenter.setSongbookListener(null);
            songbookPresenter.setChangeListener(null);
            songbookPresenter = null;
        }

        if (userPresenter != null) {
            userPresenter.setUserListener(null);
            userPresenter = null;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        user = savedInstanceState.getParcelable("user");
        ArrayList<Songbook> songbooks =
                savedInstanceState.getParcelableArrayList("songbooks");
        // When the saved flag is set, the add dialog is shown again before the songbooks are
        // restored.
        boolean isPopup = savedInstanceState.getBoolean("popupOpen");
        if (isPopup) {
            showAddSongbookDialog();
        }

        // Saved songbooks rebuild the tabs with no request; without them, for example when no
        // adapter existed at save time, they are loaded again.
        if (songbooks != null) {
            onSongbooksLoaded(songbooks);
        } else {
            loadSongbooks();
        }
    }

    /**
     * The user may be null; onCreateView reads it back from the arguments only when there is no
     * saved state.
     */
    public static SongbookFragment newInstance(User user) {
        SongbookFragment fragment = new SongbookFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);

        return fragment;
    }



    @Override
    public void onResume() {
        super.onResume();
        JellyApp.trackScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("user", user);
        // Songbooks are saved only once an adapter is set, after a load or an add; they are copied
        // into an ArrayList because putParcelableArrayList takes that type.
        if (viewPager.getAdapter() != null) {
            List<Songbook> allSongbooks = ((SongbookPagerAdapter) viewPager.getAdapter()).getSongbooks();
            outState.putParcelableArrayList("songbooks", new ArrayList<>(allSongbooks));
        }
    }

    @Subscribe
    public void onUserLogin(LoginEvent event) {
        user = event.getUser();
        loadSongbooks();
    }

    /**
     * A refresh event is handled as a logout: the user is cleared and the pager emptied so stale
     * pages vanish, then loadSongbooks picks the view state again.
     */
    @Subscribe
    public void onUserLogout(RefreshEvent event) {
        user = null;
        viewPager.setAdapter(null);
        loadSongbooks();
    }


    private void loadSongbooks() {

        // If authenticate
        if (AccountHelper.hasAccount(getActivity())) {
            // With a stored account, a known user is loaded directly; otherwise the account's user
            // id is used.
            if (user == null) {
                songbookPresenter.loadSongbooksByUser(AccountHelper.getUserId(getActivity()));
            } else {
                songbookPresenter.loadSongbooks(user);
            }

            if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }

            ViewAnimations.fadeIn(buttonAdd);
            ViewAnimations.fadeIn(progressBar);

            // The tabs are moved away at once; onSongbooksLoaded brings them back if songbooks
            // arrive.
            hideSlidingTabs(false);

            JellyApp.trackEventWithProperties(getActivity(), "view songbooks", new String[][] {{ "btn se connecter displayed", "no"}});
        } else {
            ViewAnimations.fadeOut(buttonAdd);
            // A ViewStub can be inflated only once, so later calls just make the cached login view
            // visible again.
            if (loginView == null) {
                loginView = stubLogin.inflate();
            } else {
                loginView.setVisibility(View.VISIBLE);
            }
            // This fragment's onClick handles the buttonLogin id by opening the login screen.
            View button = ButterKnife.findById(loginView, R.id.buttonLogin);
            button.setOnClickListener(this);

            ViewAnimations.fadeOut(progressBar);
            hideSlidingTabs(false);
            JellyApp.trackEventWithProperties(getActivity(), "view songbooks", new String[][] {{ "btn se connecter displayed", "yes"}});
        }
    }

    @OnClick(R.id.addButton) public void onButtonAddClick() {
        showAddSongbookDialog();
    }

    private void showAddSongbookDialog() {
        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_add_songbook);
        AddSongbookDialogFragment dialog = AddSongbookDialogFragment.create();
        dialog.setSongbookListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), AddSongbookDialogFragment.class.getName());
    }

    private void showEmptyView() {
        // Same one-time stub inflation as the login view; the add button inside it routes through
        // onClick.
        if (emptyView == null) {
            emptyView = stubEmptySongbook.inflate();
            View buttonAdd = ButterKnife.findById(emptyView, R.id.addNewSongbookInEmptyView);
            buttonAdd.setOnClickListener(this);
            emptyStateButton = (Button) buttonAdd;
        }

        // Alpha is reset first, so each call fades in from transparent.
        emptyView.setAlpha(0f);
        ViewAnimations.fadeIn(emptyView);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            ViewAnimations.fadeOut(emptyView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button and the empty-state add button use this listener; the floating add
        // button goes through onButtonAddClick.
        switch (v.getId()) {
            case R.id.buttonLogin:
                JellyApp.trackEventWithProperties(getActivity(), "view login", new String[][]{{"from", "favoris"}});
                AuthFragment.display(getActivity());

                break;

            case R.id.addNewSongbookInEmptyView:
                showAddSongbookDialog();
                break;
        }
    }

    @Override
    public void onSongbooksLoaded(List<Songbook> songbooks) {
        // Clears any message left by an earlier onSongbooksError.
        textViewError.setText("");
        ViewAnimations.fadeOut(progressBar);
        // Each load replaces any earlier adapter, and setViewPager makes the tab strip read the
        // new pages.
        SongbookPagerAdapter adapter = new SongbookPagerAdapter(getChildFragmentManager(), songbooks);
        adapter.setListener(this);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager);

        // An empty list slides the tabs away with animation and shows the empty state in their
        // place.
        if (songbooks.isEmpty()) {
            hideSlidingTabs(true);
            showEmptyView();
        } else {
            showSlidingTabs();
            hideEmptyView();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        this.user = user;
        loadSongbooks();
    }

    @Override
    public void onSongbooksError(String error) {
        ViewAnimations.fadeOut(progressBar);
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        textViewError.setText(error);
    }

    @Override
    public void onSongbookAdded(Songbook songbook) {

        ViewAnimations.fadeIn(emptyStateButton);
        // The pager has no adapter before the first load result or after a logout, so an adapter
        // holding just this songbook is built.
        if (viewPager.getAdapter() == null) {
            ArrayList<Songbook> list = new ArrayList<>();
            list.add(songbook);
            SongbookPagerAdapter adapter = new SongbookPagerAdapter(getChildFragmentManager(), list);
            adapter.setListener(this);
            viewPager.setAdapter(adapter);
        } else {
            ((SongbookPagerAdapter) viewPager.getAdapter()).addSongbook(songbook);
        }
        // Scrolls the tab strip to its right end, then rebinds it so the tabs match the adapter
        // after the add.
        slidingTabLayout.fullScroll(View.FOCUS_RIGHT);
        slidingTabLayout.setViewPager(viewPager);

        showSlidingTabs();
        Toast.makeText(getActivity(), getString(R.string.Songbook_succesfully_created), Toast.LENGTH_LONG).show();
        hideEmptyView();
        textViewError.setText("");
    }



    @Override
    public void onUserError(String error) {

    }

    @Override
    public void onSongbookRemoved(Songbook songbook) {
        // The adapter changes before the delete request is sent, so the tab goes away without
        // waiting for the request's outcome.
        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click,  R.string.event_delete_songbook);
        ((SongbookPagerAdapter) viewPager.getAdapter()).removeSongbook(songbook);
        slidingTabLayout.setViewPager(viewPager);

        songbookPresenter.deleteSongbook(songbook);

        // When the last songbook is removed, the tabs hide and the empty state takes their place.
        if (((SongbookPagerAdapter)viewPager.getAdapter()).getSongbooks().isEmpty()) {
            hideSlidingTabs(true);
            showEmptyView();
        }
    }

    public void showSlidingTabs() {
        slidingTabLayout.animate()
                .translationY(0).setDuration(300)
                .start();
    }

    /**
     * Slides the tabs up by their own height; for example, a 48 px height gives translationY -48.
     * Animated uses 300 ms, otherwise the move is immediate; showSlidingTabs returns translationY
     * to 0.
     */
    public void hideSlidingTabs(boolean animated) {
        int height = getResources().getDimensionPixelSize(R.dimen.profile_sliding_tab_height);
        slidingTabLayout.animate()
                .translationY(-height).setDuration(animated ? 300 : 0)
                .start();

    }

}
