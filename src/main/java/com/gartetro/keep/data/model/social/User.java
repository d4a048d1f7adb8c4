/*
 * Plain user row reused by InviteFriendList and UserList; it mixes identity, phone and email
 * lists, fields such as itemType and firstInSection, and a nested UserInfo.
 */
package com.gartetro.keep.data.model.social;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class User {
    private int    itemType;
    private String id;
    private String timeLabel;
    private String userId;
    private String userName;
    private String avatar;
    private String remark;
    private String source;
    private List<String> phoneList;
    private List<String> emailList;
    private boolean      you;
    @Setter
    private int      state;
    private UserInfo userInfo;
    private boolean  firstInSection;
    private boolean  keepUser;
    private int      completeCount;
    /**
     * completeTime is a long while completeCount is an int, and no unit is fixed here.
     */
    private long     completeTime;

    @Getter
    public static class UserInfo {

        private String  userId;
        private String  userName;
        private String  avatar;
        private boolean you;
        private int     state;
    }
}
