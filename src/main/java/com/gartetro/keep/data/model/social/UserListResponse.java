/*
 * Response holding one page of users with the account's relation to each.
 */
package com.gartetro.keep.data.model.social;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

@Getter
public class UserListResponse extends CommonResponse {
    private DataEntity data;

    @Getter
    public static class DataEntity {
        private List<RelationUser> users;
        private int total;

        public List<RelationUser> getList() {
            return users;
        }
    }
}
