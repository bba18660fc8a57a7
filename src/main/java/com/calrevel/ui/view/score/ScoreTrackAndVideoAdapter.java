/*
 * Feeds a RecyclerView with one header row at position 0, followed by either the score's track
 * rows or its video rows. The showingTracks flag picks the list, and showTracks and showVideos
 * flip it. Because the row count depends on that flag, each switch records the old count first and
 * then hands it to notifyRowsChanged. Videos arrive in batches through addVideos. While the video
 * list is null or empty, a single message row stands in for them. View types are 0 for the header,
 * 1 for a track, 2 for a video and 3 for the message.
 */
package com.calrevel.ui.view.score;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.VideoSelectedEvent;
import com.calrevel.model.Score;
import com.calrevel.model.Track;
import com.calrevel.model.Video;
import com.calrevel.scores.R;
import com.calrevel.ui.score.MenuItemViewHolder;
import com.calrevel.ui.score.ScoreHeaderView;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.display.ContextFadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScoreTrackAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ScoreHeaderView headerView;
    /**
     * Null unless the score had non-empty tracks. In that case track mode shows no rows at all,
     * not even the header.
     */
    ArrayList<Track> tracks;
    /**
     * Null until the first addVideos or setMessage call. While it is null, the message row reads
     * as still loading.
     */
    ArrayList<Video> videos;
    Score score;
    TrackCheckListener checkCallback;
    DisplayImageOptions imageOptions;
    /**
     * When non-null, this replaces the built-in loading and no-videos texts in the message row.
     */
    String message;
    boolean showingTracks = true;

    public ScoreTrackAndVideoAdapter(ScoreHeaderView headerView, Score score) {
        this.headerView = headerView;
        headerView.setScore(score);
        this.score = score;
        if (score.hasNonEmptyTracks()) {
            this.tracks = new ArrayList<>(score.getTracks());
        }
        // A failed thumbnail load shows the logo drawable. The view is reset before each load so a
        // recycled row does not briefly show the previous video's thumbnail.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.youtube_logo)
                .resetViewBeforeLoading(true)
                .displayer(new ContextFadeInDisplayer(headerView.getContext()))
                .build();
    }

    public void showTracks() {
        if (showingTracks) {
            return;
        }
        // Read before the flag changes, because getItemCount gives a different answer for each
        // mode.
        int oldCount = getItemCount();
        showingTracks = true;
        // Video rows past the track count go, and track rows past the video rows come. With 3
        // tracks and 5 videos, positions 4 and 5 are removed (start 4, count 2).
        notifyRowsChanged(oldCount);
    }

    /**
     * Reports the move from oldCount rows to getItemCount(): the rows after the menu that both
     * counts have are changed, and the difference is inserted or removed at the end. The menu row
     * is never reported as changed, since every menu holder wraps the same headerView.
     */
    private void notifyRowsChanged(int oldCount) {
        int newCount = getItemCount();
        // For example, going from 2 rows (header plus message) to 4 after three videos arrive
        // gives changed(1, 1) and inserted(2, 2).
        if (Math.min(oldCount, newCount) > 1) {
            notifyItemRangeChanged(1, Math.min(oldCount, newCount) - 1);
        }
        if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }

    public void setCheckCallback(TrackCheckListener checkCallback) {
        this.checkCallback = checkCallback;
    }

    public void setMessage(String message) {
        // The empty batch below turns a null list into an empty one. That hides the progress bar,
        // and in video mode it refreshes the message row so the new text appears. Once videos
        // exist, the message row is gone and the text is not shown.
        this.message = message;
        addVideos(new ArrayList<Video>());
    }

    public void addVideos(ArrayList<Video> videos) {
        int oldCount = getItemCount();
        // Even an empty batch creates the list, which moves the message row from the loading state
        // to the no-videos state.
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(videos);

        // The message row turns into the first video, or into the no-videos text, and the rest of
        // the batch is inserted after the rows already shown.
        if (isShowingVideos()) {
            // In track mode the video rows are not on screen, so the display has nothing to
            // update.
            notifyRowsChanged(oldCount);
        }
    }

    public void showVideos() {
        if (!showingTracks) {
            return;
        }
        int oldCount = getItemCount();
        showingTracks = false;

        // Without videos, row 1 turns into the message row and the other track rows are removed.
        // With 4 tracks, positions 2 to 4 go (start 2, count 3). Without tracks, the menu and the
        // message row are inserted.
        notifyRowsChanged(oldCount);
    }

    public boolean isShowingVideos() {
        return !showingTracks;
    }

    @Override
    public int getItemCount() {
        // With no tracks this returns 0, so the header row is hidden too.
        if (showingTracks) {
            return tracks != null && tracks.size() > 0 ? tracks.size() + 1 : 0; // menu plus tracks
        }

        return videos != null && !videos.isEmpty() ? videos.size() + 1 : 2; // menu plus videos, or menu plus message row
    }


    @Override
    public int getItemViewType(int position) {
        // The header is always type 0. Other rows are 1 in track mode, 3 in video mode with no
        // videos, and 2 otherwise.
        if (position == 0) {
            return 0;
        }
        if (showingTracks) {
            return 1;
        } else if (videos == null || videos.isEmpty()) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // The header view got its score in the constructor, so there is nothing to bind
                // here.
                break;
            case 1:
                // Rows are offset by the header. Position 3 is track index 2, and its instrument
                // is selected only when the score is ukulele and getUkulelize() returns 2.
                boolean selectUkuleleInstrument = score.isUkulele() && (score.getUkulelize() == position - 1);
                ((TrackItemViewHolder) holder).getTrackItem().setTrack(tracks.get(position - 1), selectUkuleleInstrument);
                break;
            case 2:
                ((VideoViewHolder) holder).bindVideo(videos.get(position - 1 /* adjusting for the menu */));
                break;
            case 3:
                ((MessageHolder) holder).bindVideoState(videos);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new MenuItemViewHolder(headerView);
            case 1:
                TrackListItem trackItem = (TrackListItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.track_list_item, parent, false);
                return new TrackItemViewHolder(this, trackItem);
            case 2:
                View video = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
                return new VideoViewHolder(this, video);
            case 3:
                View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_video_list_item, parent, false);
                return new MessageHolder(this, messageView);
        }
        return null;
    }

    /**
     * Fills the single row shown in video mode when there are no videos to list.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {

        final ScoreTrackAndVideoAdapter adapter;
        @Bind(R.id.textError)
        TextView textViewMessage;
        @Bind(R.id.progress)
        CircularProgressBar progressBar;

        public MessageHolder(ScoreTrackAndVideoAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        public void bindVideoState(ArrayList<Video> videos) {
            // The spinner is shown only before any batch or message has arrived.
            progressBar.setVisibility(videos == null ? View.VISIBLE : View.GONE);

            String message = adapter.message;
            // An explicit message wins. Otherwise the text is the loading string while videos is
            // null, and the no-videos string once the list exists.
            if (message == null) {
                message = itemView.getContext().getString(videos == null ? R.string.Loading_videos : R.string.No_videos_for_this_sheet_music);
            }
            textViewMessage.setText(message);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        final ScoreTrackAndVideoAdapter adapter;
        @Bind(R.id.textViewTitle)
        TextView textViewTitle;
        @Bind(R.id.textViewView)
        TextView textViewViews;
        @Bind(R.id.imageView)
        ImageView imageView;

        public VideoViewHolder(ScoreTrackAndVideoAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }


        public void bindVideo(final Video video) {
            textViewTitle.setText(video.getTitle());
            textViewViews.setText(video.getViews());
            ImageLoader.getInstance().displayImage(video.getThumbnailUrl(), imageView, adapter.imageOptions);
            // The listener is replaced on every bind, so a recycled row posts the video it shows
            // now. The click posts a VideoSelectedEvent on the shared bus instead of calling the
            // adapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getBus().post(new VideoSelectedEvent(video));
                }
            });
        }
    }
}
