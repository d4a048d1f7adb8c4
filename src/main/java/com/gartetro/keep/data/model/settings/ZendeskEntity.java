/*
 * Bodies and answers of the help desk requests that send the network diagnosis: the anonymous user
 * asking for an access token, the uploaded file's token, and the ticket with its comment.
 */
package com.gartetro.keep.data.model.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ZendeskEntity {
    private ZendeskUserInfo user;
    private Authentication authentication;
    private Upload upload;

    @Data
    public static class Authentication {
        @SerializedName("access_token")
        private String accessToken;
    }

    @Data
    public static class Upload {
        private String token;
    }

    @Data
    public static class ZendeskUserInfo {
        private String sdkIdentity;
        private String name;
        private String email;
    }

    @Data
    public static class UploadData {
        private UploadRequest request;

        @Data
        public static class UploadRequest {
            private String subject;
            private String description;
            private UploadComment comment;

            @Data
            public static class UploadComment {
                private String body;
                private List<String> uploads;
            }
        }
    }
}
