/*
 * Shows and posts the comments of one score, identified by scoreResUri and titled by scoreTitle.
 * onCreate takes these from the intent or from saved state, binds the views, creates a
 * CommentService that calls back through CommentListener, and asks it to load comments. Results
 * arrive in onCommentsLoaded, onPosted or onError. The adapter exists only once a list has been
 * shown, so every method that uses it outside the list setup checks it for null. The entrance
 * animation runs only on a fresh start, back slides the content away before the usual back
 * handling, and finish hands the comment count back to the caller.
 */
package com.calrevel.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.model.Comment;
import com.calrevel.rest.request.CommentListener;
import com.calrevel.rest.request.CommentService;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.CommentsAdapter;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.ViewAnimations;
import com.calrevel.utils.notification.NotificationScheduler;

import java.util.ArrayList;

public class CommentsActivity extends BaseActivity implements CommentListener {

    @Bind(R.id.editText) EditText editText;
    @Bind(R.id.buttonSend) ImageButton buttonSend;
    @Bind(R.id.llAddComment) LinearLayout llAddComment;
    @Bind(R.id.rvComments) RecyclerView recyclerView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.contentRoot) LinearLayout contentRoot;
    @Bind(R.id.progressCenter) CircularProgressBar centerProgress;
    @Bind(R.id.progress) CircularProgressBar progressBar;

    String scoreResUri;
    String scoreTitle;
    /**
     * Read from the extra arg_drawing_start_location with a default of 0, and used as the vertical
     * pivot, so the content grows out of that point.
     */
    private int drawingStartLocation;
    CommentService commentsPresenter;
    CommentsAdapter adapter;

    final void animateEntrance() {
        // getHeight() is known only after layout, which is why onCreate calls this from a pre-draw
        // listener; a 56 px toolbar starts at -56 and slides to 0.
        toolbar.setTranslationY(-toolbar.getHeight());
        toolbar.animate().translationY(0).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        // Elevation stays 0 while the toolbar slides and is set back to 8 dp only when the content
        // scale finishes.
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        // The add-comment bar starts 200 px below its place and is brought back to 0 by
        // animateExit.
        llAddComment.setTranslationY(200);
        contentRoot.animate().scaleY(1).setDuration(200)
            .setInterpolator(new AccelerateInterpolator())
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewCompat.setElevation(toolbar, DensityUtils.dpToPx(8));
                    animateExit();
                }
            }).start();
    }

    /**
     * Despite its name, this runs at the end of the entrance: it starts the item animations if a
     * list is already shown and slides the add-comment bar back into view.
     */
    final void animateExit() {
        if (adapter != null) adapter.animateItems();
        llAddComment.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }

    /**
     * Each call builds a new adapter over the given list and replaces the old one. It is used by
     * onCommentsLoaded, by a restored state, and by the first posted comment when no list exists
     * yet.
     */
    private void showComments(ArrayList<Comment> comments) {
        // INVISIBLE keeps the spinner's layout space, so the list does not shift.
        centerProgress.setVisibility(View.INVISIBLE);
        adapter = new CommentsAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a user drag reaches setAnimationsLocked(true); settling and idle states
                // do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) adapter.setAnimationsLocked(true);
            }
        });
    }

    /**
     * Slides the send button right by twice its width over 400 ms, then fades the spinner in where
     * it was; showSendButton undoes both.
     */
    private void moveSendButtonAway() {
        buttonSend.animate().translationX(buttonSend.getWidth() * 2)
                .setInterpolator(new AccelerateInterpolator()).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The spinner is made transparent before it becomes visible, so it does
                        // not flash at full opacity before the fade.
                        progressBar.setAlpha(0);
                        progressBar.setVisibility(View.VISIBLE);
                        ViewAnimations.fadeIn(progressBar);
                    }
                }).start();
    }

    private void showSendButton() {
        progressBar.clearAnimation();
        buttonSend.clearAnimation();
        // A slide-out still running is stopped without its end listener, which would show the
        // spinner.
        buttonSend.animate().setListener(null).cancel();

        // The spinner fades out and is hidden only once the fade ends.
        progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }).start();
        // The button is reset to its original position at zero size, so it bounces back to full
        // size in place.
        buttonSend.setScaleX(0);
        buttonSend.setScaleY(0);
        buttonSend.setTranslationX(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(buttonSend, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(buttonSend, "scaleY", 0f, 1f));
        set.setInterpolator(new BounceInterpolator());
        set.start();
    }

    /**
     * A post succeeded: the button comes back, the keyboard is hidden, and the draft is cleared.
     */
    @Override
    public void onPosted(Comment comment) {
        showSendButton();
        DensityUtils.hideKeyboard(editText);
        editText.setText("");
        if (adapter != null) {
            adapter.addComment(comment);
            // The list scrolls to the new last item; after adding a fourth comment the count is 4,
            // so it scrolls to index 3.
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        } else {
            // No list was shown yet, so one is started with just this comment.
            ArrayList<Comment> comments = new ArrayList<>();
            comments.add(comment);
            showComments(comments);
        }
    }

    /**
     * The send button is restored so the user can try again, and the error text is shown in a long
     * toast.
     */
    @Override
    public void onError(String error) {
        showSendButton();
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * The centre spinner fades out while showComments builds a fresh adapter, replacing any list
     * restored from saved state.
     */
    @Override
    public void onCommentsLoaded(ArrayList<Comment> comments) {
        ViewAnimations.fadeOut(centerProgress);
        showComments(comments);
    }

    @Override
    public void finish() {
        // The comment count is returned as commentNumber only when a list was shown; otherwise no
        // result is set and the caller gets the default RESULT_CANCELED.
        if (adapter != null) {
            Intent intent = new Intent();
            intent.putExtra("commentNumber", adapter.getComments().size());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * The toolbar slides up and the content slides down by the screen height. The usual back
     * handling runs only when that slide ends, and overridePendingTransition(0, 0) stops the
     * system from playing its own transition on top.
     */
    @Override
    public void onBackPressed() {
        ViewCompat.setElevation(toolbar, 0);
        toolbar.animate().translationY(-toolbar.getHeight()).setDuration(200).start();
        contentRoot.animate().translationY(DensityUtils.getScreenHeight(this)).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CommentsActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    }
                }).start();
    }

    /**
     * Empty input only shakes the button. Otherwise the event is tracked, a notification is
     * scheduled with the title and the score's last path segment (x/y/123 gives 123), and the
     * button is hidden until onPosted or onError brings it back.
     */
    public void onButtonSendClick(View v) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ViewAnimations.shake(v);
        } else {
            JellyApp.trackEvent(this, R.string.category_event_button, R.string.action_click, R.string.event_send_comment);
            NotificationScheduler.scheduleNotification(this, 6, scoreTitle, Uri.parse(scoreResUri).getLastPathSegment());
            moveSendButtonAway();
            commentsPresenter.postComment(scoreResUri, editText.getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before anything touches them, and the listener is set before
        // loadComments so its result has somewhere to go.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);
        ButterKnife.bind(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        commentsPresenter = new CommentService(this);
        commentsPresenter.setListener(this);
        if (savedInstanceState != null) {
            // On recreation the title, URI, last shown list and draft text all come from the keys
            // written in onSaveInstanceState.
            scoreTitle = savedInstanceState.getString("scoreTitle");
            scoreResUri = savedInstanceState.getString("scoreResUri");
            ArrayList<Comment> comments = savedInstanceState.getParcelableArrayList("comments");
            if (comments != null) {
                showComments(comments);
            }
            editText.setText(savedInstanceState.getString("text"));
        } else {
            scoreTitle = getIntent().getStringExtra("scoreTitle");
            scoreResUri = getIntent().getStringExtra("scoreResUri");
        }
        setSupportActionBar(toolbar);
        setTitle(R.string.Comments);
        toolbar.setSubtitle(scoreTitle);
        // Loading runs on every create, including after a restore, and its result replaces the
        // restored list.
        commentsPresenter.loadComments(scoreResUri);
        // This is always read from the intent, even after a restore, because the intent stays with
        // the activity.
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        if (savedInstanceState == null) {
            // The entrance plays only on a fresh start. The listener removes itself so it fires
            // once, on the first frame after layout.
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            animateEntrance();
                            return true;
                        }
                    });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener set in onCreate and drops the service.
        commentsPresenter.setListener((CommentListener) null);
        commentsPresenter = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the same four keys that onCreate reads back; the list is saved only when an
        // adapter exists.
        outState.putString("scoreResUri", scoreResUri);
        outState.putString("scoreTitle", scoreTitle);
        if (adapter != null) outState.putParcelableArrayList("comments", adapter.getComments());
        outState.putString("text", editText.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
