package com.gartetro.keep.commonui.utils;

import android.text.TextUtils;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.uilib.CircularImageView;

public class AvatarUtils {

    /**
     * Shows the avatar at the url, or the default avatar when there is none; the name describes
     * the picture.
     */
    public static void loadAvatar(CircularImageView view, String avatarUrl, String name) {
        view.setContentDescription(name);
        if (TextUtils.isEmpty(avatarUrl)) {
            view.setImageResource(R.drawable.person_45_45);
        } else {
            view.setPhotoUrl(avatarUrl, R.drawable.person_45_45);
        }
    }
}
