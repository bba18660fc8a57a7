/*
 * Shows the header of a score: title, artist, cover, publisher line with avatar, comment and like
 * counts. It also hosts selectors for display mode (staff, tab, both), practice mode (listen,
 * learning, hero) and tracks versus videos. onFinishInflate binds the child views and builds the
 * image options first. The caller must then call setListener and setScore before the header is
 * used. Listener-backed taps and updateLikeButtons read those fields without null checks. Practice
 * and display choices are posted on the bus and mirrored in button selection state. Learning and
 * hero mode are gated by the user's access level.
 */
package com.calrevel.ui.score;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.AppConfig;
import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PracticeModeEvent;
import com.calrevel.bus.event.DisplayModeEvent;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.display.FadeInDisplayer;
import com.calrevel.utils.display.RoundedDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of the score screen. Taps that need outside work go to the ScoreActionListener. Mode
 * changes are posted on the event bus as PracticeModeEvent or DisplayModeEvent values.
 */
public class ScoreHeaderView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Every field annotated with Bind is null until ButterKnife.bind runs in onFinishInflate.
     */
    @Bind(R.id.buttonLike)
    Button buttonLike;
    @Bind(R.id.buttonDislike)
    Button buttonDislike;
    @Bind(R.id.buttonComment)
    Button buttonComment;
    @Bind(R.id.bt_tab)
    ImageButton buttonTab;
    @Bind(R.id.bt_both)
    ImageButton buttonTabStaff;
    @Bind(R.id.bt_staff)
    ImageButton buttonStaff;
    @Bind(R.id.displayModeContainer)
    View displayModeContainer;
    @Bind(R.id.textViewUsername)
    TextView textViewUsername;
    @Bind(R.id.textViewArtist)
    TextView textViewArtist;
    @Bind(R.id.textViewTitle)
    TextView textViewTitle;
    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.imageViewAvatar)
    ImageView imageViewUsername;
    @Bind(R.id.textViewPitchLevel)
    TextView textViewPitchLevel;
    @Bind(R.id.textViewVideos)
    TextView textViewVideo;
    @Bind(R.id.buttonPrint)
    ImageButton buttonPrint;
    @Bind(R.id.practiceModeContainer)
    View practiceModeContainer;
    @Bind(R.id.btn_hero_mode)
    ImageButton buttonHeroMode;
    @Bind(R.id.btn_listen_mode)
    ImageButton buttonListenMode;
    @Bind(R.id.btn_learning_mode)
    ImageButton buttonLearningMode;
    @Bind(R.id.pitchContainer)
    View pitchContainer;
    @Bind(R.id.tabsLayout)
    LinearLayout tabsLayout;
    @Bind(R.id.progressBarPrint)
    CircularProgressBar progressBarPrint;
    @Bind(R.id.buttonVideos)
    Button buttonVideo;
    @Bind(R.id.buttonTracks)
    Button buttonTracks;
    /**
     * Receives like, dislike, comment, print, pitch and tracks/videos taps. Handlers call it
     * directly, so it must be set before any of those buttons can be tapped.
     */
    private ScoreActionListener listener;
    /**
     * Set only through setScore. updateLikeButtons dereferences it, so it must be non-null before
     * that method is called from outside.
     */
    Score score;
    DisplayImageOptions imageOptions;
    DisplayImageOptions avatarOptions;
    /**
     * true means the tracks tab is active. isShowingVideos returns its negation, so exactly one of
     * buttonVideo and buttonTracks ends up selected.
     */
    boolean showingTracks;

    /**
     * None of the constructors touches child views. Binding and option setup happen only in
     * onFinishInflate, so this view has to be inflated from a layout that contains its children.
     */
    public ScoreHeaderView(Context context) {
        super(context);
    }

    public ScoreHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listen mode is preselected, matching PracticeModeEvent code 0, before any mode event has
     * been posted. Cover images show a placeholder while loading, cache in memory only and get 2
     * dp rounded corners. Avatars cache on disk only and fade in.
     */
    private void initOptions() {
        buttonListenMode.setSelected(true);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_cover)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new RoundedDisplayer(DensityUtils.dpToPx(2), DensityUtils.dpToPx(2)))
                .build();
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInDisplayer())
                .build();
    }


    /**
     * Does nothing when score is null. The comment count is concatenated with an empty string so
     * that setText gets text rather than an int, which TextView would treat as a string resource
     * id.
     */
    private void updateScoreViews() {
        if (score != null) {
            textViewTitle.setText(score.getSongName());
            textViewArtist.setText(score.getArtistName());
            ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView, imageOptions);
            buttonComment.setText(score.getCommentsCount() + "");
            if (score.getUser() != null) {
                // The prefix comes from resources, and the user name is appended after it. The
                // span starts at the prefix length, so only the name is enlarged. For example, a
                // 12-character prefix plus the name "ana" gives a 15-character string, and the
                // span covers positions 12 to 15 at 1.5 times the size.
                String username = getContext().getString(R.string.publish_by_line_break);
                String user = username + score.getUser().getUserName();
                RelativeSizeSpan sps = new RelativeSizeSpan(1.5f);
                SpannableString sp = new SpannableString(user);
                sp.setSpan(sps, username.length(), user.length(), 0);
                textViewUsername.setText(sp);

                ImageLoader.getInstance().displayImage(score.getUser().getAvatarUrl(), imageViewUsername, avatarOptions);
            }
            // A video-only score hides the display-mode, tabs and practice-mode areas and leaves
            // textViewVideo visible. Any other score hides textViewVideo instead, and also hides
            // the pitch controls when the build flavor is "ukulele".
            if (score.isVideoOnly()) {
                displayModeContainer.setVisibility(View.GONE);
                tabsLayout.setVisibility(View.GONE);
                practiceModeContainer.setVisibility(View.GONE);
            } else {
                textViewVideo.setVisibility(View.GONE);
                if ("ukulele".equals(AppConfig.FLAVOR)) {
                    pitchContainer.setVisibility(View.GONE);
                }
            }
            // These run last, so the like counts and the showingTracks value set by setScore are
            // reflected after the other views are filled.
            updateLikeButtons();
            updateTrackButtons();
        }
    }

    // Access level 4 allows the mode but still shows the pricing popup
    private boolean ensureLearningMode() {
        // Access level 1 grants the mode with no popup. Level 4 grants it and shows the pricing
        // popup with true. Every other level shows the popup with false and refuses. The cast
        // requires the view's context to be an AppCompatActivity whenever the level is not 1.
        switch (SkuAccessHelper.getAccessLevelNoCache(getContext())) {
            case 1:
                return true;
            case 4:
                PricingFragment.showPremiumPopupResourceWeek(
                        getContext(), ((AppCompatActivity) getContext()).getSupportFragmentManager(),
                        R.string.Learning_Mode, true);
                return true;
            default:
                PricingFragment.showPremiumPopupResourceWeek(
                        getContext(), ((AppCompatActivity) getContext()).getSupportFragmentManager(),
                        R.string.Learning_Mode, false);
                return false;
        }
    }

    private boolean ensurePracticeMode() {
        // Follows the same rule as ensureLearningMode, with the Practice_mode title, but reads the
        // level through getAccessLevelDirect instead of getAccessLevelNoCache.
        switch (SkuAccessHelper.getAccessLevelDirect(getContext())) {
            case 1:
                return true;
            case 4:
                PricingFragment.showPremiumPopupResourceWeek(
                        getContext(), ((AppCompatActivity) getContext()).getSupportFragmentManager(),
                        R.string.Practice_mode, true);
                return true;
            default:
                PricingFragment.showPremiumPopupResourceWeek(
                        getContext(), ((AppCompatActivity) getContext()).getSupportFragmentManager(),
                        R.string.Practice_mode, false);
                return false;
        }
    }


    /**
     * The codes match the DisplayModeEvent values posted by the tap handlers: 0 is both, 1 is staff, 2
     * is tab. Any other value clears all three buttons.
     */
    public void updateModeButtons(int which) {
        buttonStaff.setSelected(which == 1);
        buttonTab.setSelected(which == 2);
        buttonTabStaff.setSelected(which == 0);
    }

    public boolean isShowingTracks() {
        return showingTracks;
    }

    /**
     * The int is turned into text before setText for the same resource-id reason as the comment
     * count.
     */
    public void setPitchLevel(int value) {
        textViewPitchLevel.setText(value + "");
    }

    public boolean isShowingVideos() {
        return !showingTracks;
    }

    public void updateLikeButtons() {
        // Selection marks the user's current vote. The counts use String.valueOf so they are shown
        // as text, not looked up as resource ids.
        buttonLike.setSelected(score.isLiked());
        buttonDislike.setSelected(score.isDisliked());
        buttonLike.setText(String.valueOf(score.getLikeCount()));
        buttonDislike.setText(String.valueOf(score.getDislikeCount()));
    }

    public void updateTrackButtons() {
        buttonVideo.setSelected(isShowingVideos());
        buttonTracks.setSelected(isShowingTracks());
    }


    @OnClick(R.id.buttonComment)
    public void onButtonCommentClick(View view) {
        // The tapped view is passed on so the listener can use it, for example as an anchor.
        listener.onCommentClick(view);
    }

    @OnClick(R.id.buttonDislike)
    public void onButtonDislikeClick() {
        listener.onDislikeClick();
    }

    @OnClick(R.id.btn_hero_mode)
    public void onButtonHeroModeClick() {
        // The screen is tracked before the access check, so a tap is tracked even when access is
        // refused and the mode does not change.
        JellyApp.trackScreen(getContext(), "practice");
        if (ensurePracticeMode()) {
            // PracticeModeEvent codes are 0 for listen, 1 for learning and 2 for hero. The buttons are
            // reselected only when access is granted.
            BusProvider.getBus().post(new PracticeModeEvent(2));
            buttonHeroMode.setSelected(true);
            buttonLearningMode.setSelected(false);
            buttonListenMode.setSelected(false);
        }
    }

    @OnClick(R.id.btn_learning_mode)
    public void onButtonLearningModeClick() {
        JellyApp.trackScreen(getContext(), "learning");
        if (ensureLearningMode()) {
            BusProvider.getBus().post(new PracticeModeEvent(1));
            buttonHeroMode.setSelected(false);
            buttonLearningMode.setSelected(true);
            buttonListenMode.setSelected(false);
        }
    }

    @OnClick(R.id.buttonLike)
    public void onButtonLikeClick() {
        listener.onLikeClick();
    }

    @OnClick(R.id.btn_listen_mode)
    public void onButtonListenModeClick() {
        // Listen mode needs no access check: it always posts code 0 and selects only the listen
        // button.
        BusProvider.getBus().post(new PracticeModeEvent(0));
        buttonHeroMode.setSelected(false);
        buttonLearningMode.setSelected(false);
        buttonListenMode.setSelected(true);
    }

    @OnClick(R.id.modeInfo)
    public void onButtonMoreInfoClick() {
        // The dialog body is a custom layout rather than plain text. It closes via OK or by
        // cancelling.
        new MaterialDialog.Builder(getContext())
                .customView(R.layout.writing_mode_explanation, true)
                .title(R.string.Writing_mode)
                .positiveColor(getResources().getColor(R.color.blue_calrevel))
                .cancelable(true)
                .positiveText(R.string.OK)
                .show();
    }

    @OnClick(R.id.pitchInfo)
    public void onButtonPitchInfoClick() {
        new MaterialDialog.Builder(getContext())
                .content(R.string.Pitch_is_the_diminution_or_augmentation)
                .title(R.string.Pitch)
                .positiveColor(getResources().getColor(R.color.blue_calrevel))
                .cancelable(true)
                .positiveText(R.string.OK)
                .show();
    }

    @OnClick(R.id.buttonPitchLess)
    public void onButtonPitchLessClick() {
        listener.onPitchDown();
    }

    @OnClick(R.id.buttonPitchPlus)
    public void onButtonPitchPlusClick() {
        listener.onPitchUp();
    }

    @OnClick(R.id.buttonPrint)
    public void onButtonPrintClick() {
        listener.onPrintClick();
    }

    @OnClick(R.id.bt_staff)
    public void onButtonStaffClick() {
        JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_select_staff);
        // The event is posted before the local button update, and neither is gated by access. For
        // example, tapping staff posts DisplayModeEvent(1), and updateModeButtons(1) selects
        // buttonStaff and clears the other two.
        BusProvider.getBus().post(new DisplayModeEvent(1));
        updateModeButtons(1);
    }

    @OnClick(R.id.bt_tab)
    public void onButtonTabClick() {
        JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_select_tab);
        BusProvider.getBus().post(new DisplayModeEvent(2));
        updateModeButtons(2);
    }

    @OnClick(R.id.bt_both)
    public void onButtonTabStaffClick() {
        JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_select_both);
        BusProvider.getBus().post(new DisplayModeEvent(0));
        updateModeButtons(0);
    }

    @OnClick(R.id.buttonTracks)
    public void onButtonTracksClick() {
        // The flag is set before the listener runs, so a listener that calls isShowingTracks
        // during onShowTracks already sees true. The buttons are refreshed afterwards.
        showingTracks = true;
        listener.onShowTracks();
        updateTrackButtons();
    }

    @OnClick(R.id.buttonVideos)
    public void onButtonVideoClick() {
        // This mirrors onButtonTracksClick: showingTracks is cleared first, so isShowingVideos
        // returns true inside onShowVideos.
        showingTracks = false;
        listener.onShowVideos();
        updateTrackButtons();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before initOptions, because initOptions selects buttonListenMode.
        ButterKnife.bind(this);
        initOptions();
    }

    /**
     * The SeekBar callbacks take no action in this view.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setListener(ScoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * score must be non-null, because isVideoOnly is called on it right away. A video-only score
     * starts on videos and any other score starts on tracks. updateScoreViews then fills every
     * view, including the track buttons.
     */
    public void setScore(Score score) {
        this.score = score;
        if (score.isVideoOnly()) {
            showingTracks = false;
        } else {
            showingTracks = true;
        }
        updateScoreViews();
    }
}
