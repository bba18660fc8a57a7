/*
 * Holds a user profile that arrives as JSON through Gson, is stored as an ORMLite row, is cached
 * field by field in SharedPreferences and is passed between Android components as a Parcel. The
 * profile's identity lives in resourceUri: setId builds it, getUserId takes its last path segment,
 * and getProfileId and isSameUser compare it. Relative avatar, cover and web paths are turned into
 * absolute URLs against AppConfig.endpoint. Each storage path covers a different set of fields, so
 * a new field must be added separately to the annotations, the preference keys and both Parcel
 * methods.
 */
package com.calrevel.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrevel.AppConfig;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;

import java.util.ArrayList;

@DatabaseTable
public class User implements ProfileDisplayer {

    /**
     * May be an absolute URL, a protocol-relative one or a server-relative path; getAvatarImageUrl
     * resolves all three, as getFullCoverUrl does for coverUrl.
     */
    @DatabaseField
    @SerializedName("avatar")
    String avatarUrl;

    @DatabaseField
    String name;

    @DatabaseField
    @SerializedName("first_name")
    String firstName;

    @DatabaseField
    @SerializedName("last_name")
    String lastName;

    @DatabaseField
    int points;

    @DatabaseField
    @SerializedName("resource_uri")
    String resourceUri;

    @DatabaseField
    @SerializedName("followers")
    int followersCount;

    @DatabaseField
    @SerializedName("following")
    int followingCount;

    @DatabaseField
    @SerializedName("scores")
    int scoresCount;

    @DatabaseField
    @SerializedName("songbooks")
    int songbooksCount;

    @DatabaseField
    @SerializedName("cover")
    String coverUrl;

    /**
     * Null means the follow state is unknown, which is why this is a boxed Boolean in a nullable
     * column; isSelected returns it as is, null included.
     */
    @DatabaseField(canBeNull = true)
    @SerializedName("user_follow")
    Boolean followed;

