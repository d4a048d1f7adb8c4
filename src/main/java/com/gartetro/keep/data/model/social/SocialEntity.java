/*
 * Response for a page of feed entries: SocialData holds paging fields and SocialItemData items,
 * each with author, text, pictures, like and comment state, and a TrainingDetail borrowed from
 * SocialDetailEntity.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

public class SocialEntity extends CommonResponse {
    private SocialData data;

    public static class SocialData {
        private boolean lastPage;
        private String lastId;
        private List<SocialItemData> entries;
    }

    public static class SocialItemData {
        private String id;
        private String createTime;
        private Author              author;
        private String              text;
        private List<String>        pictures;
        private boolean             liked;
        private int                 likesCount;
        private int                 commentsCount;
        private SocialDetailEntity.TrainingDetail trainingDetail;
    }

    /**
     * Author is also used by SocialCommentsEntity and SocialDetailEntity, so its fields are shared
     * across all three responses.
     */
    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Author {
        private String id;
        private String name;
        private String avatar;
    }
}
