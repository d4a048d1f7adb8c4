/*
 * Response nesting a list of RandomUserData under RandomClapData, where each item pairs an entry
 * id with a compact RandomUser made of id, name and avatar.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class RandomClapEntity extends CommonResponse {
    private RandomClapData data;

    public static class RandomClapData {
        private List<RandomUserData> users;
    }

    public static class RandomUserData {
        private String     entryId;
        private RandomUser user;
    }

    public static class RandomUser {
        private String id;
        private String name;
        private String avatar;
    }
}
