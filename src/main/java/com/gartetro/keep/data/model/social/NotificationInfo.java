/*
 * Response holding only an unread count, stored as an int in Info.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

public class NotificationInfo extends CommonResponse {
    private Info data;

    public Info getData() {
        return data;
    }

    public static class Info {
        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
