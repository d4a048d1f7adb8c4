/*
 * Response listing the in-app activities (campaigns) that the main screen may offer in a popup.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ActivityEntity extends CommonResponse {
    private ActivityData data;

    public ActivityData getData() {
        return data;
    }

    public static class ActivityData {
        private List<ActivityItemData> items;

        public List<ActivityItemData> getItems() {
            return items;
        }
    }

    /**
     * One activity: shown between startTime and endTime (epoch milliseconds, both inclusive),
     * with its images, title, text and the schema its button opens.
     */
    public static class ActivityItemData {
        private String id;
        private String title;
        private String content;
        private String schema;
        private List<String> images;
        private boolean showOnce;
        private long startTime;
        private long endTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSchema() {
            return schema;
        }

        public List<String> getImages() {
            return images;
        }

        public boolean isShowOnce() {
            return showOnce;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
