/*
 * A card that shows one Activity with its description, relative time, like and comment counts, and
 * a like toggle. The constructors create the LikeManager, onFinishInflate binds the child views,
 * and setActivity triggers updateViews, which subclasses extend to fill their extra views. When an
 * account exists, a tap on like sends the like or its removal through LikeManager, changes the
 * activity locally and redraws the count and icon at once. Without an account, the tap shows a
 * message and opens the login screen instead.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Activity;
import com.calrevel.rest.request.LikeManager;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.LoginActivity;
import com.calrevel.utils.ViewAnimations;

public class ActivityBaseItemView extends CardView {

    @Bind(R.id.buttonLike) protected ImageButton buttonLike;
    @Bind(R.id.time) protected TextView textViewTime;
    @Bind(R.id.title) protected TextView textViewTitle;

    @Bind(R.id.textViewLikeCount) protected TextView textViewLikeCount;
    @Bind(R.id.textViewCommentsCount) protected TextView textViewCommentsCount;

    /**
     * Created in every constructor, so it exists before any click can reach onButtonLikeClick.
     */
    LikeManager likeClient;

    /**
     * Shared with subclasses, whose updateViews read it after calling super.
     */
    protected Activity activity;


    public ActivityBaseItemView(Context context) {
        super(context);
        initLikeClient();
    }

    public ActivityBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLikeClient();
    }

    public ActivityBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLikeClient();
    }

    private void initLikeClient() {
        likeClient = new LikeManager(getContext());
    }

    public void updateViews() {
        // A null activity leaves every view as it was.
        if (activity != null) {
            textViewTime.setText(activity.getDate().toString());
            updateLikeCounts();
            textViewTime.setText(activity.getTimeAgo(getContext()));
            textViewTitle.setText(activity.getDescription(getContext()));
            // The icon reflects whether the current context's user has liked the activity: blue
            // when liked, grey when not.
            buttonLike.setImageResource(activity.isLikedBy(getContext())?R.drawable.ic_thumb_up_blue600_36dp:R.drawable.ic_thumb_up_grey600_36dp);
        }
    }

    /**
     * Reads activity without a null check. updateViews guards it, but onButtonLikeClick calls this
     * directly. A count of zero shows empty text. Otherwise the count is passed twice, once to
     * choose the plural form and once as the format argument; for 3 likes, that is
     * getQuantityString(likes, 3, 3).
     */
    public void updateLikeCounts() {
        String likesText = activity.getLikeCount() == 0 ? "" :
                getResources().getQuantityString(R.plurals.likes, activity.getLikeCount(), activity.getLikeCount());
        textViewLikeCount.setText(likesText);

        String commentText = activity.getCommentsCount() == 0 ? "" :
                getResources().getQuantityString(R.plurals.comments, activity.getCommentsCount(), activity.getCommentsCount());
        textViewCommentsCount.setText(commentText);
    }

    @OnClick(R.id.buttonLike)
    public void onButtonLikeClick() {
        if (AccountHelper.hasAccount(getContext())) {
            // The new state is the inverse of the current one, so the same button both likes and
            // unlikes.
            boolean newState = !activity.isLikedBy(getContext());

            if (newState) {
                JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_like_activity);
                likeClient.like(activity.getResourceUri());
            } else {
                JellyApp.trackEvent(getContext(), R.string.category_event_button, R.string.action_click, R.string.event_like_activity);
                likeClient.removeRating(activity.getResourceUri());
            }
            // Both views get a scale of 1.2 when liking and 0.8 when unliking.
            ViewAnimations.pulse(buttonLike, newState ? 1.2f : 0.8f);
            ViewAnimations.pulse(textViewLikeCount, newState ? 1.2f : 0.8f);

            // The local state changes without waiting for the request, so the count and icon below
            // update immediately.
            activity.setLiked(getContext(), newState);
            updateLikeCounts();
            buttonLike.setImageResource(newState?R.drawable.ic_thumb_up_blue600_36dp:R.drawable.ic_thumb_up_grey600_36dp);
        } else {
            // Without an account nothing is sent: a long toast explains why, and LoginActivity is
            // started from this view's context.
            Toast.makeText(getContext(), getContext().getString(R.string.you_must_be_connected_for_this_feature), Toast.LENGTH_LONG).show();
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for inflation because the child views are created only then.
        ButterKnife.bind(this);
    }

    public void setActivity(Activity activity) {
        // This compares references, so passing the same object again skips the redraw. Changes
        // made to that object in place stay hidden until updateViews is called.
        if(this.activity != activity) {
            this.activity = activity;
            updateViews();
        }
    }
}