    /**
     * ORMLite stores only the foreign id in this column, creates the TopResponse row if it is
     * missing when this user is saved, and loads it again when the user is read.
     */
    @DatabaseField(columnName = "topResponse", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    TopResponse topResponse;

    @DatabaseField
    String id;

    @DatabaseField
    String url;

    /**
     * Primary key generated by the database, separate from the server's id; it is not written to
     * preferences or to the Parcel.
     */
    @DatabaseField(columnName = "ormid", generatedId = true)
    long ormid;

    /**
     * Not a database column, so it and premium are carried only by the Parcel and by Gson; it
     * stays null for users built by the other constructors.
     */
    ArrayList<InstrumentLevel> instrumentLevels;

    boolean premium;

    public User() {
    }

    /**
     * Goes through setId so that id and resourceUri are both set, which getUserId and getProfileId
     * rely on.
     */
    public User(String userId) {
        setId(userId);
    }

    /**
     * Rebuilds the user cached by savePreferences under the same keys and returns null when no
     * "resUri" was ever saved. Missing strings default to empty and counts to 0, while followed,
     * url, premium and instrumentLevels are not cached and keep their defaults.
     */
    public static User fromPreferences(SharedPreferences prefs) {
        String resUri = prefs.getString("resUri", null);
        if (resUri != null) {
            User user = new User();
            user.avatarUrl = prefs.getString("avatar", "");
            user.name = prefs.getString("name", "");
            user.firstName = prefs.getString("firstName", "");
            user.lastName = prefs.getString("lastName", "");
            user.points = prefs.getInt("points", 0);
            user.resourceUri = prefs.getString("resUri", null);
            user.followersCount = prefs.getInt("followers", 0);
            user.followingCount = prefs.getInt("followings", 0);
            user.scoresCount = prefs.getInt("scores", 0);
            user.songbooksCount = prefs.getInt("songbook", 0);
            user.coverUrl = prefs.getString("cover", "");
            user.id = prefs.getString("id", "");
            return user;
        } else {
            return null;
        }
    }

    /**
     * Delegates to createUser and newUserArray, and createUser reads through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return createUser(parcel);
        }

        @Override
        public User[] newArray(int size) {
            return newUserArray(size);
        }

        public User createUser(Parcel parcel) {
            return new User(parcel);
        }

        public User[] newUserArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other, or every later field reads the wrong value. The instrument level list
     * is always created here, so a user read from a Parcel never has a null list.
     */
    public User(Parcel in) {
        avatarUrl = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        points = in.readInt();

        resourceUri = in.readString();
        followersCount = in.readInt();
        followingCount = in.readInt();
        scoresCount = in.readInt();
        songbooksCount = in.readInt();
        coverUrl = in.readString();

        // a negative value means the follow state is unknown
        int intFollowed = in.readInt();
        if (intFollowed >= 0) {
            followed = intFollowed == 1;
        }
        id = in.readString();
        url = in.readString();
        premium = in.readInt() == 1;
        instrumentLevels = new ArrayList<>();
        in.readTypedList(instrumentLevels, InstrumentLevel.CREATOR);
    }


    /**
     * Maps counts 1 to 4 to fixed values; every other count, including 0 and negatives, gets 2.
     */
    @Override
    public int getIconResource(int count) {
        switch (count) {
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public Boolean isSelected() {
        return followed;
    }

    /**
     * Builds a stats line, not a name: scoresCount 3, followersCount 0 and followingCount 1 give
     * the plural text for 3 scores, the no_follower string and the plural text for 1 following,
     * joined with " | ". Each count of 0 uses its own fixed string instead of a plural.
     */
    @Override
    public String getDisplayName(Context context) {
        Resources resources = context.getResources();
        int score = scoresCount;
        String stringScores = score == 0 ? resources.getString(R.string.no_score) : resources.getQuantityString(R.plurals.scores, score, score);
        int followers = followersCount;
        String stringFollowers = followers == 0 ? resources.getString(R.string.no_follower) : resources.getQuantityString(R.plurals.followers, followers, followers);
        int following = followingCount;
        String stringFollowing = following == 0 ? resources.getString(R.string.no_following) : resources.getQuantityString(R.plurals.followings, following, following);
        return stringScores + " | " + stringFollowers + " | " + stringFollowing;
    }

    /**
     * Writes under the keys fromPreferences reads; it only fills the editor, so the caller must
     * still apply or commit it.
     */
    public void savePreferences(SharedPreferences.Editor edit) {
        edit.putString("avatar", avatarUrl);
        edit.putString("name", name);
        edit.putString("firstName", firstName);
        edit.putString("lastName", lastName);
        edit.putInt("points", points);
        edit.putString("resUri", resourceUri);
        edit.putInt("followers", followersCount);
        edit.putInt("followings", followingCount);
        edit.putInt("scores", scoresCount);
        edit.putInt("songbook", songbooksCount);
        edit.putString("cover", coverUrl);
        edit.putString("id", id);
    }

    /**
     * Returns the last path segment of resourceUri. For "/api/v1.2/user/42/", String.split drops
     * the trailing empty string and gives ["", "api", "v1.2", "user", "42"], so the result is
     * "42". A null or empty resourceUri, or one made only of slashes, gives null.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(resourceUri)) {
            String[] split = resourceUri.split("/");
            if (split.length > 0) {
                return split[split.length - 1];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setTopResponse(TopResponse topResponse) {
        this.topResponse = topResponse;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Prefers name, then firstName plus a space plus lastName, so a missing last name leaves a
     * trailing space ("Ann "); with neither set it returns an empty string.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(firstName) ? firstName + " " + (TextUtils.isEmpty(lastName) ? "" : lastName) : "";
    }

    @Override
    public String getUserName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public int getTabCount() {
        return 5;
    }

    @Override
    public String getProfileId() {
        return resourceUri;
    }

    @Override
    public String getAvatarImageUrl() {
        if (avatarUrl != null &&
                avatarUrl.startsWith("http")) {
            return avatarUrl;
        } else if (avatarUrl != null &&
                avatarUrl.startsWith("//")) {
            return "http:" + avatarUrl;
        } else {
            return AppConfig.endpoint + avatarUrl;
        }
    }

    @Override
    public String getCoverImageUrl() {
        return getFullCoverUrl();
    }

    /**
     * Same three-way resolution as getAvatarImageUrl, applied to coverUrl.
     */
    public String getFullCoverUrl() {
        if (coverUrl != null && coverUrl.startsWith("http")) {
            return coverUrl;
        } else if (coverUrl != null && coverUrl.startsWith("//")) {
            return "http:" + coverUrl;
        } else {
            return AppConfig.endpoint + coverUrl;
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: strings and counts, then the follow state, id,
     * url, premium as 0 or 1, and finally the instrument levels.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatarUrl);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(points);

        dest.writeString(resourceUri);
        dest.writeInt(followersCount);
        dest.writeInt(followingCount);
        dest.writeInt(scoresCount);
        dest.writeInt(songbooksCount);

        dest.writeString(coverUrl);
        // -1 encodes an unknown follow state
        if (followed != null) {
            dest.writeInt(followed ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(premium ? 1 : 0);
        dest.writeTypedList(instrumentLevels);

    }

    public boolean hasInstrumentLevels() {
        return this.instrumentLevels != null && !this.instrumentLevels.isEmpty();
    }

    /**
     * Keeps id and resourceUri consistent: setId("42") sets resourceUri to "/api/v1.2/user/42/",
     * from which getUserId gives back "42".
     */
    public void setId(String userId) {
        this.id = userId;
        resourceUri = "/api/v1.2/user/" + userId + "/";
    }

    @Override
    public void setSelected(boolean follow) {
        followed = follow;
    }

    /**
     * Compares resource URIs ignoring case; a user whose own resource URI is null never matches.
     */
    public boolean isSameUser(User profile) {
        return getProfileId() == null ? false : getProfileId().equalsIgnoreCase(profile.getProfileId());
    }

    @Override
    public String getSubtitle(Context context) {
        return "";
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Builds an app deep-link Uri whose last path segment is getUserId().
     */
    @Override
    public Uri getAvatarUri() {
        return Uri.parse("android-app://com.calrevel.scores/calrevel-app/profile/" + getUserId());
    }

    @Override
    public String[] getTags(Context context) {
        return context.getResources().getStringArray(R.array.user_title_tabs);
    }

    /**
     * Null when the server sent no web path; otherwise that path is appended to
     * AppConfig.endpoint.
     */
    @Override
    public String getWebUrl() {
        return url == null ? null : AppConfig.endpoint + url;
    }

    /**
     * A level (1 easy .. 3 expert) the user gave for one instrument.
     */
    public static class InstrumentLevel implements Parcelable {
        String name;
        int level;

        /**
         * Reads name and then level, the order writeToParcel uses.
         */
        public InstrumentLevel(Parcel in) {
            name = in.readString();
            level = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(level);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<InstrumentLevel> CREATOR = new Parcelable.Creator<InstrumentLevel>() {
            @Override
            public InstrumentLevel createFromParcel(Parcel in) {
                return new InstrumentLevel(in);
            }

            @Override
            public InstrumentLevel[] newArray(int size) {
                return new InstrumentLevel[size];
            }
        };
    }
}
