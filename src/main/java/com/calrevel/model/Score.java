/*
 * Models one piece of sheet music that is filled by Gson from the API, stored by ORMLite in the
 * "scores" table, and passed between components as a Parcelable. It holds chord text plus
 * collections of tracks, track previews and chord previews, and the order in which the tracks
 * collection iterates defines the track indices used by selection, position and per-track array
 * methods. Selection is kept twice, as flags on each Track and as the index list selectedTracks,
 * and the select and deselect methods update both. Per-track arrays are built lazily on first
 * request and then cached. Like and dislike counters are adjusted locally or overwritten from a
 * server response.
 */
package com.calrevel.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrevel.AppConfig;
import com.calrevel.JellyApp;
import com.calrevel.database.DatabaseManager;
import com.calrevel.database.Entity;
import com.calrevel.rest.response.LikeResponse;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ChordsActivity;
import com.calrevel.ui.activity.ScoreActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "scores")
public class Score extends Entity {

	/**
	 * Used by getTrackMidis as the default instrument for the track at index ukulelize when
	 * isUkulele is true.
	 */
	public static final int MIDI_CODE_GUITAR_ACOUSTIC = 24;

	@SerializedName("tracks_preview") @ForeignCollectionField(eager = true)
	// bidirectional one-to-many for foreign objects
	Collection<TrackPreview> trackPreviews;

	/**
	 * Has no SerializedName, so Gson maps it by its field name. Its iteration order is the track
	 * index order that every index-based method relies on.
	 */
	@ForeignCollectionField(
			eager = true
	) // bidirectional one-to-many for foreign objects
	Collection<Track> tracks;

	@SerializedName("chords_preview") @ForeignCollectionField(eager = true)
	Collection<ChordPreview> chordsPreviews;

	@DatabaseField(generatedId = true) long ormid;

	@DatabaseField(foreign = true, foreignAutoRefresh = true) User user;

	@DatabaseField(columnName = "isDmcaKiller") @SerializedName("dmca")
	boolean isDmcaKiller;

	@DatabaseField String url;

	/**
	 * Not a database column, and writeToParcel skips it, so it survives neither a database reload
	 * nor a parcel round trip.
	 */
	@SerializedName("comments_count") int commentsCount;

	@DatabaseField String chords;

	@DatabaseField(
			columnName = "songbook_id",
			foreign = true,
			foreignAutoCreate = true,
			foreignAutoRefresh = true
	) Songbook songbook;

	@DatabaseField @SerializedName("dislikes_count") int dislikeCount;

	@DatabaseField @SerializedName("image") String imageUrl;

	@DatabaseField @SerializedName("artist_name") String artistName;

	@DatabaseField @SerializedName("likes_count") int likeCount;

	@DatabaseField @SerializedName("song_id") String songId;

	@DatabaseField @SerializedName("song_name") String songName;

	@DatabaseField @SerializedName("views_count") int viewsCount;

	@DatabaseField @SerializedName("artist_id") String artistId;

	@DatabaseField @SerializedName("resource_uri") String resourceUri;

	@DatabaseField(
			columnName = "topResponse",
			foreign = true,
			foreignAutoCreate = true,
			foreignAutoRefresh = true
	) TopResponse topResponse;

	/**
	 * Holds 1 for liked, -1 for disliked and 0 for neither, as read by isLiked and isDisliked.
	 */
	@DatabaseField @SerializedName("user_rating") int userRating;

	/**
	 * Holds indices into tracks in the order they were selected. It stays null until a selection
	 * method runs, and it is neither persisted nor parcelled.
	 */
	ArrayList<Integer> selectedTracks;
	/**
	 * This array and the three below are caches filled on first call by their getters. No shown
	 * method clears them, so later changes to tracks or preferences are not reflected.
	 */
	private int[] trackVolumes;
	private int[] trackMidis;
	private String[] trackID;
	private String[] trackInstruments;
	private String[] decodedTracks;



	public Score() {
	}

	/**
	 * Matches markers such as "[=Am=]" or "[\Am\]", and opening and closing characters may differ.
	 * The lazy group stops at the first closing pair, so "[=C=] text [\G\]" yields C and G
	 * separately.
	 */
	static Pattern CHORD_PATTERN = Pattern.compile(
			"\\[[=\\\\]"  // opening = or \
					+ "(.+?)" // chord name (for example, Ddim7)
					+ "[=\\\\]\\]"
	); // closing \ or = by closing ]

