/*
 * Lists a songbook's scores, with an optional offline header and a trailing delete row. The
 * adapter keeps the score list by reference, and setScores swaps it out. The delete row's view
 * reports confirmation back to this adapter, which passes it on to the SongbookAdapterListener.
 * Each score row's own delete button gets a DeleteClickListener for its score. The header's
 * buttonWant gets an OfflineButtonListener. Whether the header shows is decided by the two premium
 * checks.
 */
package com.calrevel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.view.DeleteConfirmListener;
import com.calrevel.ui.view.DeleteSongbookItemView;
import com.calrevel.utils.SkuAccessHelper;

import java.util.List;

/**
 * Rows, with the header: [offline header][score...][delete button]. Without it: [score...][delete
 * button]. View types are 0 header, 1 score, 2 delete. Example: 3 scores with the header gives 5
 * rows, with the delete button at 4.
 */
public class SongbookContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteConfirmListener {

    /**
     * Used for the premium checks and for event tracking. Rows are inflated with the parent's
     * context.
     */
    Context context;

    /**
     * May be null, in which case delete confirmations are dropped.
     */
    SongbookAdapterListener listener;

    List<Score> scores;

    public SongbookContentAdapter(Context context, List<Score> scores){
        this.context = context;
        this.scores = scores;
    }

    public void setListener(SongbookAdapterListener listener){
        this.listener = listener;
    }

    public void setScores(List<Score> scores){
        this.scores = scores;
        // A full refresh is used because the row count and every row offset can change together.
        notifyDataSetChanged();
    }

    /**
     * Queried on every call, not cached. The premium state must not change between getItemCount
     * and binding, or the row offsets go out of step.
     */
    public boolean shouldShowHeader(){
        // The header shows only when neither AccountHelper nor SkuAccessHelper reports premium.
        return !AccountHelper.isPremium(context) && !SkuAccessHelper.hasPremium(context);
    }

    public boolean isEmpty(){
        // Treats a null list and an empty list the same way, matching the 0 that getItemCount
        // returns for both.
        return scores == null || scores.isEmpty();
    }

    @Override
    public void onDeleteConfirmed() {
        if (listener != null) listener.onDeleteConfirmed();
    }

    @Override
    public int getItemCount() {
        int ret = scores == null ? 0 : scores.size();
        // An empty list shows nothing, not even the header or delete button.
        if (ret > 0){
            ret += 1; // + delete button
            if (shouldShowHeader())
                ret += 1; // + offline header
        }
        // Example: with premium, 3 scores give 4 rows and the delete button at 3. 0 scores give 0
        // rows whatever the premium state.
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses scores without a null check, so it must only be reached when getItemCount was
        // non-zero.
        if (shouldShowHeader()){
            if (position == 0){
                return 0;
            }
            // With the header and 3 scores, rows 1 to 3 are scores and position 4 (3 + 1) is the
            // delete row.
            if (position == scores.size() + 1){
                return 2;
            }
            return 1;
        } else if (position == scores.size()){
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            // The header and delete rows need nothing per bind, because their listeners are
            // attached when their holders are created.
            case 0:
                break;
            case 1:
                // With the header, row 1 is score 0, so one is subtracted.
                final Score score = shouldShowHeader() ? scores.get(position - 1) : scores.get(position);
                ((ScoreViewHolder) holder).bindScore(score);
                // The delete listener is replaced on every bind, so a recycled row deletes the
                // score it now shows.
                ButterKnife.findById(holder.itemView, R.id.buttonDelete).setOnClickListener(new DeleteClickListener(this, score));
                break;
            case 2:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 0, 1 or 2, but getItemViewType returns only
        // those three.
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mysongbook_score_header_premium, parent, false);
                // The header's button is wired once here, not on bind, since the header has no
                // per-row data.
                ButterKnife.findById(view, R.id.buttonWant).setOnClickListener(new OfflineButtonListener(this));
                // Tracked each time a header holder is created, not each time it is shown.
                JellyApp.trackEvent(context, "view offline button", new String[][]{{"btn offline displayed", "yes"}});
                holder = new HeaderViewHolder(this, view);
                break;
            case 1:
                holder = new ScoreViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mysongbook_score_list_item, parent, false));
                break;
            case 2:
                DeleteSongbookItemView deleteView = (DeleteSongbookItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.button_delete_songbook, parent, false);
                // The delete row reports confirmation to this adapter's onDeleteConfirmed, which
                // forwards it to the listener.
                deleteView.setListener(this);
                holder = new DeleteViewHolder(this, deleteView);
                break;
        }

        return holder;
    }

}
