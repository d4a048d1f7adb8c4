/*
 * Response whose data is a flat list of Friend rows, each holding a user's identity, display
 * labels and a you flag.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class FriendList extends CommonResponse {
    private List<Friend> data;

    public List<Friend> getList() {
        return data;
    }

    public static class Friend {
        private String  userId;
        private String  userName;
        private String  avatar;
        private String  durationLabel;
        private String  stepsLabel;
        private boolean you;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDuration() {
            return durationLabel;
        }

        public String getDesc() {
            return stepsLabel;
        }

        public boolean isMe() {
            return you;
        }
    }
}
