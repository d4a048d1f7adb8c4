/*
 * Response model for a page of like records: the inherited response body wraps EntryLikeData,
 * which carries paging fields and a list of LikeRecord, each pointing to one LikeUserRelation with
 * the liker's details.
 */
package com.gartetro.keep.data.model.social;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

@Getter
public class EntryLikeEntity extends CommonResponse {
    private EntryLikeData data;

    @Getter
    public static class EntryLikeData {
        private boolean lastPage;
        private String  lastId;
        private List<LikeRecord> likeRecords;
    }

    @Getter
    public static class LikeRecord {
        private String           id;
        private LikeUserRelation likeUserRelation;
    }

    @Getter
    public static class LikeUserRelation {
        private String  userId;
        private String  userName;
        private String  avatar;
        private String  timeLabel;
        private boolean you;
        private int     state;
    }
}
