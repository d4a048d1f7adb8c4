/*
 * Response for one page of comments: SocialCommentsData holds a total count, paging fields and
 * Comments items, and each comment's author reuses SocialEntity.Author.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class SocialCommentsEntity extends CommonResponse {
    private SocialCommentsData data;

    @Getter
    public static class SocialCommentsData {
        /**
         * Nothing here ties totalCount to the size of comments.
         */
        private int                totalCount;
        private boolean            lastPage;
        private String             lastId;
        private List<Comments>     comments;
    }

    @Getter
    @Setter
    public static class Comments {
        private String              id;
        private String              text;
        private String              createTime;
        private SocialEntity.Author author;
    }
}
