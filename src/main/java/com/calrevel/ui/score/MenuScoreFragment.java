/*
 * Drives the score side menu: a list whose header holds score actions (pitch, like, dislike,
 * comment, print, tracks or videos) and whose adapter shows the current score's tracks and videos.
 * The host calls attachDrawer to wire an optional navigation drawer and setScore to supply the
 * score. setScore builds the adapter once the header exists and starts a video load whose results
 * feed the adapter. Header taps check the account and the SkuAccessHelper access level, then call
 * LikeManager or PrintManager, post a PitchEvent on the bus, or show a login or pricing prompt.
 * Lifecycle order matters: the services live from onAttach to onDetach, bus registration spans
 * onCreate to onDestroy, and the header and list exist only after onCreateView.
 */
package com.calrevel.ui.score;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PitchEvent;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.model.Score;
import com.calrevel.model.Track;
import com.calrevel.model.Video;
import com.calrevel.rest.request.LikeListener;
import com.calrevel.rest.request.LikeManager;
import com.calrevel.rest.request.PrintListener;
import com.calrevel.rest.request.PrintManager;
import com.calrevel.rest.request.VideosListener;
import com.calrevel.rest.request.VideosService;
import com.calrevel.rest.response.LikeResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ChordsActivity;
import com.calrevel.ui.activity.CommentsActivity;
import com.calrevel.ui.activity.ScoreActivity;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.ui.view.score.ScoreTrackAndVideoAdapter;
import com.calrevel.ui.view.score.TrackCheckListener;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.ViewAnimations;
import com.calrevel.utils.notification.NotificationScheduler;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;

import java.util.ArrayList;

public class MenuScoreFragment extends Fragment implements LikeListener, TrackCheckListener {

    /**
     * Upper bound on how many tracks may be checked at once, read from resources in initHeader; it
     * stays zero until then.
     */
    int maxTrackCount;

    @Bind(android.R.id.list)
    RecyclerView recyclerView;

    /**
     * Created in onAttach and set to null in onDetach; it reports results back to this fragment
     * through LikeListener.
     */
    LikeManager likeService;
    VideosService videoLoader;
    Score score;
    ActionBarDrawerToggle drawerToggle;
    ScoreHeaderView headerView;
    ScoreTrackAndVideoAdapter adapter;
    private DrawerLayout drawerLayout;
    /**
     * Set by the host. Only onDrawerSlide checks it for null, so the track callbacks need it set
     * before any track is tapped.
     */
    MenuScoreListener menuListener;

