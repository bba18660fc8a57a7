/*
 * Holds one feed event decoded from JSON by Gson: its type code, actor, date, the score, artist or
 * user it concerns, and like and comment counts. setLiked changes the like list and count locally,
 * and isLikedBy checks the list against the signed-in id from AccountHelper. getDescription turns
 * the type into a localized sentence. The object moves between components as a Parcel whose write
 * and read orders mirror each other.
 */
package com.calrevel.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calrevel.auth.AccountHelper;
import com.calrevel.scores.R;
import com.calrevel.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.Date;

public class Activity implements Parcelable {

    public static final String TYPE_ADD_SONGBOOK = "actsongbook";
    public static final String TYPE_UPLOAD_SCORE = "actupload";
    public static final String TYPE_PLAY_SCORE = "actplay";
    public static final String TYPE_FOLLOW_USER = "actfollow";
    public static final String TYPE_PRACTICE_SCORE = "actpractice";
    public static final String TYPE_COMMENT_SCORE = "actcomment";
    public static final String TYPE_COMMENT_VIDEO = "actvideocomment";
    public static final String TYPE_SHARE_SCORE = "actshare";
    public static final String TYPE_SHARE_VIDEO = "actvideoshare";
    public static final String TYPE_FOLLOW_ARTIST = "actfollowartist";
    public static final String TYPE_PUBLISH_VIDEO = "actvideo";
    public static final String TYPE_PUBLISH_ARTICLE = "actarticlepublished";

    /**
     * Compared lowercased against the TYPE_ constants in getDescription.
     */
    @SerializedName("class")
    String type;
    Date date;
    @SerializedName("resource_uri")
    String resourceUri;
    Score score;
    User user;
    @SerializedName("comments")
    int commentsCount;
    @SerializedName("like_count")
    int likeCount;
    Artist artist;
    @SerializedName("last_comment")
    String lastComment;
    @SerializedName("like_people")
    ArrayList<String> peoplesWhoLike;
    /**
     * The user who was followed, used for the follow-user description.
     */
    @SerializedName("follow")
    User userFollowed;

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Activity(Parcel in) {
        type = in.readString();
        // writeToParcel stores a null date as 0, so any value not above 0 reads back as a null
        // date.
        long timeStamp = in.readLong();
        if (timeStamp > 0) {
            date = new Date(timeStamp);
        }
        resourceUri = in.readString();
        // Nested objects are read with their class loader; a null written by writeParcelable reads
        // back as null.
        score = in.readParcelable(Score.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        commentsCount = in.readInt();
        likeCount = in.readInt();
        artist = in.readParcelable(Artist.class.getClassLoader());
        lastComment = in.readString();
        // The list is assigned before reading, so an unparcelled activity always has a non-null
        // like list.
        peoplesWhoLike = new ArrayList<>();
        in.readStringList(peoplesWhoLike);
        userFollowed = in.readParcelable(User.class.getClassLoader());
    }

    public User getUserFollowed() {
        return userFollowed;
    }

    public String getTimeAgo(Context context) {
        return TimeAgoFormatter.formatTimeAgoDate(context, date);
    }

    /**
     * The id is appended without a duplicate check and removed by exact match, whereas isLikedBy
     * ignores case. likeCount moves by one on every call whether or not the list changed, so the
     * list and the count agree only when calls alternate.
     */
    public void setLiked(Context context, boolean checked) {
        String me = AccountHelper.getUserId(context);
        // JSON without a like list leaves it null.
        if (peoplesWhoLike == null) {
            peoplesWhoLike = new ArrayList<>();
        }
        if (checked) {
            peoplesWhoLike.add(me);
            likeCount++;
        }
        else {
            peoplesWhoLike.remove(me);
            likeCount--;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true if any entry in the like list equals the signed-in id, ignoring case; false
     * when the list is missing or no id is returned.
     */
    public boolean isLikedBy(Context context) {
        if (peoplesWhoLike != null) {
            String me = AccountHelper.getUserId(context);
            if (me != null) {
                for (String peopleUri : peoplesWhoLike) {
                    if (me.equalsIgnoreCase(peopleUri)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("all")
    public String getDescription(Context context) {
        if (type == null) {
            return "";
        }
        else {
            switch (type.toLowerCase()) {
                case Activity.TYPE_PLAY_SCORE:
                    // When the actor is also the score's owner, the owner slot reads as the
                    // himself string; otherwise it holds the owner's display name.
                    String myOwnString = getUser().isSameUser(getScore().getUser()) ? context.getString(R.string.himself) : getScore().getUser().getDisplayName();
                    // This format string takes four arguments in this order: actor, song, artist,
                    // owner.
                    return String.format(context.getString(R.string.intel_play_wich_score), getUser().getDisplayName(), getScore().getSongName(), getScore().getArtistName(), myOwnString);
                case Activity.TYPE_UPLOAD_SCORE:
                    return String.format(context.getString(R.string.intel_publish_wich_score), getUser().getDisplayName(), getScore().getSongName(), getScore().getArtistName());
                case Activity.TYPE_FOLLOW_USER:
                    // Both follow cases share one format string with two arguments: the actor,
                    // then the followed user's or artist's name.
                    return String.format(context.getString(R.string.intel_follow_which_artist), getUser().getDisplayName(), getUserFollowed().getDisplayName());
                case Activity.TYPE_FOLLOW_ARTIST:
                    return String.format(context.getString(R.string.intel_follow_which_artist), getUser().getDisplayName(), getArtist().getName());
                // Songbook additions and any unknown type give an empty description.
                case Activity.TYPE_ADD_SONGBOOK:
                default:
                    return "";
            }
        }
    }

    public Date getDate() {
        return date;
    }

    public Artist getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public Score getScore() {
        return score;
    }

    public User getUser() {
        return user;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeLong(date != null ? date.getTime() : 0);
        out.writeString(resourceUri);
        out.writeParcelable(score, 0);
        out.writeParcelable(user, 0);
        out.writeInt(commentsCount);
        out.writeInt(likeCount);
        out.writeParcelable(artist, 0);
        out.writeString(lastComment);
        out.writeStringList(peoplesWhoLike);
        out.writeParcelable(userFollowed, 0);
    }

    /**
     * Android rebuilds activities from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Activity> CREATOR
            = new Parcelable.Creator<Activity>() {
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };



}
