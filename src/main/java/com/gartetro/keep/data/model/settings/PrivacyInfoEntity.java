/*
 * Response payload holding a user id, the visibility level of that user's profile (0 everyone,
 * 1 friends, 2 only the user) and whether it is public.
 */
package com.gartetro.keep.data.model.settings;

import com.gartetro.keep.data.model.common.CommonResponse;

public class PrivacyInfoEntity extends CommonResponse {

    private PrivacyData data;

    public PrivacyData getData() {
        return data;
    }

    public static class PrivacyData {
        private String userId;
        private boolean publicProfile;
        private int privacy;

        public int getPrivacy() {
            return privacy;
        }
    }
}
