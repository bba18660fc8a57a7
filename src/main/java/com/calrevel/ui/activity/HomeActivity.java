/*
 * Main screen, with a drawer menu that calls onSectionSelected to swap fragments into container or
 * to open other activities. onCreate restores the last section index, tracks the launch and any
 * notification click, binds the rate-panel stub, and attaches the drawer if the layout has one. It
 * then checks launch counters for rate and feedback prompts, and starts GCM registration and the
 * free-week request. The search action is offered only while the drawer is closed, and back closes
 * an open drawer before doing anything else.
 */
package com.calrevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.User;
import com.calrevel.rest.request.FreeWeek;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.HistoryFragment;
import com.calrevel.ui.fragment.MenuFragment;
import com.calrevel.ui.fragment.PrintsFragment;
import com.calrevel.ui.fragment.MenuCallbacks;
import com.calrevel.ui.fragment.artist.BrowseArtistFragment;
import com.calrevel.ui.fragment.score.ScoreTopFragment;
import com.calrevel.ui.fragment.songbook.SongbookFragment;
import com.calrevel.ui.view.RatePanel;
import com.calrevel.utils.ActivityLauncher;
import com.calrevel.utils.gcm.GcmRegistration;
import com.calrevel.utils.notification.NotificationScheduler;

public class HomeActivity extends BaseActivity implements MenuCallbacks {

    @Bind(R.id.viewStubNoteApp) ViewStub stubRateApp;

    private MenuFragment menuFragment;

    /**
     * The section index after the decrement in onSectionSelected; -1 means nothing has been chosen
     * yet. It is saved as oldPosition.
     */
    int selectedPosition;

    /**
     * All counters live in the RatePanel preferences, and nothing is checked or counted once
     * neverFeedback or neverRate is set.
     */
    private void checkRatePanel() {
        SharedPreferences pref = getSharedPreferences("RatePanel", Context.MODE_APPEND);
        if (!pref.getBoolean("neverFeedback", false) &&
                !pref.getBoolean("neverRate", false)) {
            int appLaunchCount = pref.getInt("appLaunchCount", 0);
            boolean shown = pref.getBoolean("RatePanelShown", false);
            // The launch count starts at 0 and is read before it is incremented. The tenth launch
            // is the first to read 9, which is above 8, so the panel is inflated on every launch
            // from then on while RatePanelShown stays false.
            if (appLaunchCount > 8 && !shown) {
                stubRateApp.inflate();
                JellyApp.trackEvent(this, R.string.category_event_popup, R.string.action_display, getString(R.string.rate_panel));
            }
            // -1 means the reminder is off. Once the value is 0 or more, each launch adds one, and
            // the dialog appears on each launch that reads 6 or more; the code here never resets
            // it.
            int r = pref.getInt("rateReminder", -1);
            if (r >= 0) {
                if (r > 5) RatePanel.showRateDialog(this);
                pref.edit().putInt("rateReminder", r + 1).apply();
            }
            int f = pref.getInt("feedbackReminder", -1);
            if (f >= 0) {
                if (f > 5) RatePanel.showFeedbackDialog(this);
                pref.edit().putInt("feedbackReminder", f + 1).apply();
            }
            // Counted only inside the check, so counting stops once either never flag is set.
            pref.edit().putInt("appLaunchCount", appLaunchCount + 1).apply();
        }
    }

