/*
 * A single eagerly created instance keeps one listener; picking an image only launches the avatar
 * activity, and uploading is a separate call handed straight to AvatarPhotoHelper along with its
 * callback.
 */
package com.gartetro.keep.user;

import android.content.Context;

/**
 * Picks and uploads the user's avatar. pickImage opens AvatarSelectAndUploadActivity without
 * uploading; the cropped path it hands back through setAvatarPath goes to the user listener.
 */
public class UserManager {

    public interface UserListener {
        void onImageSelected(String path);

        void onCancel();

        void onError(String message);
    }

    public interface AvatarUploadCallback extends AvatarPhotoHelper.FailureCallback {
    }

    private static final UserManager INSTANCE = new UserManager();

    /**
     * One listener at a time: a later setUserListener replaces the earlier one, and passing null
     * stops delivery.
     */
    private UserListener userListener;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    public void pickImage(Context context, boolean needFullScreen) {
        AvatarSelectAndUploadActivity.launch(context, false, needFullScreen);
    }

    public void setAvatarPath(String path) {
        // With no listener set, the path is silently dropped.
        if (userListener != null) {
            userListener.onImageSelected(path);
        }
    }

    public void uploadAvatar(Context context, String avatarPath, boolean justChangeAvatar, AvatarUploadCallback callback) {
        AvatarPhotoHelper.uploadAvatar(context, avatarPath, justChangeAvatar, callback);
    }
}