    /**
     * Logs which action led to the login screen, then opens AuthFragment with the message and the
     * callback code, which comes back as the mode of a LoginEvent.
     */
    private void showLoginPrompt(int message, int fragmentCallback) {
        String from = "";
        // Codes 3 to 6 name like, comment, dislike and print; any other code keeps the initial
        // empty label in the logged event.
        switch (fragmentCallback) {
            case 4:
                from = "comment";
                break;
            case 3:
                from = "like";
                break;
            case 5:
                from = "dislike";
                break;
            case 6:
                from = "print";
                break;
        }
        JellyApp.logEvent(getActivity(), "view login", new String[][]{{"from", from}});
        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_login_yes);
        AuthFragment.displayFull(getActivity(), getString(message),
                fragmentCallback, false);
    }

    /**
     * Comments require an account. Without one, the login prompt gets callback code 4, and
     * onLoginEvent reopens comments for that mode.
     */
    private void openComments(View view) {
        if (AccountHelper.hasAccount(getActivity())) {
            Intent commentsIntent = new Intent(getActivity(), CommentsActivity.class);
            // Only the vertical screen coordinate of the tapped view is passed to
            // CommentsActivity.
            final int[] startingLocation = new int[2];
            view.getLocationOnScreen(startingLocation);
            commentsIntent.putExtra("arg_drawing_start_location", startingLocation[1]);
            commentsIntent.putExtra("scoreResUri", score.getResourceUri());
            commentsIntent.putExtra("scoreTitle", score.getSongName());
            // Request code 5 is the one onActivityResult matches to read back the new comment
            // count.
            startActivityForResult(commentsIntent, 5);
            // Zero resources turn off the default activity transition animation.
            getActivity().overridePendingTransition(0, 0);
        } else {
            showLoginPrompt(R.string.you_must_be_connected_to_comment_a_sheet_music, 4);
        }
    }

    /**
     * Does nothing when drawerLayout is null, so drawerLayout and drawerToggle stay null and the
     * later drawer helpers skip their calls.
     */
    private void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        if (drawerLayout != null) {
            this.drawerLayout = drawerLayout;
            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            this.drawerToggle = new ActionBarDrawerToggle(
                    getActivity(),           /* host Activity */
                    this.drawerLayout,                  /* DrawerLayout object */
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Drawer callbacks can arrive after the fragment is detached, when getActivity
                    // would return null; the isAdded check guards against that.
                    if (isAdded())
                        getActivity().invalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                    if (isAdded()) {
                        JellyApp.trackEvent(getActivity(), R.string.category_drawer, R.string.action_open,
                                R.string.event_score_open_drawer);
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    if (menuListener != null)
                        menuListener.onDrawerSlide();
                }
            };
            // syncState is deferred to the view's message queue, so the toggle icon is synced
            // after the current setup pass rather than during it.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });

            this.drawerLayout.setDrawerListener(drawerToggle);
            // Set the drawer toggle as the DrawerListener

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // The host must be an AppCompatActivity with a support action bar already set, or this
            // call fails on a null action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * step 2 raises the pitch by one and any other value lowers it. The current value is read back
     * from the header's pitch text, not from a field.
     */
    void changePitch(int step) {
        JellyApp.logEvent(getActivity(), "pitch", new String[][]{
                {"type", "sheet"},
                {"score id", score.getResourceId()}
        });
        int level = SkuAccessHelper.getAccessLevel(getActivity());
        // Levels 1 and 4 change the pitch, 5 and 6 only show a pricing popup, and any other level
        // does nothing beyond the log event.
        switch (level) {
            // levels 1 and 4 may change the pitch, 4 also shows the pricing popup
            case 1:
            case 4:
                // The header text must hold a plain integer, or parseInt throws.
                int pitch = Integer.parseInt(headerView.textViewPitchLevel.getText().toString());

                if (step == 2) {
                    pitch++;
                } else
                    pitch--;

                // For level 4 the popup opens before the range check, so it also appears when the
                // step is rejected.
                if (level == 4)
                    PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.Pitch, true);

                // The range is -12 to 12 inclusive. For example, at 12 a step up gives 13, so the
                // text stays 12, the label shakes, and no event is posted.
                if (pitch >= -12 && pitch <= 12) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(headerView.textViewPitchLevel, "rotationY", 0, 180, 360),
                            ObjectAnimator.ofFloat(headerView.textViewPitchLevel, "scaleX", headerView.textViewPitchLevel.getScaleX(), 1.2f, 1),
                            ObjectAnimator.ofFloat(headerView.textViewPitchLevel, "scaleY", headerView.textViewPitchLevel.getScaleY(), 1.2f, 1)

                    );
                    animatorSet.start();
                    headerView.textViewPitchLevel.setText(pitch + "");
                    // Subscribers on the bus receive the new absolute pitch, not the step.
                    BusProvider.getBus().post(new PitchEvent(pitch));
                } else {
                    ViewAnimations.shake(headerView.textViewPitchLevel);
                }

                break;
            case 5:
                PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.Pitch, false);
                break;
            case 6:
                PricingFragment.showPremiumPopupResource(getActivity(), getActivity().getSupportFragmentManager(), R.string.Pitch);
                break;
        }
    }

    /**
     * Builds the header and prepares the list. It must run after ButterKnife has bound
     * recyclerView, which onCreateView ensures.
     */
    private void initHeader() {
        // Inflated without a parent; updateAdapter later passes it to the adapter together with
        // the score.
        headerView = (ScoreHeaderView) getActivity().getLayoutInflater().inflate(R.layout.score_menu_header_layout, null);
        headerView.setListener(new ScoreActionListener() {
            @Override
            public void onPitchDown() {
                // changePitch treats 1 as down and 2 as up.
                changePitch(1);
            }

            @Override
            public void onCommentClick(View view) {
                JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_comment_score);
                openComments(view);
            }

            @Override
            public void onPitchUp() {
                changePitch(2);
            }

            @Override
            public void onLikeClick() {
                JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_like_score);
                likeScore();
            }

            @Override
            public void onDislikeClick() {
                JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_dislike_score);
                dislikeScore();
            }

            @Override
            public void onPrintClick() {
                JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_print_score);
                printScore();
            }

            @Override
            public void onShowTracks() {
                adapter.showTracks();
            }

            @Override
            public void onShowVideos() {
                adapter.showVideos();
            }

        });

        // Read here so it is set before any track checkbox can be tapped.
        maxTrackCount = getResources().getInteger(R.integer.max_track_select_count);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Needs both the score and the header. A setScore call before onCreateView builds nothing, and
     * no later lifecycle call here repeats it.
     */
    private void updateAdapter() {
        if (score != null && headerView != null) {
            // The adapter is created once and bound to the first score and header. Later calls
            // reuse it and only reattach it to the list.
            if (adapter == null) {
                adapter = new ScoreTrackAndVideoAdapter(headerView, score);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                adapter.setCheckCallback(this);
            }
            // Scores with chords are switched to the video list.
            if (score.hasChords())
                adapter.showVideos();
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Failed like or dislike requests are ignored, so the header keeps what it last showed.
     */
    @Override
    public void onError() {
    }

    public void updateHeaderCount(int pitch) {
        headerView.setPitchLevel(pitch);
    }

    public void attachDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        setupDrawer(drawerLayout, toolbar);
    }

    /**
     * Needs onAttach to have run, because videoLoader is created there and cleared in onDetach.
     */
    public void setScore(Score score) {
        this.score = score;
        updateAdapter();
        // Results arrive through the listener set in onAttach, which writes into the adapter, so
        // the adapter should exist by then.
        videoLoader.loadVideosForScore(score);
    }

    /**
     * A plain tap makes this track the only selected one, then refreshes the list and tells the
     * host.
     */
    @Override
    public void onTrackSelected(Track track) {
        JellyApp.trackEvent(getActivity(), R.string.category_event_listitem, R.string.action_click, R.string.event_score_select_track);
        score.selectOnlyTrack(track);
        adapter.notifyDataSetChanged();
        menuListener.onTrackSelectionChanged();
    }

    /**
     * Checking is capped at maxTrackCount and unchecking never leaves zero tracks selected. For
     * example, with a cap of 3 and 3 already selected, checking a fourth only shows a toast and
     * the host is not notified.
     */
    @Override
    public void onTrackChecked(Track track, boolean isChecked) {
        if (isChecked) {
            if (score.countSelectedTracks() < maxTrackCount) {
                JellyApp.logEvent(getActivity(), "select track", new String[][]{
                        {"type", "sheet"},
                        {"score id", score.getResourceId()}
                });
                score.selectTrack(track);
                menuListener.onTrackSelectionChanged();
            } else
                Toast.makeText(getActivity(), String.format(getString(R.string.you_can_display_only_tracks_simul), maxTrackCount), Toast.LENGTH_SHORT).show();
        } else {
            score.deselectTrack(track);
            if (score.countSelectedTracks() == 0) {
                score.selectFirstTrack();
                Toast.makeText(getActivity(), getString(R.string.at_least_one_track_must_be_selected), Toast.LENGTH_SHORT).show();
            }
            menuListener.onTrackSelectionChanged();
        }
        // Runs in every branch, so a rejected check is redrawn from the score's real selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the server's like state to the score, then redraws the like and dislike buttons from
     * it.
     */
    @Override
    public void onSuccess(LikeResponse likeResponse) {
        score.applyLikeResponse(likeResponse);
        headerView.updateLikeButtons();
    }


    /**
     * Without an account, shows the login prompt with code 3 and makes no request.
     */
    void likeScore() {
        if (AccountHelper.hasAccount(getActivity())) {
            // The notification uses id 6 and text made from the song name, a space and the artist
            // name.
            NotificationScheduler.scheduleNotification(getActivity(), 6, score.getSongName() + " " + score.getArtistName(), score.getResourceId());
            likeService.toggleLike(score);
            // The buttons are redrawn right after the request is sent, before onSuccess, and again
            // when onSuccess arrives.
            headerView.updateLikeButtons();
        } else {
            showLoginPrompt(R.string.you_must_be_connected_to_liker, 3);
        }
    }

    void dislikeScore() {
        if (AccountHelper.hasAccount(getActivity())) {
            likeService.toggleDislike(score);
            headerView.updateLikeButtons();
        } else {
            showLoginPrompt(R.string.you_must_be_connected_to_dislike_sheet_music, 5);
        }
    }

    /**
     * Needs premium level 1 and an account. Lower access opens a pricing popup and a missing
     * account opens the login prompt with code 6.
     */
    void printScore() {
        JellyApp.logEvent(getActivity(), "print", new String[][]{
                {"type", "sheet"},
                {"score id", score.getResourceId()}
        });
        // Holds the selected track ids; it is used only in the failure log inside onError.
        final JSONArray array = new JSONArray();
        if (score.hasAnyTracks()) {
            // A score with tracks requires the host to be a ScoreActivity.
            String[] ids = ((ScoreActivity) getActivity()).getScoreView().getSelectedTrackIds();
            for (String id : ids)
                array.put(id);
        }
        if (SkuAccessHelper.getAccessLevelPremium(getActivity()) == 1) {
            if (AccountHelper.hasAccount(getActivity())) {
                PrintManager printService = new PrintManager(getActivity());
                printService.setListener(new PrintListener() {
                    @Override
                    public void onPrintRequested() {
                        // Restores the print button only while the fragment is still attached,
                        // because headerView and getActivity belong to it.
                        if (isAdded()) {
                            headerView.buttonPrint.setVisibility(View.VISIBLE);
                            headerView.progressBarPrint.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (!isAdded()) {
                            return;
                        }
                        if (score.hasAnyTracks()) {
                        }

                        JellyApp.logEvent(getActivity(), "print failed",
                                new String[]{"type", "sheet"},
                                new String[]{"score id", score.getResourceId()},
                                new String[]{"display mode", score.hasAnyTracks() ? ((ScoreActivity) getActivity()).getScoreView().getTabStaffType() + "" : "0"},
                                new String[]{"track id", array.toString()},
                                new String[]{"print error", error}
                        );
                        headerView.buttonPrint.setVisibility(View.VISIBLE);
                        headerView.progressBarPrint.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                });
                // The print button is swapped for a progress bar until onPrintRequested or onError
                // restores it.
                headerView.buttonPrint.setVisibility(View.INVISIBLE);
                headerView.progressBarPrint.setVisibility(View.VISIBLE);
                // Tracked scores print with the score view's display type, current pitch and
                // selected track ids. Scores without tracks use display type 0 with no ids, and
                // the host must then be a ChordsActivity.
                if (score.hasAnyTracks()) {
                    printService.requestPrint(score, ((ScoreActivity) getActivity()).getScoreView().getTabStaffType(), ((ScoreActivity) getActivity()).getScoreView().getCurrentPitch(),
                            ((ScoreActivity) getActivity()).getScoreView().getSelectedTrackIds());
                } else {
                    printService.requestPrint(score, 0, ((ChordsActivity) getActivity()).getChordsManager().getPitch(), null);
                }
            } else {
                showLoginPrompt(R.string.you_must_be_connected_to_print, 6);
            }
        } else {
            PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.Print, false);
        }
    }

    public void setMenuListener(MenuScoreListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Unlocked lets the user swipe the drawer open again; it does nothing when no drawer was
     * attached.
     */
    public void enableDrawer() {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void updateHeaderValue(int viewMode) {
        headerView.updateModeButtons(viewMode);
    }

    /**
     * LOCKED_CLOSED closes the drawer and blocks swiping it open.
     */
    public void disableDrawer() {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Only request code 5, from openComments, is handled; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                if (data != null) {
                    // A missing extra keeps the current count, so the button text does not change.
                    int newComment = data.getIntExtra("commentNumber", score.getCommentsCount());
                    score.setCommentsCount(newComment);
                    headerView.buttonComment.setText("" + score.getCommentsCount());
                }
                break;
        }
    }

    /**
     * Creates the like and video services for the new host activity and wires their results into
     * this fragment and its adapter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        likeService = new LikeManager(activity);
        likeService.setListener(this);
        videoLoader = new VideosService(activity);
        videoLoader.setListener(new VideosListener() {
            @Override
            public void onError(String errorMessage) {
                // Both callbacks use the adapter without a null check, so it must have been built
                // through setScore first.
                adapter.setMessage(errorMessage);
            }

            @Override
            public void onVideosLoaded(ArrayList<Video> videos) {
                adapter.addVideos(videos);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onLoginEvent can fire even while the
        // view is destroyed or rebuilt.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates with the activity's inflater rather than the one passed in, and does not attach
        // the view to the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.menu_score_fragment, container, false);
        // Binding must come first, because initHeader configures recyclerView.
        ButterKnife.bind(this, view);
        initHeader();

        return view;
    }

    /**
     * Clears the listeners so late network results no longer call into this fragment. After this,
     * setScore and like or dislike calls would hit null services.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        likeService.setListener(null);
        likeService = null;
        videoLoader.setListener(null);
        videoLoader = null;
    }

    /**
     * Delivered while the fragment exists (registered from onCreate to onDestroy). Mode 4 reopens
     * comments.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent entry) {
        switch (entry.getMode()) {
            case 4:
                // The header's comment button serves as the view whose screen position is sent to
                // CommentsActivity.
                openComments(headerView.buttonComment);
                break;
        }
    }

}