    /**
     * Called from onCreateOptionsMenu whenever the drawer is closed and the home menu is inflated.
     */
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onSectionSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Menu positions arrive one higher than the cases below; position 3 becomes 2 and shows
        // the history fragment.
        position--;
        // Reselecting the current section does nothing, except 4, which opens its activity each
        // time. A value with no case, such as 0 becoming -1, changes nothing on screen but is
        // still recorded.
        if (position != selectedPosition || position == 4) {
            switch (position) {
                case 4:
                    JellyApp.trackEvent(HomeActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_menu_dico);
                    startActivity(new Intent(HomeActivity.this, DicoChordsActivity.class));
                    break;
                case 0:
                    JellyApp.trackEvent(HomeActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_menu_popular);
                    fragmentManager.beginTransaction().
                            replace(R.id.container, new ScoreTopFragment()).
                            commit();
                    getSupportActionBar().setTitle(R.string.app_name);
                    break;
                case 1:
                    JellyApp.trackEvent(HomeActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_menu_songbook);
                    fragmentManager.beginTransaction().
                            replace(R.id.container, SongbookFragment.newInstance(menuFragment.getUser())).
                            commit();
                    getSupportActionBar().setTitle(R.string.SongBook);
                    break;
                case 2:
                    JellyApp.trackEvent(HomeActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_menu_history);
                    fragmentManager.beginTransaction().
                            replace(R.id.container, HistoryFragment.newInstance(menuFragment.getUser())).
                            commit();
                    getSupportActionBar().setTitle(R.string.History);
                    break;
                case 3:
                    JellyApp.trackEvent(HomeActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_menu_prints);
                    fragmentManager.beginTransaction().
                            replace(R.id.container, new PrintsFragment()).
                            commit();
                    getSupportActionBar().setTitle(R.string.My_prints);
                    break;
                case 5:
                    fragmentManager.beginTransaction().
                            replace(R.id.container, new BrowseArtistFragment()).
                            commit();
                    getSupportActionBar().setTitle(R.string.Artists);
                    break;
            }
        }
        // This is recorded even for 4, so reselecting the previously shown section afterwards
        // reloads it.
        selectedPosition = position;
    }

    @Override
    public void showProfile(User user, ImageView v) {
        // With an account, the profile opens with the given user object, or with the stored user
        // id if none is given, and the avatar view is shared in the transition. Without an
        // account, the login dialog is shown instead.
        if (AccountHelper.hasAccount(this)) {
            Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
            if (user != null) intent.putExtra("profile", user);
            else intent.putExtra("userId", AccountHelper.getUserId(this));
            ActivityLauncher.startActivityWithTransition(this, intent, getString(R.string.transition_profile_avatar), v);
            JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_menu_see_profile);
        } else {
            JellyApp.trackEvent(this, "view login", new String[][] {{"from", "header"}});
            JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_menu_login);
            new AuthFragment().show(getSupportFragmentManager(), "AuthFragment");
        }
    }

    @Override
    public void onBackPressed() {
        if (menuFragment.isDrawerOpen()) menuFragment.closeDrawer();
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedPosition = -1;
        // Restoring the index means reselecting the section that was on screen before recreation
        // is skipped.
        if (savedInstanceState != null) selectedPosition = savedInstanceState.getInt("oldPosition");
        JellyApp.trackLaunch(this);
        // NT holds the notification type, and getActionName turns it into the name that is
        // tracked.
        if (getIntent().hasExtra("NT")) {
            JellyApp.trackEvent(this, "clic notif", new String[][] {
                {"type notif", NotificationScheduler.getActionName(getIntent().getExtras().getInt("NT"))}
            });
        }
        setContentView(R.layout.home_activity);
        ButterKnife.bind(this);
        // This is found after setContentView because the menu fragment is declared in that layout.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A layout without a drawer_layout gets no drawer attached.
        if (drawerLayout != null) menuFragment.attachDrawer(R.id.menu_fragment, drawerLayout);
        JellyApp.trackDeepLink(this, getIntent().getData());
        // This runs after bind because it may inflate stubRateApp.
        checkRatePanel();
        GcmRegistration gcm = new GcmRegistration(this);
        gcm.start();
        FreeWeek fw = new FreeWeek(this);
        fw.requestFreeWeek();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // The home menu and action-bar setup apply only while the drawer is closed; otherwise the
        // default menu handling is used.
        if (!menuFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.home, menu);
            setUpActionBar();
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Search opens SearchActivity; every other item goes to the default handling.
        if (item.getItemId() == R.id.action_search) {
            JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_actionbar_search);
            startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore selectedPosition.
        outState.putInt("oldPosition", selectedPosition);
    }
}
