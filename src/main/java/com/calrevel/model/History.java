/*
 * Records a history entry made of a score, a played flag, a date and a resource URI, and carries
 * them as a Parcelable. getDateText passes the date, which may be null, to TimeAgoFormatter for
 * display.
 */
package com.calrevel.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calrevel.utils.TimeAgoFormatter;

import java.util.Date;

public class History implements Parcelable {

    Score score;
    boolean played;
    Date date;
    String resourceUri;

    public static final Creator<History> CREATOR = new Creator<History>() {
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public History(Parcel in){
        score = in.readParcelable(Score.class.getClassLoader());
        played = in.readInt() == 1;
        long time = in.readLong();
        // 0 stands for no date, matching what writeToParcel writes when date is null.
        date = time == 0 ? null : new Date(time);
        resourceUri = in.readString();
    }

    public Score getScore() {
        return score;
    }

    public String getDateText(Context context) {
        return TimeAgoFormatter.formatTimeAgoDate(context, date);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Written in the order the Parcel constructor reads them: score, played as 1 or 0, time,
        // then URI.
        out.writeParcelable(score, 0);
        out.writeInt(played ? 1 : 0);
        out.writeLong(date == null ? 0 : date.getTime());
        out.writeString(resourceUri);
    }


}
