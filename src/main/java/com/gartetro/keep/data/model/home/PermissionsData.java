/*
 * Groups four feature permissions for a user, each held as a PermissionInfo with a status flag and
 * a message. Both classes offer only getters and have value equality. PermissionsData compares its
 * four entries through PermissionInfo.equals, which in turn compares status and then message.
 * hashCode follows the same fields in the same order in both classes, so equal permission sets
 * hash alike.
 */
package com.gartetro.keep.data.model.home;

import java.io.Serializable;

public class PermissionsData implements Serializable {
    /**
     * Any of the four entries may be null. equals treats null as matching only null, and hashCode
     * counts null as 0.
     */
    private PermissionInfo uploadBackgroundAvatar;
    private PermissionInfo tweetVideoEntry;
    private PermissionInfo tweetMultiImage;
    private PermissionInfo removeWaterprint;

    public PermissionInfo getUploadBackgroundAvatar() {
        return this.uploadBackgroundAvatar;
    }

    public PermissionInfo getTweetVideoEntry() {
        return this.tweetVideoEntry;
    }

    public PermissionInfo getTweetMultiImage() {
        return this.tweetMultiImage;
    }

    public PermissionInfo getRemoveWaterprint() {
        return this.removeWaterprint;
    }

    @Override
    public String toString() {
        // Each entry prints through PermissionInfo.toString, or as "null" when it is absent.
        return "PermissionsData(" +
                "uploadBackgroundAvatar=" + getUploadBackgroundAvatar() +
                ", tweetVideoEntry=" + getTweetVideoEntry() +
                ", tweetMultiImage=" + getTweetMultiImage() +
                ", removeWaterprint=" + getRemoveWaterprint() +
                ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof PermissionsData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PermissionsData)) {
            return false;
        }
        PermissionsData other = (PermissionsData) o;
        // This is called on the argument so that a subclass overriding canEqual rejects the
        // comparison in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$uploadBackgroundAvatar = getUploadBackgroundAvatar();
        Object other$uploadBackgroundAvatar = other.getUploadBackgroundAvatar();
        if (this$uploadBackgroundAvatar != null ? !this$uploadBackgroundAvatar.equals(other$uploadBackgroundAvatar) : other$uploadBackgroundAvatar != null) {
            return false;
        }
        Object this$tweetVideoEntry = getTweetVideoEntry();
        Object other$tweetVideoEntry = other.getTweetVideoEntry();
        if (this$tweetVideoEntry != null ? !this$tweetVideoEntry.equals(other$tweetVideoEntry) : other$tweetVideoEntry != null) {
            return false;
        }
        Object this$tweetMultiImage = getTweetMultiImage();
        Object other$tweetMultiImage = other.getTweetMultiImage();
        if (this$tweetMultiImage != null ? !this$tweetMultiImage.equals(other$tweetMultiImage) : other$tweetMultiImage != null) {
            return false;
        }
        Object this$removeWaterprint = getRemoveWaterprint();
        Object other$removeWaterprint = other.getRemoveWaterprint();
        // The final entry decides the result; the three before it must already have matched.
        return !(this$removeWaterprint != null ? !this$removeWaterprint.equals(other$removeWaterprint) : other$removeWaterprint != null);
    }

    @Override
    public int hashCode() {
        // Each entry's hash is added after the running result is multiplied by 59. With all four
        // entries null the steps are 1, 59, 3481, 205379 and finally 12117361.
        int result = 1;
        Object $uploadBackgroundAvatar = getUploadBackgroundAvatar();
        result = result * 59 + ($uploadBackgroundAvatar == null ? 0 : $uploadBackgroundAvatar.hashCode());
        Object $tweetVideoEntry = getTweetVideoEntry();
        result = result * 59 + ($tweetVideoEntry == null ? 0 : $tweetVideoEntry.hashCode());
        Object $tweetMultiImage = getTweetMultiImage();
        result = result * 59 + ($tweetMultiImage == null ? 0 : $tweetMultiImage.hashCode());
        Object $removeWaterprint = getRemoveWaterprint();
        result = result * 59 + ($removeWaterprint == null ? 0 : $removeWaterprint.hashCode());
        return result;
    }

    /**
     * One permission: status is exposed through isStatus, and message is a companion text that may
     * be null.
     */
    public static class PermissionInfo {

        private boolean status;

        private String message;

        public boolean isStatus() {
            return this.status;
        }

        public String getMessage() {
            return this.message;
        }

        protected boolean canEqual(Object other) {
            return other instanceof PermissionInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof PermissionInfo)) {
                return false;
            }
            PermissionInfo other = (PermissionInfo) o;
            if (!other.canEqual(this)) {
                return false;
            }
            // The boolean status is compared directly, before the null-safe message check.
            if (isStatus() != other.isStatus()) {
                return false;
            }
            Object this$message = getMessage();
            Object other$message = other.getMessage();
            return !(this$message != null ? !this$message.equals(other$message) : other$message != null);
        }

        @Override
        public int hashCode() {
            int result = 1;
            // True adds 79 and false adds 97. For example, status true with message null gives
            // 1*59+79 = 138, then 138*59+0 = 8142; status false gives 156, then 9204.
            result = result * 59 + (isStatus() ? 79 : 97);
            Object $message = getMessage();
            result = result * 59 + ($message == null ? 0 : $message.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // The name is qualified with the outer class, matching the nested output of
            // PermissionsData.toString.
            return "PermissionsData.PermissionInfo(" +
                    "status=" + isStatus() +
                    ", message=" + getMessage() +
                    ")";
        }
    }

}
