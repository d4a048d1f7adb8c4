/*
 * Response nesting a list of RandomUserData under RandomClapData, where each item pairs an entry
 * id with a compact RandomUser made of id, name and avatar.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class RandomClapEntity extends CommonResponse {
    private RandomClapData data;

    @Getter
    public static class RandomClapData {
        private List<RandomUserData> users;
    }

    @Getter
    public static class RandomUserData {
        private String     entryId;
        private RandomUser user;
    }

    @Getter
    public static class RandomUser {
        private String id;
        private String name;
        private String avatar;
    }
}