	/**
	 * Reads in exactly the order writeToParcel writes, so any change to one must be mirrored in
	 * the other. A parcel does not carry the parent link, so each child collection is re-pointed
	 * at this new instance after it is read.
	 */
	public Score(Parcel in) {
		this.url = in.readString();
		this.chords = in.readString();
		this.dislikeCount = in.readInt();
		this.imageUrl = in.readString();
		this.artistName = in.readString();
		this.likeCount = in.readInt();
		this.songId = in.readString();
		this.songName = in.readString();
		this.viewsCount = in.readInt();
		this.artistId = in.readString();
		this.chordsPreviews = readCollection(in, ChordPreview.CREATOR);
		if (chordsPreviews != null) {
			for (ChordPreview item : chordsPreviews) {
				item.setScore(this);
			}
		}
		this.resourceUri = in.readString();
		this.userRating = in.readInt();
		this.trackPreviews = readCollection(in, TrackPreview.CREATOR);
		this.tracks = readCollection(in, Track.CREATOR);
		if (trackPreviews != null) {
			for (TrackPreview item : trackPreviews) {
				item.setScore(this);
			}
		}
		if (tracks != null) {
			for (Track item : tracks) {
				item.setScore(this);
			}
		}
		this.user = in.readParcelable(User.class.getClassLoader());
		this.isDmcaKiller = in.readInt() == 1;
	}

	/**
	 * Counts chord previews or non-empty chord text. hasChords, by contrast, only checks chords
	 * for null.
	 */
	private boolean hasChordsContent() {
		return (chordsPreviews != null && !chordsPreviews.isEmpty())
				|| !TextUtils.isEmpty(chords);
	}

	private boolean hasTrackContent() {
		return (tracks != null && !tracks.isEmpty())
				|| (trackPreviews != null && !trackPreviews.isEmpty());
	}

