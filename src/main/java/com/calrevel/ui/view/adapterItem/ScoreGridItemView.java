/*
 * Card that shows one score in a grid and handles its actions. After inflation the child views are
 * bound. setScore then fills the texts, instrument icon and DMCA marker, loads the cover and
 * uploader avatar through the shared ImageLoader, and shows or hides the uploader row. The avatar
 * and the overflow button read the stored score: the avatar opens the uploader's profile, and the
 * overflow button opens a popup menu whose items this view handles itself (share, add to songbook,
 * play, artist, user). Each action is logged with JellyApp.trackEvent. When enabled, a spring
 * grows the card to full size once it is attached.
 */
package com.calrevel.ui.view.adapterItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.ShareDialogFragment;
import com.calrevel.ui.fragment.songbook.AddScoreToSongbookDialogFragment;
import com.calrevel.ui.view.InstrumentIconView;
import com.calrevel.utils.ActivityLauncher;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ScoreGridItemView extends CardView implements PopupMenu.OnMenuItemClickListener {


    // -----------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR

    public ScoreGridItemView(Context context) {
        this(context, null);
    }

    public ScoreGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES

    boolean animatedOnAttach = false;
    /**
     * Score currently shown. The click handlers dereference it directly, so setScore must run
     * before the card can be tapped.
     */
    Score score;

    /**
     * The placeholder avatar is shown for an empty URL, while loading and on failure. Avatars are
     * cached on disk but not in memory, and fade in when shown.
     */
    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_user_avatar_placeholder)
            .showImageOnFail(R.drawable.ic_user_avatar_placeholder)
            .showImageOnLoading(R.drawable.ic_user_avatar_placeholder)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .displayer(new FadeInDisplayer())
            .build();

    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.artist_name)
    TextView textViewArtistName;
    @Bind(R.id.song_name)
    TextView textViewSongName;
    @Bind(R.id.textViewVisibility)
    TextView textViewVisibility;
    @Bind(R.id.imageAvatar)
    ImageView imageViewAvatar;
    @Bind(R.id.textViewUsername)
    TextView textViewUsername;
    @Bind(R.id.instruImageView)
    InstrumentIconView instrumentIconView;
    @Bind(R.id.userContainer)
    View userContainer;
    @Bind(R.id.dmcaCacheView)
    TextView textViewDmca;


    // -----------------------------------------------------------------------------------------------------------------
    // CALLBACK

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation runs only if it was requested and the card was already scaled to zero on
        // both axes. Otherwise nothing happens, and the flag stays set for the next attach.
        if (animatedOnAttach && getScaleX() == 0 && getScaleY() == 0) {
            SpringSystem springSystem = SpringSystem.create();
            Spring spring = springSystem.createSpring();
            // Each spring update copies the current value to both axes, so the card scales evenly
            // as the spring moves toward 1.
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float val = (float) spring.getCurrentValue();
                    setScaleX(val);
                    setScaleY(val);
                }
            });

            spring.setEndValue(1);
            // Clearing the flag keeps a later detach and reattach, such as a recycled grid cell,
            // from replaying the grow animation.
            animatedOnAttach = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until inflation has finished, because the children do not exist
        // before then; until then every bound field is null.
        ButterKnife.bind(this);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // PUBLIC API

    public void setAnimatedOnAttach(boolean animatedOnAttach) {
        this.animatedOnAttach = animatedOnAttach;
    }

    public void setScore(Score score) {
        // The comparison is by identity. Passing the same instance again skips all work, so
        // changes made inside that object are not shown until a different score is set.
        if (this.score == score) {
            return;
        }
        this.score = score;

        // INVISIBLE rather than GONE, so the DMCA label keeps its space and the layout does not
        // shift between scores.
        textViewDmca.setVisibility(score.isDmcaKiller() ? View.VISIBLE : View.INVISIBLE);
        textViewArtistName.setText(score.getArtistName());
        textViewVisibility.setText(score.getViewsText());
        // Drop the previous cover so a recycled card does not briefly show the image of the score
        // it showed before.
        if (imageView.getDrawable() != null) {
            imageView.setImageBitmap(null);
        }
        // Cancel any load still pending for this ImageView, so an earlier score's cover cannot
        // land after the new one.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        // Dark text while the cover loads, white text once it is shown or has failed
        ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        textViewArtistName.setTextColor(Color.BLACK);
                        textViewSongName.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        textViewArtistName.setTextColor(Color.WHITE);
                        textViewSongName.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        textViewArtistName.setTextColor(Color.WHITE);
                        textViewSongName.setTextColor(Color.WHITE);
                    }

                    // A cancelled load leaves the text colour as it was set by the last callback.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }
        );
        textViewSongName.setText(score.getSongName());
        instrumentIconView.setScore(score);

        // Reset the avatar first, so a card that had a user shows no stale face if the new score's
        // avatar is slow or missing.
        imageViewAvatar.setImageResource(R.drawable.ic_user_avatar_placeholder);
        if (score.getUser() != null) {
            userContainer.setVisibility(VISIBLE);
            textViewUsername.setText(score.getUser().getUserName());
            // Cancel any avatar load still pending from the previous score before starting the new
            // one.
            ImageLoader.getInstance().cancelDisplayTask(imageViewAvatar);
            ImageLoader.getInstance().displayImage(score.getUser().getAvatarUrl(), imageViewAvatar, avatarOptions);
        } else {
            // GONE removes the uploader row from the layout when the score has no user.
            userContainer.setVisibility(GONE);
        }
    }


    // -----------------------------------------------------------------------------------------------------------------
    // BUTTONS LISTENERS

    @OnClick(R.id.imageAvatar)
    public void onImageAvatarClick(View view) {
        // A tap on the avatar does nothing when the score has no user, so no profile is opened and
        // no event is logged.
        if (score.getUser() != null) {
            openUserProfile();
            JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_item_user);
        }
    }

    @OnClick(R.id.buttonMenuMore)
    public void onButtonMoreClick(View view) {
        // The popup is anchored to the tapped button and built fresh from the menu resource on
        // each tap.
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.score_grid_item_menu);
        // Items are pruned per score: scores without a user lose the user entry, and DMCA-flagged
        // scores lose play and add-to-songbook.
        if (score.getUser() == null) {
            popupMenu.getMenu().removeItem(R.id.action_go_to_user);
        }
        if (score.isDmcaKiller()) {
            popupMenu.getMenu().removeItem(R.id.action_play);
            popupMenu.getMenu().removeItem(R.id.action_add_to_songbook);
        }
        // Item taps come back to onMenuItemClick on this view, which acts on the score stored now.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();

        JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_item_submenu);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // MENU MORE

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every path returns true, so the menu treats every tap as handled, including ids that
        // match no case.
        switch (item.getItemId()) {
            case R.id.action_share:
                JellyApp.trackEvent(getContext(), R.string.category_event_button,
                        R.string.action_click,
                        R.string.event_score_item_submenu_share);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // This cast requires the card's context to be a FragmentActivity; the share dialog
                // is attached to its support fragment manager.
                FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                new ShareDialogFragment().showShareDialog(score, fm);
                break;

            case R.id.action_add_to_songbook:
                JellyApp.trackEvent(getContext(), R.string.category_event_button,
                        R.string.action_click,
                        R.string.event_score_item_submenu_add_to_songbook);
                addToSongbook();
                break;

            case R.id.action_play:
                // A DMCA-flagged score only shows a long toast and logs no event, even if play was
                // reached without the menu pruning above.
                if (score.isDmcaKiller()) {
                    Toast.makeText(getContext(), R.string.sheet_music_removed, Toast.LENGTH_LONG).show();
                    break;
                }
                JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_score_item_submenu_play);
                score.openInApp(getContext());
                break;

            case R.id.action_go_to_artist:
                JellyApp.trackEvent(getContext(),
                        R.string.category_event_button,
                        R.string.action_click,
                        R.string.event_score_item_submenu_go_artist);
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                // ProfileActivity receives the artist id under the key "artistId", while
                // openUserProfile uses the key "profile".
                intent.putExtra("artistId", score.getArtistId());
                getContext().startActivity(intent);
                break;

            case R.id.action_go_to_user:
                JellyApp.trackEvent(getContext(), R.string.category_event_button,
                        R.string.action_click,
                        R.string.event_score_item_submenu_go_user);
                openUserProfile();
                break;
        }
        return true;
    }


    // -----------------------------------------------------------------------------------------------------------------
    // USER

    private void openUserProfile() {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        // The whole user object is passed as the "profile" extra.
        intent.putExtra("profile", score.getUser());

        // With an Activity context, the avatar is used as a shared element under the
        // profile-avatar transition name. Any other context starts the activity without a
        // transition.
        if (getContext() instanceof Activity) {
            ActivityLauncher.startActivityWithTransition(((Activity) getContext()),
                    intent,
                    getContext().getString(R.string.transition_profile_avatar),
                    imageViewAvatar);
        } else {
            getContext().startActivity(intent);
        }
    }


    // -----------------------------------------------------------------------------------------------------------------
    // SONGBOOK

    private void addToSongbook() {
        // With an account, the songbook picker dialog is shown. Without one, the auth screen is
        // shown with a message saying a connection is needed.
        if (AccountHelper.hasAccount(getContext())) {
            AddScoreToSongbookDialogFragment addScoreToSongbookFragment = AddScoreToSongbookDialogFragment
                    .newInstance(score);

            // Both branches act only when the context is a FragmentActivity; otherwise the tap has
            // no effect.
            if (getContext() instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                addScoreToSongbookFragment.show(manager, AddScoreToSongbookDialogFragment.class.getName());
            }
        } else {
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) getContext();
                AuthFragment.displayWithMessage(activity, getContext().getString(R.string.you_must_be_connected_to_add_a_score_to_a_songbook));
            }
        }
    }
}
