/*
 * Describes an artist both as a row in a local ORMLite table and as JSON mapped by Gson. It
 * supplies the profile data shown for an artist: names, images, counts, tab titles and icons, and
 * links. URL getters turn protocol-relative or site-relative paths into absolute ones. It moves
 * between components as a Parcel. The parcel leaves out the local id and the TopResponse link, so
 * an unparcelled artist has ormid 0 and no TopResponse.
 */
package com.calrevel.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;

@DatabaseTable
public class Artist implements ProfileDisplayer {

    @DatabaseField
    String name;
    @DatabaseField
    @SerializedName("image")
    String imageUrl;
    @DatabaseField
    @SerializedName("resource_uri")
    String resourceUri;
    @DatabaseField
    String mbid;
    @DatabaseField
    @SerializedName("followers")
    int followerCount;
    @DatabaseField
    @SerializedName("scores")
    int scoreCount;
    @DatabaseField
    @SerializedName("songs")
    int songsCount;
    @DatabaseField
    @SerializedName("chords")
    int chordsCount;
    /**
     * Tri-state: null means the follow status is unknown; the parcel writes it as -1, 0 or 1.
     */
    @DatabaseField(canBeNull = true)
    @SerializedName("user_follow")
    Boolean followed;
    /**
     * When an artist is created, a TopResponse without an id is inserted first; when an artist is
     * read, its TopResponse is loaded in full.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "topResponse")
    TopResponse topResponse;
    @DatabaseField
    @SerializedName("cover")
    String coverUrl;
    /**
     * Not a database column, so artists read back from the local table have no web URL.
     */
    String url;

    /**
     * Local primary key assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    long ormid;


    /**
     * No-argument constructor that ORMLite needs to build objects from rows.
     */
    public Artist() {

    }

    @Override
    public int getTabCount() {
        return 4;
    }

    @Override
    public String getAvatarImageUrl() {
        return this.getImageUrl();
    }

    @Override
    public String getCoverImageUrl() {
        return this.getCoverUrl();
    }

    public String getCoverUrl() {
        // Same rules as the album image URL: absolute values are kept, // gets http:, and anything
        // else goes after the site base.
        if (this.coverUrl != null && this.coverUrl.startsWith("http")) {
            return this.coverUrl;
        }
        else if (this.coverUrl != null && this.coverUrl.startsWith("//")) {
            return "http:"+this.coverUrl;
        }
        return "https://www.scores.example" + this.coverUrl;
    }

    @Override
    public Boolean isSelected() {
        return this.followed;
    }

    @Override
    public String getDisplayName(Context context) {
        // Joins four counts with " | ": songs, scores, chords, followers. A zero count picks a
        // dedicated string; otherwise the plural form is chosen by the count, which is passed
        // again as the format argument. For example, songsCount 0 and scoreCount 3 give the
        // no-song text, then the scores plural for 3.
        Resources resources = context.getResources();
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(this.songsCount == 0 ? resources.getString(R.string.no_song) : resources.getQuantityString(R.plurals.songs, this.songsCount, this.songsCount));
        strBuff.append(" | ");
        strBuff.append(this.scoreCount == 0 ? resources.getString(R.string.no_score) : resources.getQuantityString(R.plurals.scores, this.scoreCount, this.scoreCount));
        strBuff.append(" | ");
        strBuff.append(this.chordsCount == 0 ? resources.getString(R.string.no_chord) : resources.getQuantityString(R.plurals.chords, this.chordsCount, this.chordsCount));
        strBuff.append(" | ");
        strBuff.append(this.followerCount == 0 ? resources.getString(R.string.no_follower) : resources.getQuantityString(R.plurals.followers, this.followerCount, this.followerCount));
        return strBuff.toString();
    }

    @Override
    public int getIconResource(int itemId) {
        // Maps a tab index to an icon code: 0 gives 1, 2 gives 4, 3 gives 3, and 1 or any other
        // index gives 2.
        switch (itemId) {
            case 0:
                return 1;
            case 2:
                return 4;
            case 3:
                return 3;
            default:
                return 2;
        }
    }

    public void setTopResponse(TopResponse topResponse) {
        this.topResponse = topResponse;
    }

    @Override
    public void setSelected(boolean selected) {
        followed = selected;
    }

    public String getSlug() {
        // split drops trailing empty pieces, so x/y/ gives y, while a value made only of slashes
        // gives no pieces and a null slug.
        String slug = null;
        if (!TextUtils.isEmpty(resourceUri)) {
            String[] splitted = resourceUri.split("/");
            if (splitted.length > 0) {
                slug = splitted[splitted.length - 1];
            }
        }

        return slug;
    }

    @Override
    public String getUserName() {
        return this.name;
    }

    @Override
    public String getSubtitle(Context context) {
        Resources resources = context.getResources();
        return this.followerCount == 0 ? resources.getString(R.string.no_follower) : resources.getQuantityString(R.plurals.followers, this.followerCount, this.followerCount);
    }

    @Override
    public Uri getAvatarUri() {
        // App link built from the slug of resourceUri.
        return Uri.parse("android-app://com.calrevel.scores/scores-app/artist/" + getSlug());
    }

    @Override
    public String[] getTags(Context context) {
        return context.getResources().getStringArray(R.array.artist_title_tabs);
    }

    @Override
    public String getWebUrl() {
        // Prefixes the relative path in url with the site base; returns null when no path is set.
        return this.url == null ? null : "https://www.scores.example"+this.url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        // Unlike getCoverUrl, only protocol-relative values are changed; relative paths and null
        // are returned as stored.
        if (this.imageUrl != null && this.imageUrl.startsWith("//")) {
            return "http:"+this.imageUrl;
        }
        return this.imageUrl;
    }

    @Override
    public String getProfileId() {
        return resourceUri;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public int getSongsCount() {
        return songsCount;
    }

    Artist(Parcel in) {
        name = in.readString();
        imageUrl = in.readString();
        resourceUri = in.readString();
        mbid = in.readString();
        followerCount = in.readInt();
        scoreCount = in.readInt();
        songsCount = in.readInt();
        chordsCount = in.readInt();
        // -1 leaves followed null; 1 sets true, and any other non-negative value sets false.
        int followedInt = in.readInt();
        if (followedInt >= 0) {
            followed = followedInt == 1 ? true : false;
        }
        coverUrl = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(imageUrl);
        out.writeString(resourceUri);
        out.writeString(mbid);
        out.writeInt(followerCount);
        out.writeInt(scoreCount);
        out.writeInt(songsCount);
        out.writeInt(chordsCount);
        // Written as an int so that null stays distinct from false.
        if (followed != null) {
            out.writeInt(followed ? 1 : 0);
        }
        else {
            out.writeInt(-1);
        }
        out.writeString(coverUrl);
        out.writeString(url);
    }

    public static final Parcelable.Creator<Artist> CREATOR
            = new Parcelable.Creator<Artist>() {
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };


}