	/**
	 * Links every track to this score and saves it with the given dao.
	 */
	public void saveTracks(Dao<Track, String> dao) {
		if (tracks != null) {
			for (Track item : tracks) {
				item.setScore(this);
				// A failure is printed and the loop goes on, so some tracks may be saved while
				// others are not.
				try {
					dao.createOrUpdate(item);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the first track in iteration order, or null when tracks is null or empty.
	 */
	public Track getFirstTrack() {
		if (tracks != null) {
			for (Track item : tracks) {
				return item;
			}
		}
		return null;
	}

	public void selectFirstTrack() {
		if (tracks != null) {
			for (Track item : tracks) {
				selectTrack(item);
				break;
			}
		}
	}

	/**
	 * Selects the first track flagged as default, otherwise the first track.
	 */
	public void selectDefaultTrack() {
		if (tracks != null) {
			for (Track item : tracks) {
				if (item.isDefault()) {
					selectTrack(item);
					return;
				}
			}
			// Reached only when no track is flagged default. It falls back to the first track and
			// does nothing if the collection is empty.
			selectFirstTrack();
		} else {
			selectFirstTrack();
		}
	}

	/**
	 * Counts the selected flags on the Track objects, not the entries in selectedTracks.
	 */
	public int countSelectedTracks() {
		int result = 0;
		if (tracks != null) {
			for (Track item : tracks) {
				if (item.isSelected()) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Collects up to six distinct chord names in the order they first appear. Repeats are skipped
	 * and do not count toward the limit, so "[=C=][=G=][=C=][=Am=]" gives [C, G, Am].
	 */
	public ArrayList<String> getChordNames() {
		final ArrayList<String> result = new ArrayList<String>();
		final int maxChords = 6;
		if (!TextUtils.isEmpty(chords)) {
			final Matcher matcher = CHORD_PATTERN.matcher(chords);
			int index = 0;
			while (matcher.find() && index < maxChords) {
				final String chord = matcher.group(1);
				if (!result.contains(chord)) {
					result.add(chord);
					index++;
				}
			}
		}
		return result;
	}



	/**
	 * Deletes the score row first, then its children. An SQLException stops all remaining deletes
	 * and is only printed.
	 */
	public void deleteFromDatabase() {
		try {
			DatabaseManager.getInstance().getHelper().getScoreDao().delete(this);
			if (chordsPreviews != null) {
				for (ChordPreview item : chordsPreviews) {
					DatabaseManager.getInstance().getHelper().getChordPreviewDao().delete(item);
				}
			}
			if (trackPreviews != null) {
				for (TrackPreview item : trackPreviews) {
					DatabaseManager.getInstance().getHelper().getTrackPreviewDao().delete(item);
				}
			}
			if (tracks != null) {
				for (Track item : tracks) {
					DatabaseManager.getInstance().getHelper().getTrackDao().delete(item);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public boolean isLiked() {
		return userRating == 1;
	}

	/**
	 * Moves a dislike over to a like, so the totals stay consistent. For example, 5 likes, 2
	 * dislikes and rating -1 become 6, 1 and 1. There is no check for an existing like, so each
	 * call adds one.
	 */
	public void like() {
		if (isDisliked()) {
			dislikeCount--;
		}
		userRating = 1;
		likeCount++;
	}

	public boolean hasUrl() {
		return !TextUtils.isEmpty(url);
	}

	public void dislike() {
		if (isLiked()) {
			likeCount--;
		}
		userRating = -1;
		dislikeCount++;
	}

	/**
	 * Assumes the score is currently liked, because it decrements without checking. undislike
	 * works the same way for dislikes.
	 */
	public void unlike() {
		likeCount--;
		userRating = 0;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void undislike() {
		dislikeCount--;
		userRating = 0;
	}

	public boolean isDisliked() {
		return userRating == -1;
	}

	/**
	 * True when previews arrived without the full data: chord previews with empty chord text, or
	 * track previews with no tracks.
	 */
	public boolean isIncomplete() {
		return (chordsPreviews != null && !chordsPreviews.isEmpty() && TextUtils
				.isEmpty(chords))
				|| (trackPreviews != null && !trackPreviews.isEmpty() && (tracks == null || tracks
				.isEmpty()));

	}

	/**
	 * Uses identity comparison like indexOfTrack and gives the same result. result starts at -1,
	 * so a match on the third item returns -1 → 0 → 1, plus 1, which is 2.
	 */
	public int getTrackPosition(Track track) {
		if (tracks != null) {
			int result = -1;
			for (Track item : tracks) {
				if (item == track) {
					return result + 1;
				}
				result++;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Both branches return the same string, so extra does not affect the result.
	 */
	public String getShareTitle(Context context, String extra) {
		if (TextUtils.isEmpty(extra)) {
			return context.getString(R.string.Sheet_music_on_Calrevel);
		}
		return context.getString(R.string.Sheet_music_on_Calrevel);
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	/**
	 * A DMCA-flagged score only shows a toast and leaves JellyApp.currentScore unchanged.
	 * Otherwise ScoreActivity is chosen when tracks or track previews exist, and ChordsActivity in
	 * every other case. The intent carries no extras, so the score reaches the activity only
	 * through the static field set before startActivity.
	 */
	public void openInApp(Context context) {
		Intent intent = null;
		if (isDmcaKiller()) {
			Toast.makeText(context,
					context.getString(R.string.sheet_music_removed),
					Toast.LENGTH_LONG).show();
		} else {
			if (hasTrackContent()) {
				intent = new Intent(context, ScoreActivity.class);
			} else if (hasChordsContent()) {
				intent = new Intent(context, ChordsActivity.class);
			} else {
				intent = new Intent(context, ChordsActivity.class);
			}
			JellyApp.currentScore = this;
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	}

	public void setSongbook(Songbook songbook) {
		this.songbook = songbook;
	}

	/**
	 * When the response reports both liked and disliked, the second assignment wins and the rating
	 * becomes -1.
	 */
	public void applyLikeResponse(LikeResponse model) {
		userRating = model.isLiked() ? 1 : 0;
		userRating = model.isDisliked() ? -1 : userRating;
		likeCount = model.getLikeCount();
		dislikeCount = model.getDislikeCount();
	}

	/**
	 * Index of the track that gets the guitar MIDI default in ukulele mode, where null means none.
	 * It is neither a column nor parcelled.
	 */
	Integer ukulelize;

	public void setTopResponse(TopResponse topResponse) {
		this.topResponse = topResponse;
	}

	public boolean isUkulele() {
		return (ukulelize != null)
				&& "ukulele".equalsIgnoreCase(AppConfig.instrument);
	}

	/**
	 * Each track's MIDI comes from a stored preference keyed "<resourceId>-track<trackId>-midi",
	 * such as "123-track7-midi". The fallback is the track's own MIDI, or the guitar code for the
	 * ukulelized index. The && short-circuit unboxes ukulelize only after isUkulele has confirmed
	 * it is non-null.
	 */
	public int[] getTrackMidis(SharedPreferences sharedPrefs) {
		if ((trackMidis == null) && (tracks != null)) {
			trackMidis = new int[tracks.size()];
			int index = 0;
			for (Track item : tracks) {
				int defaultMidi = (isUkulele() && (index == ukulelize)) ? MIDI_CODE_GUITAR_ACOUSTIC
						: item.getMidi();
				trackMidis[index] = sharedPrefs.getInt(getResourceId()
						+ "-track" + item.getId() + "-midi", defaultMidi);
				index++;
			}
		}
		return trackMidis;
	}

	/**
	 * Unboxing throws NullPointerException when ukulelize is null, so check isUkulele first.
	 */
	public int getUkulelize() {
		return ukulelize;
	}

	/**
	 * A non-empty extra appends a utm_source query. A null url is concatenated as the text "null".
	 */
	public String getShareText(Context context, String extra) {
		if (TextUtils.isEmpty(extra)) {
			return context.getString(R.string.check_out_this_sheet_music)
					+ " https://www.scores.example" + getUrl();
		}
		return context.getString(R.string.check_out_this_sheet_music)
				+ " https://www.scores.example" + getUrl() + "?utm_source=android-app";
	}

	public void saveUser(Dao<User, String> userDao) {
		if (user != null) {
			try {
				userDao.createOrUpdate(user);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the track by identity, flags it and records its index once. A track not in the
	 * collection changes nothing beyond creating the list.
	 */
	public void selectTrack(Track track) {
		if (selectedTracks == null) {
			selectedTracks = new ArrayList<Integer>();
		}
		if (tracks != null) {
			int index = 0;
			for (Track i : tracks) {
				if (i == track) {
					i.setSelected(true);
					if (!selectedTracks.contains(index)) {
						selectedTracks.add(index);
					}
					return;
				}
				index++;
			}
		}
	}

	public long getOrmid() {
		return ormid;
	}

	public void saveTrackPreviews(Dao<TrackPreview, String> DaoTrackPreviews) {
		if (trackPreviews != null) {
			for (TrackPreview item : trackPreviews) {
				item.setScore(this);
				try {
					DaoTrackPreviews.createOrUpdate(item);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The cast makes remove(Object) drop the index value rather than the element at that position.
	 */
	public void deselectTrack(Track track) {
		if (selectedTracks == null) {
			selectedTracks = new ArrayList<Integer>();
		}
		if (tracks != null) {
			int index = 0;
			for (Track i : tracks) {
				if (i == track) {
					i.setSelected(false);
					selectedTracks.remove((Integer) index);
					return;
				}
				index++;
			}
		}
	}

	public void saveChordPreviews(Dao<ChordPreview, String> DaoChordsPreviews) {
		if (chordsPreviews != null) {
			for (ChordPreview item : chordsPreviews) {
				item.setScore(this);
				try {
					DaoChordsPreviews.createOrUpdate(item);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears every flag and the list before selecting, so a track not in the collection leaves
	 * nothing selected. A null tracks leaves the old selection untouched.
	 */
	public void selectOnlyTrack(Track track) {
		if (tracks != null) {
			if (selectedTracks == null) {
				selectedTracks = new ArrayList<Integer>();
			}
			selectedTracks.clear();
			for (Track i : tracks) {
				i.setSelected(false);
			}
			selectTrack(track);
		}
	}

	public boolean isDmcaKiller() {
		return isDmcaKiller;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int indexOfTrack(Track track) {
		if (tracks != null) {
			int result = 0;
			for (Track item : tracks) {
				if (item == track) {
					return result;
				}
				result++;
			}
		}
		return -1;
	}

	public boolean hasAnyTracks() {
		return (trackPreviews != null && !trackPreviews.isEmpty())
				|| (tracks != null && !tracks.isEmpty());
	}

	/**
	 * Identity rests only on resourceUri, and hashCode matches it. A receiver with a null
	 * resourceUri throws NullPointerException here and in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Score score = (Score) o;

		if (!resourceUri.equals(score.resourceUri)) return false;

		return true;
	}

	/**
	 * Returns true for an empty string, which isVideoOnly relies on when deciding a score has
	 * chords.
	 */
	public boolean hasChords() {
		return chords != null;
	}

	/**
	 * A score with neither tracks nor chords only has videos to show.
	 */
	public boolean isVideoOnly() {
		return !hasAnyTracks() && !hasChords();
	}

	public boolean hasNonEmptyTracks() {
		return tracks != null && !tracks.isEmpty();
	}

	public Collection<TrackPreview> getTrackPreviews() {
		return trackPreviews;
	}

	@Override
	public int hashCode() {
		return resourceUri.hashCode();
	}

	public String getResourceUri() {
		return resourceUri;
	}

	public Collection<ChordPreview> getChordsPreviews() {
		return chordsPreviews;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getChords() {
		return chords;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public String getImageUrl() {
		if (imageUrl != null && imageUrl.startsWith("http")) {
			return imageUrl;
		} else if (imageUrl != null && imageUrl.startsWith("//")) {
			return "http:"+imageUrl;
		} else {
			return "https://www.scores.example" + imageUrl;
		}
	}

	public String getArtistName() {
		return artistName;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public String getSongName() {
		return songName;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Thousands are rounded half up, so 999 gives "999", 1499 gives "1k" and 1500 gives "2k".
	 */
	public String getViewsText() {
		if (viewsCount < 1000) {
			return viewsCount + "";
		} else {
			return Math.round(viewsCount / 1000f) + "k";
		}
	}

	public String getUrl() {
		return url;
	}

	public Collection<Track> getTracks() {
		return tracks;
	}

	/**
	 * String.split drops trailing empty strings, so "/api/score/123/" yields "123". A URI of only
	 * "/" splits to an empty array, which is why the length check returns null.
	 */
	public String getResourceId() {
		if (!TextUtils.isEmpty(resourceUri)) {
			String[] segments = resourceUri.split("/");
			if (segments.length > 0) {
				return segments[segments.length - 1];
			}
		}
		return null;
	}

	public String[] getDecodedTracks() {
		if ((decodedTracks == null) && (tracks != null)) {
			decodedTracks = new String[tracks.size()];
			int index = 0;
			for (Track item : tracks) {
				decodedTracks[index] = item.getDecodedData();
				index++;
			}
		}
		return decodedTracks;
	}

	/**
	 * Must keep the same order as the Parcel constructor. Comments count, songbook, top response,
	 * ukulelize and selection state are not written.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.url);
		parcel.writeString(this.chords);
		parcel.writeInt(this.dislikeCount);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.artistName);
		parcel.writeInt(this.likeCount);
		parcel.writeString(this.songId);
		parcel.writeString(this.songName);
		parcel.writeInt(this.viewsCount);
		parcel.writeString(this.artistId);
		writeCollection(parcel, this.chordsPreviews);
		parcel.writeString(this.resourceUri);
		parcel.writeInt(this.userRating);
		writeCollection(parcel, this.trackPreviews);
		writeCollection(parcel, this.tracks);
		parcel.writeParcelable(this.user, 0);
		parcel.writeInt(this.isDmcaKiller ? 1 : 0);
	}

	public int[] getTrackVolumes() {
		if ((trackVolumes == null) && (tracks != null)) {
			trackVolumes = new int[tracks.size()];
			int index = 0;
			for (Track item : tracks) {
				trackVolumes[index] = item.getVolume();
				index++;
			}
		}
		return trackVolumes;
	}

	public String[] getTrackIds() {
		if ((trackID == null) && (tracks != null)) {
			trackID = new String[tracks.size()];
			int index = 0;
			for (Track item : tracks) {
				trackID[index] = item.getId();
				index++;
			}
		}
		return trackID;
	}

	public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
		@Override
		public Score createFromParcel(Parcel in) {
			return new Score(in);
		}

		@Override
		public Score[] newArray(int size) {
			return new Score[size];
		}
	};

	/**
	 * Guarantees a selection by picking the first track when none is recorded. When tracks is null
	 * or empty the result is an empty array. Indices come out in the order they were selected, not
	 * sorted.
	 */
	public int[] getSelectedTrackIndices() {
		if (selectedTracks == null) {
			selectedTracks = new ArrayList<>();
			selectFirstTrack();
		}
		if (selectedTracks.isEmpty()) {
			selectFirstTrack();
		}
		int[] result = new int[selectedTracks.size()];
		for (int i = 0; i < selectedTracks.size(); i++) {
			result[i] = selectedTracks.get(i);
		}
		return result;
	}


}
