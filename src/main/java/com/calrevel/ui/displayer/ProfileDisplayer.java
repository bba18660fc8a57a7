/*
 * Parcelable contract for showing a profile: cover and avatar images, web link, id, names,
 * subtitle, tags, an icon chosen by colour, a tab count and a mutable selected flag.
 */
package com.calrevel.ui.displayer;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

public interface ProfileDisplayer extends Parcelable{

    String getCoverImageUrl();

    String getAvatarImageUrl();

    String getWebUrl();

    String getProfileId();

    String getUserName();

    String getDisplayName(Context context);

    String getSubtitle(Context context);

    Uri getAvatarUri();

    String[] getTags(Context context);

    Boolean isSelected();

    void setSelected(boolean selected);

    int getIconResource(int color);

    int getTabCount();
}
