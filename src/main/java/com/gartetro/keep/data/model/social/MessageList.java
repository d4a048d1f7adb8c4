/*
 * Response whose data is a list of Message entries, each describing sender, receiver, content and
 * an unread flag.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class MessageList extends CommonResponse {
    private List<Message> data;

    public List<Message> getMessages() {
        return data;
    }

    public static class Message {
        private String  id;
        /**
         * type and schema are kept as raw strings, and nothing here constrains their values.
         */
        private String  type;
        private String  schema;
        private String  senderName;
        private String  senderId;
        private String  senderAvatar;
        private String  timeLabel;
        private String  content;
        private boolean unread;
        private String  receiverId;

        public String getId() {
            return id;
        }

        public String getSchema() {
            return schema;
        }

        /** The sender's avatar. */
        public String getPicture() {
            return senderAvatar;
        }

        /** The sender's name. */
        public String getTitle() {
            return senderName;
        }

        public String getSubject() {
            return content;
        }

        public String getTime() {
            return timeLabel;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }
    }
}
