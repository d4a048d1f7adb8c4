/*
 * Response payload holding a user id and whether that user's profile is public.
 */
package com.gartetro.keep.data.model.settings;

import com.gartetro.keep.data.model.common.CommonResponse;

public class PrivacyInfoEntity extends CommonResponse {

    private PrivacyData data;

    public static class PrivacyData {
        private String userId;
        private boolean publicProfile;
    }
}
