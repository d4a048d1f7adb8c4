/*
 * Response wrapping one page of invitable users as shared User objects, together with a page index
 * and a last-page flag.
 */
package com.gartetro.keep.data.model.social;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

@Getter
public class InviteFriendList extends CommonResponse {
    private DataEntity data;

    @Getter
    public static class DataEntity {
        private int        pageIndex;
        private boolean    lastPage;
        private List<User> friendList;
    }
}
