/*
 * The adapter and the caller share the same list: addComment appends to it and getComments returns
 * it unchanged. Each bind first decides whether the row animates, then fills in text, relative
 * time, user name and avatar. lastAnimatedPosition and animationsLocked hold the animation state.
 * Binding reads them, animateItems and setAnimationsLocked set them, and the end of any row's
 * animation changes them too.
 */
package com.calrevel.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevel.model.Comment;
import com.calrevel.scores.R;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Comments of a score in list order: avatar, author, text and age. Rows slide up and fade in the
 * first time they are bound, one after the other, until the first of them ends or the user
 * scrolls; rows bound later appear at once.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    final Context context;
    final ArrayList<Comment> comments;
    /**
     * Built once and reused for every row. The placeholder shows when the URL is null (a comment
     * without a user) and when loading fails.
     */
    final DisplayImageOptions avatarOptions;

    // Rows up to this position have run their entrance animation.
    int lastAnimatedPosition = -1;
    /**
     * Becomes true through setAnimationsLocked(true) or when any row's entrance animation ends.
     * animateItems does not clear it, so only setAnimationsLocked(false) allows animation again.
     */
    boolean animationsLocked;

    public CommentsAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_user_avatar_placeholder)
                .showImageOnFail(R.drawable.ic_user_avatar_placeholder)
                .cacheOnDisk(true)
                .displayer(new FadeInDisplayer())
                .build();
    }

    /**
     * Rebinds every row; rows bound before any entrance animation ended run theirs again. Called
     * once the screen has finished opening.
     */
    public void animateItems() {
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Locked rows are bound without animation; set once the user starts scrolling.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void addComment(Comment comment) {
        comments.add(comment);
        // The comment goes at the end, so the inserted position is the last index. It animates on
        // bind only when unlocked and past lastAnimatedPosition.
        notifyItemInserted(comments.size() - 1);
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Whether the row animates depends only on position and the shared state, never on the
        // comment's content.
        runEnterAnimation(holder.itemView, position);

        Comment comment = comments.get(position);
        holder.textViewText.setText(comment.getText());
        // When the date is null, the time text is cleared. Otherwise DateUtils formats the age
        // relative to now, for example "5 minutes ago".
        holder.textViewTime.setText(comment.getDate() == null ? null
                : DateUtils.getRelativeTimeSpanString(comment.getDate().getTime()));
        holder.textViewUser.setText(comment.getUser() == null ? null : comment.getUser().getUserName());
        // A recycled avatar view may still be loading an image for the comment it showed before,
        // so that load is cancelled before this one starts.
        ImageLoader.getInstance().cancelDisplayTask(holder.imageViewAvatar);
        ImageLoader.getInstance().displayImage(comment.getUser() == null ? null : comment.getUser().getAvatarImageUrl(),
                holder.imageViewAvatar, avatarOptions);
    }

    private void runEnterAnimation(View view, int position) {
        // Example: with lastAnimatedPosition 2, rebinding rows 0 to 2 skips the animation. Row 3
        // animates and moves the mark to 3.
        if (animationsLocked || position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;
        // 100 px below and transparent, then up into place; each row starts 20 ms after the one
        // above it.
        view.setTranslationY(100);
        view.setAlpha(0f);
        // Worked numbers: row 10 waits 200 ms and then takes 300 ms, so it settles 500 ms after
        // binding.
        view.animate()
                .translationY(0).alpha(1f)
                .setStartDelay(20 * position)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The first animation to finish locks everything. Rows bound later, even
                        // ones never animated, appear in place with no animation.
                        animationsLocked = true;
                    }
                })
                .start();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the four views once when the holder is created, so binding only sets their content.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageViewAvatar;
        final TextView textViewUser;
        final TextView textViewText;
        final TextView textViewTime;

        CommentViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.imageViewAvatar);
            textViewUser = (TextView) itemView.findViewById(R.id.textViewUsername);
            textViewText = (TextView) itemView.findViewById(R.id.text);
            textViewTime = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
