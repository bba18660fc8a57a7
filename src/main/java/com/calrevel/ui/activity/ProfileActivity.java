/*
 * Shows an artist or user profile as a header with avatar, cover, name and follow button above a
 * tabbed pager. onCreate takes the profile from saved state or intent extras, binds what it has at
 * once, and asks ArtistService or UserService for fresh data. onLoaded and onUserLoaded store each
 * result in profile and rebind, building tabs only while the pager has no adapter. Tab fragments
 * report list scrolling through onPageScroll, which moves the header, shadow and cover together
 * and tints the toolbar as the header rises. The options menu is trimmed to fit the shown profile,
 * and page views go to the app indexing client between onStart and onStop.
 */
package com.calrevel.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Artist;
import com.calrevel.model.User;
import com.calrevel.rest.api.BillingService;
import com.calrevel.rest.request.ArtistDetailListener;
import com.calrevel.rest.request.ArtistService;
import com.calrevel.rest.request.FollowService;
import com.calrevel.rest.request.UserListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.items.ProfilePagerAdapter;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.profile.BaseProfileFragment;
import com.calrevel.ui.fragment.profile.OnProfileClickListener;
import com.calrevel.ui.fragment.profile.ProfileScrollListener;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.FloatingButton;
import com.calrevel.ui.view.SlidingTabLayout;
import com.calrevel.ui.view.common.HeaderGridView;
import com.calrevel.ui.view.profile.CoverImageView;
import com.calrevel.utils.ActivityLauncher;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.SyncScheduler;
import com.calrevel.utils.ViewAnimations;
import com.calrevel.utils.display.FadeInDisplayer;
import com.calrevel.utils.notification.NotificationScheduler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ProfileActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UserListener,
        ArtistDetailListener, OnProfileClickListener, ProfileScrollListener {

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.slidingTabs)
    SlidingTabLayout slidingTabLayout;

    @Bind(R.id.imageViewAvatar)
    ImageView imageViewAvatar;

    @Bind(R.id.imageViewCover)
    CoverImageView imageViewCover;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.header)
    View headerView;

    @Bind(R.id.shadow)
    View shadowView;

    @Bind(R.id.textViewInfo)
    TextView textViewInfo;

    @Bind(R.id.progressBottom)
    CircularProgressBar progressBottom;

    @Bind(android.R.id.progress)
    CircularProgressBar progressTop;

    @Bind(R.id.buttonFollow)
    FloatingButton buttonFollow;

    /**
     * Profile currently shown, set from intent extras, saved state or a loader result. Most
     * methods read it without a null check; isOwnProfile, showPremiumCongrats and
     * onPrepareOptionsMenu tolerate null.
     */
    ProfileDisplayer profile;

    /**
     * Built in bindProfile when loadTabs is true. Whether viewPager already has an adapter tells
     * the load callbacks if tabs exist yet.
     */
    ProfilePagerAdapter pagerAdapter;

    FollowService followService;

    ArtistService artistProfileLoader;

    UserService userProfileLoader;

    BillingService premiumService;

    /**
     * Header height in pixels, read once in dismissPricingFragment and passed to
     * ViewAnimations.getListScrollY as the list header height.
     */
    int headerHeight;

    /**
     * Most negative translationY the header may reach. With a 300 px header, 48 px tabs and a 56
     * px action bar it is -300 + 48 + 56 = -196, and header translation stays between this value
     * and 0.
     */
    int maxHeaderTranslation;

    private GoogleApiClient apiClient;

    /**
     * URI passed to the indexing view call; onStop ends that view only when this is non-null.
     */
    Uri deepLinkUri;

    DisplayImageOptions avatarOptions;

    DisplayImageOptions coverOptions;

    /**
     * Cached action bar height in pixels, where 0 means not yet read.
     */
    int actionBarSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        premiumService = new BillingService(this);

        // The layout and ButterKnife.bind must come before dismissPricingFragment, which
        // configures toolbar.
        setContentView(R.layout.profile_activity);
        ButterKnife.bind(this);

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        dismissPricingFragment();
        // Display options must exist before any bindProfile call hands them to ImageLoader.
        initDisplayOptions();

        followService = new FollowService(this);
        artistProfileLoader = new ArtistService(this);
        // Both loaders get this activity as listener before showLoginDialog may start a load that
        // reports back to onLoaded or onUserLoaded.
        artistProfileLoader.setListener(this);

        userProfileLoader = new UserService(this);
        userProfileLoader.setUserListener(this);

        // On recreation the profile comes from the bundle written in onSaveInstanceState, so no
        // load starts and the progress is hidden. A fresh start reads the intent instead.
        if (savedInstanceState != null) {
            ViewAnimations.fadeOut(progressTop);
            bindProfile(savedInstanceState, true);
        } else {
            showLoginDialog();
        }
        JellyApp.trackOpenUri(this, getIntent().getData());

    }

    /**
     * Animates the header's translationY from its current value to targetY over 300 ms, and does
     * nothing when it is already there.
     */
    private void animateHeaderTranslation(float targetY) {
        if (headerView.getTranslationY() != targetY) {
            final ObjectAnimator animator = ObjectAnimator
                    .ofFloat(headerView, "translationY", headerView.getTranslationY(), targetY);
            animator.setInterpolator(new DecelerateInterpolator());
            // Each frame copies the header's translation onto cover and shadow and recomputes the
            // toolbar color, so all three move together.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    imageViewCover.setCurrentTranslation((int) headerView.getTranslationY());
                    shadowView.setTranslationY(headerView.getTranslationY());
                    updateToolbarAlpha();
                }
            });
            // Applies the final translation once more when the animation ends.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    imageViewCover.setCurrentTranslation((int) headerView.getTranslationY());
                    shadowView.setTranslationY(headerView.getTranslationY());
                    updateToolbarAlpha();
                }
            });
            animator.setDuration(300).start();

        }
    }

    /**
     * With a bundle, profile is replaced by its saved copy, and a missing copy falls back to
     * reading the intent. With null, the profile field must already be set. loadTabs creates the
     * pager adapter and tabs, which the load callbacks do only while the pager has none.
     */
    private void bindProfile(Bundle savedInstanceState, boolean loadTabs) {
        if (savedInstanceState != null) {
            profile = savedInstanceState.getParcelable("profile");
            if (profile == null) {
                showLoginDialog();
                return;
            }
        }

        updateFollowButton();

        ImageLoader.getInstance().displayImage(profile.getAvatarImageUrl(), imageViewAvatar,
                avatarOptions);
        // The cover's tag holds the last value loaded. The cover is reloaded, and fades in again,
        // only when getCoverImageUrl() changes. A null tag never equals, so the first bind always
        // loads.
        if (!profile.getCoverImageUrl().equals(imageViewCover.getTag())) {
            ImageLoader.getInstance().displayImage(profile.getCoverImageUrl(), imageViewCover,
                    coverOptions);
            imageViewCover.setTag(profile.getCoverImageUrl());
        }

        final String title = profile.getUserName();
        setTitle(title);
        textViewInfo.setText(profile.getDisplayName(this));

        if (loadTabs) {

            pagerAdapter = new ProfilePagerAdapter(ProfileActivity.this, profile);
            // An offscreen limit equal to the page count keeps every tab page retained instead of
            // recreating it when swiped away.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            pagerAdapter.setListener(this);
            viewPager.setAdapter(pagerAdapter);
            slidingTabLayout.setOnPageChangeListener(this);

            slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_calrevel));
            slidingTabLayout.setDividerColors(Color.WHITE);

            slidingTabLayout.setViewPager(viewPager);

        }
        // Fragments restored by the fragment manager are re-registered only when recreating from
        // saved state.
        if (savedInstanceState != null) {
            restoreTabFragments();
        }

    }

    private void loadProfile(boolean loadTabs) {
        bindProfile(null, loadTabs);
    }

    /**
     * Shows the top progress, which onLoaded or onError hides again.
     */
    private void loadArtistById(String profileId) {
        ViewAnimations.fadeIn(progressTop);
        artistProfileLoader.loadArtist(profileId);
    }

    /**
     * Chooses the profile source from the intent in this order: "profile", "artistId", "userId", then
     * the web extras in showGoldenCongrats. A bare id shows only the progress until onLoaded.
     */
    private void showLoginDialog() {

        profile = getIntent().getParcelableExtra("profile");
        if (profile == null) {

            final String profileId = getIntent().getStringExtra("artistId");
            if (profileId != null) {

                loadArtistById(profileId);
            } else if (getIntent().getStringExtra("userId") != null) {
                // The userId path starts its load without fading in progressTop, unlike the
                // artistId path.
                userProfileLoader.loadUser(getIntent().getStringExtra("userId"));
            } else {

                showGoldenCongrats();
            }
        } else {

            // A passed profile is shown at once through reloadProfile while a refresh runs. The
            // later callback rebinds without rebuilding tabs, because the adapter is set by then.
            if (profile instanceof User) {

                ViewAnimations.fadeIn(progressTop);
                userProfileLoader.refreshUser((User) profile);
            } else {

                ViewAnimations.fadeIn(progressTop);
                artistProfileLoader.loadArtistFromUrl(profile.getProfileId());
            }
            reloadProfile();
        }
    }

    /**
     * Takes a full profile from the artistFromWeb or userFromWeb extra and binds it with no
     * network load. With neither extra, profile stays null and nothing is bound.
     */
    private void showGoldenCongrats() {

        profile = getIntent().getParcelableExtra("artistFromWeb");

        if (profile != null) {

            reloadProfile();
            ViewAnimations.fadeOut(progressTop);
            invalidateOptionsMenu();
        } else {

            profile = getIntent().getParcelableExtra("userFromWeb");
            if (profile != null) {

                ViewAnimations.fadeOut(progressTop);
                reloadProfile();
                invalidateOptionsMenu();

            }
        }
    }

    /**
     * Runs only when getWebUrl() is non-null. It parses that value as a URI and passes it with
     * getAvatarUri() and the user name through apiClient. The avatar URI is kept so onStop can
     * make its call with the same value. It is called from onStart and after every load, so it can
     * run more than once.
     */
    private void showPremiumCongrats() {

        if (profile != null && profile.getWebUrl() != null) {

            deepLinkUri = profile.getAvatarUri();
            Uri url = Uri.parse(profile.getWebUrl());
            String title = profile.getUserName();

            AppIndex.AppIndexApi.view(apiClient, this, deepLinkUri, title, url, null);
        }
    }

    /**
     * Makes toolbar the action bar, with an up arrow that goes back, and starts it transparent so
     * updateToolbarAlpha can tint it later. Also computes the header sizes the scroll code uses.
     */
    private void dismissPricingFragment() {

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        toolbar.setTitle(getString(R.string.Profile));

        headerHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
        // furthest the header may move up, keeping the tabs visible below the action bar
        maxHeaderTranslation =
                -headerHeight + getResources().getDimensionPixelSize(R.dimen.profile_sliding_tab_height) + getActionBarSize();
    }

    /**
     * Binds the current profile and rebuilds the tabs.
     */
    private void reloadProfile() {

        bindProfile(null, true);
    }

    /**
     * Both images are cached on disk but not in memory. The avatar shows its placeholder for an
     * empty URI or a failure. The cover shows image_cover while loading, the logo placeholder on
     * empty or failure, and fades in over 300 ms.
     */
    private void initDisplayOptions() {
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageForEmptyUri(R.drawable.ic_user_avatar_placeholder_90dp)
                .showImageOnFail(R.drawable.ic_user_avatar_placeholder_90dp)
                .displayer(new FadeInDisplayer(DensityUtils.dpToPx(this, 2), Color.WHITE))
                .cacheOnDisk(true)
                .build();
        coverOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.image_cover)
                .showImageForEmptyUri(R.drawable.placeholder_logo_calrevel)
                .showImageOnFail(R.drawable.placeholder_logo_calrevel)
                .displayer(new FadeInBitmapDisplayer(300, true, true, true))
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Shares getWebUrl() as the text. onPrepareOptionsMenu hides this action when that value is
     * empty.
     */
    private void shareProfile() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Profile_on_Calrevel));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_out_this_profile) + " " + profile.getWebUrl());
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share)));
    }

    /**
     * Does nothing when signed out. Confirming clears crash-report identity and analytics state,
     * logs out, starts background sync cleanup, then finishes this activity and shows a toast.
     * Declining only records the event.
     */
    private void confirmLogout() {
        if (AccountHelper.hasAccount(this)) {

            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.Are_you_sure_you_want_to_logout))
                    .setPositiveButton(
                            getString(R.string.Yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CrashReporter.setUserName(null);
                                    CrashReporter.setUserIdentifier(null);
                                    CrashReporter.setCrashlyticsBool("isLogged", false);
                                    JellyApp.trackEvent(ProfileActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_confirm_logout);
                                    JellyApp.getMixpanel(ProfileActivity.this).getPeople().deleteUser();
                                    JellyApp.setProperties(ProfileActivity.this,
                                            new String[]{"isLogged", "false"}, new String[]{"isPremium", "false"});

                                    AccountHelper.logout(ProfileActivity.this);
                                    SyncScheduler.cleanupInBackground();
                                    finish();
                                    Toast.makeText(ProfileActivity.this,
                                            getString(R.string.you_have_been_succesfully_log_out), Toast.LENGTH_LONG).show();
                                }
                            }

                    )
                    .setNegativeButton(getString(R.string.No),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    JellyApp.trackEvent(ProfileActivity.this, R.string.category_event_button, R.string.action_click, R.string.event_cancel_logout);
                                }
                            }).show();

        }

    }

    /**
     * When isOwnProfile() is true the button is left untouched. When signed in, the button is
     * shown only if isSelected() is non-null. When signed out, it is always shown so a tap can
     * offer sign-in. The appear animation plays only when the button was INVISIBLE; from GONE it
     * appears without it.
     */
    private void updateFollowButton() {

        if (!isOwnProfile()) {

            if (AccountHelper.hasAccount(this)) {

                if (profile.isSelected() != null) {

                    final int visibility = buttonFollow.getVisibility();

                    buttonFollow.setVisibility(View.VISIBLE);
                    if (visibility == View.INVISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_follow_appear);
                        buttonFollow.startAnimation(animation);
                    }
                    buttonFollow.setSelected(profile.isSelected());

                    // Mirrors the selection in the drawable's level, 1 for selected and 0
                    // otherwise, with 300 ms fades set when it is a LevelListDrawable.
                    Drawable background = buttonFollow.getDrawable();
                    if (background != null) {
                        if (background instanceof LevelListDrawable) {
                            ((LevelListDrawable) background).setEnterFadeDuration(300);
                            ((LevelListDrawable) background).setExitFadeDuration(300);
                        }
                        background.setLevel(profile.isSelected() ? 1 : 0);
                        background.jumpToCurrentState();
                    }
                }
            } else {

                final int visibility = buttonFollow.getVisibility();

                buttonFollow.setVisibility(View.VISIBLE);
                if (visibility == View.INVISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_follow_appear);
                    buttonFollow.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Finds each tab fragment by the tag the adapter derives from viewPager's id and the page
     * index. It puts each one back into the adapter and sets this activity again as its scroll and
     * click listener. Every fragment found must be a BaseProfileFragment; pages with no fragment
     * are skipped.
     */
    private void restoreTabFragments() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            String fragmentName = pagerAdapter.makeFragmentName(viewPager.getId(), i);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
            if (fragment != null) {
                pagerAdapter.putFragment(i, (ProfileScrollListener) fragment);
                ((BaseProfileFragment) fragment).setScrollListener(ProfileActivity.this);
                ((BaseProfileFragment) fragment).setProfileClickListener(ProfileActivity.this);
            }
        }
    }

    /**
     * Alpha is 255 times translationY over maxHeaderTranslation, both zero or negative. At rest
     * the translation is 0 and the toolbar is transparent; fully collapsed gives 255. With a max
     * of -196 and a translation of -98, the alpha is 127.
     */
    final void updateToolbarAlpha() {
        int baseColor = getResources().getColor(R.color.blue_calrevel);
        final int color = Color.argb((int) (255 * (headerView.getTranslationY() / maxHeaderTranslation)), Color.red(baseColor),
                Color.green(baseColor), Color.blue(baseColor));
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // unused

    }

    /**
     * Returns how far the list has scrolled, in pixels, for onPageScroll. A ListView is measured
     * with headerHeight, a HeaderGridView with the grid's vertical spacing, and any other type
     * gives 0.
     */
    public int getListScrollOffset(AbsListView list) {
        if (list instanceof ListView) {
            return ViewAnimations.getListScrollY((ListView) list, headerHeight);
        } else if (list instanceof HeaderGridView) {
            return ((HeaderGridView) list).computeScrollOffset(getResources().getDimensionPixelSize(R.dimen.score_grid_vertical_spacing));
        }
        return 0;
    }

    /**
     * Tells the newly shown tab where the header's bottom edge now sits, which is its height plus
     * its negative translation. A 300 px header at -100 passes 200. Pages not yet in the adapter's
     * array are skipped.
     */
    @Override
    public void onPageSelected(int position) {

        android.support.v4.util.SparseArrayCompat<ProfileScrollListener> fragments = pagerAdapter.getFragments();
        if (fragments != null) {

            ProfileScrollListener listener = fragments.get(position);
            if (listener != null) {

                listener.onHeaderScrollChanged((int) (headerView.getHeight() + headerView.getTranslationY()));
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // unused

    }

    /**
     * Called by tab fragments as their lists scroll.
     */
    @Override
    public void onPageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                          int totalItemCount, int previousPageIndex, int previousPageScroll) {

        // Only events whose previousPageIndex equals viewPager.getCurrentItem() move the header.
        if (viewPager.getCurrentItem() == previousPageIndex) {
            // Clamps the negated scroll offset into the range from maxHeaderTranslation to 0. With
            // a max of -196, an offset of 50 gives -50 and an offset of 500 gives -196.
            float ty = Math.min(Math.max(-getListScrollOffset(view), maxHeaderTranslation), 0);
            // A previousPageScroll of 0 animates the header into place. Otherwise the header,
            // shadow, cover and toolbar follow the list directly, frame by frame.
            if (previousPageScroll == 0) {
                animateHeaderTranslation(ty);
            } else {
                headerView.setTranslationY(ty);
                shadowView.setTranslationY(ty);
                imageViewCover.setCurrentTranslation((int) ty);
                updateToolbarAlpha();
            }
        }
    }

    @Override
    public void onHeaderScrollChanged(int value) {

        // unused
    }

    /**
     * Stores the loaded artist, schedules a notification with its name and song count, and
     * rebinds, building tabs only when the pager has no adapter yet. It then hides progress,
     * refreshes the menu and reports the page view.
     */
    @Override
    public void onLoaded(Artist artist) {
        profile = artist;
        NotificationScheduler.scheduleNotification(this, 2, artist.getName(), artist.getSongsCount() + "");
        loadProfile(viewPager.getAdapter() == null);
        ViewAnimations.fadeOut(progressTop);
        invalidateOptionsMenu();
        showPremiumCongrats();
    }

    @Override
    public void onUserLoaded(User user) {

        profile = user;
        // Tabs are built only when viewPager.getAdapter() returns null. Otherwise the existing tabs are
        // kept.
        loadProfile(viewPager.getAdapter() == null);
        // The rest matches onLoaded: hide progress, recheck menu items and report the view.
        ViewAnimations.fadeOut(progressTop);
        invalidateOptionsMenu();
        showPremiumCongrats();
    }

    /**
     * Shows the message and hides progress; profile and everything already bound stay as they
     * were.
     */
    @Override
    public void onError(String errorMessage) {

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        ViewAnimations.fadeOut(progressTop);
    }

    /**
     * Slides progressBottom up by 1.5 times its height (40 px gives -60 px). hideBottomProgress
     * slides it back to 0.
     */
    public void showBottomProgress() {

        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-progressBottom.getHeight() * 1.5f)
                .start();
    }

    /**
     * Returns progressBottom to its resting translation of 0 over 300 ms.
     */
    public void hideBottomProgress() {

        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .start();
    }

    /**
     * Opens another ProfileActivity with the clicked profile under the profile extra, which
     * showLoginDialog reads first. It uses a shared-element transition on the clicked image.
     */
    @Override
    public void onProfileClick(ProfileDisplayer profile, ImageView view) {

        ActivityLauncher.startActivityWithTransition(this,
                new Intent(this, ProfileActivity.class).putExtra("profile", profile),
                getString(R.string.transition_profile_avatar), view);
    }

    /**
     * Handles user load failures the same way onError handles artist ones.
     */
    @Override
    public void onUserError(String errorMessage) {

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        ViewAnimations.fadeOut(progressTop);
    }

    /**
     * True only when signed in and profile is a User whose id is the current user id. A null
     * profile gives false.
     */
    public boolean isOwnProfile() {

        boolean correctUser = false;
        if (AccountHelper.hasAccount(this)) {

            String currentUserId = AccountHelper.getUserId(this);
            if (profile != null && profile instanceof User && currentUserId.equals(((User) profile).getUserId())) {
                correctUser = true;
            }

        }
        return correctUser;
    }

    /**
     * Reads the action bar height from the theme on the first call and caches it. A theme value of
     * 0 is read again on every call.
     */
    public int getActionBarSize() {
        if (actionBarSize == 0) {
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            actionBarSize = typedArray.getDimensionPixelOffset(0, 0);
            typedArray.recycle();
        }
        return actionBarSize;
    }

    /**
     * When signed in, flips the follow state, with null counting as not followed so the first tap
     * follows. It redraws the button at once, then sends the matching follow or unfollow request
     * and records the event. A profile that is not a User is cast to Artist. When signed out, it
     * shows the sign-in prompt instead.
     */
    public void onButtonFollowClick(View view) {

        if (AccountHelper.hasAccount(this)) {

            final boolean selected = profile.isSelected() == null ? true : !profile.isSelected();

            profile.setSelected(selected);

            updateFollowButton();

            if (profile instanceof User) {
                if (selected) {

                    JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_profile_follow_user);
                    followService.followUser((User) profile);

                } else {
                    JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_profile_unfollow_user);
                    followService.unfollowUser((User) profile);

                }
            } else {

                if (selected) {
                    followService.followArtist((Artist) profile);
                    JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_profile_follow_artist);
                } else {
                    followService.unfollowArtist((Artist) profile);
                    JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_profile_unfollow_artist);
                }
            }
        } else {

            AuthFragment.displayWithMessage(this, getString(R.string.To_follow_someone_you_must_be_logged_in));
        }
    }

    /**
     * Inflates every item; onPrepareOptionsMenu then removes those that do not apply.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    /**
     * Drops this activity as listener of both loaders created in onCreate.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (artistProfileLoader != null) {
            artistProfileLoader.setListener(null);
        }
        if (userProfileLoader != null) {
            userProfileLoader.setUserListener(null);
        }

    }

    /**
     * Share, logout and cancel-premium report the click as handled. Cancel sends the unsubscribe
     * request for the current user id and shows its notice without waiting for a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean keep;
        switch (item.getItemId()) {

            case R.id.action_share:
                JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_actionbar_profile_share);
                shareProfile();
                keep = true;
                break;

            case R.id.action_logout:
                JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_actionbar_profile_logout);
                confirmLogout();
                keep = true;
                break;

            case R.id.cancel_premium:
                premiumService.unsubscribe(AccountHelper.getUserId(this));
                Toast.makeText(this, getString(R.string.Cancellation_was_sent_can_use_premium_until_the_end), Toast.LENGTH_LONG).show();
                keep = true;

                break;
            default:
                keep = super.onOptionsItemSelected(item);
                break;
        }

        return keep;
    }

    /**
     * Logout and cancel_premium stay only for the signed-in user's own User profile, and
     * cancel_premium also requires premium. Share stays only with a non-empty getWebUrl().
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!(profile instanceof User) || !AccountHelper.isCurrentUser(this, (User) profile)) {

            menu.removeItem(R.id.action_logout);
        }
        if (profile == null || TextUtils.isEmpty(profile.getWebUrl())) {

            menu.removeItem(R.id.action_share);
        }

        if (!SkuAccessHelper.hasPremium(this) || !(profile instanceof User)
                || !AccountHelper.isCurrentUser(this, (User) profile)) {

            menu.removeItem(R.id.cancel_premium);
        }

        return true;
    }

    /**
     * Saves profile so bindProfile can restore it. A null profile makes the recreated activity
     * read the intent again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable("profile", profile);

    }

    @Override
    protected void onStart() {

        super.onStart();

        // Comes before showPremiumCongrats uses apiClient. onStop makes its deepLinkUri call
        // before apiClient.disconnect().
        apiClient.connect();

        showPremiumCongrats();

    }

    /**
     * Ends the indexing view only when showPremiumCongrats set deepLinkUri, then disconnects the
     * client that onStart connected.
     */
    @Override
    protected void onStop() {

        super.onStop();

        if (deepLinkUri != null) {
            AppIndex.AppIndexApi.viewEnd(apiClient, this, deepLinkUri);
        }

        apiClient.disconnect();
    }
}
