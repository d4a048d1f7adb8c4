/*
 * Response holding the header of a user's page: the counts, the reader's relation to the user,
 * whether the reader may see the user's posts, and the user's name, avatar and sign-up time.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;

@Getter
public class ProfileHeaderEntity extends CommonResponse {
    private ProfileData data;

    @Getter
    public static class ProfileData implements Serializable {
        /** Followers of the user. */
        private int fans;
        /** Users the user follows. */
        private int followers;
        private int post;
        private boolean pgc;
        private boolean ugc;
        /** 0 none, 1 following, 2 followed by them, 3 both. */
        private int relation;
        private Boolean privacy;
        private UserInfo userInfo;
    }

    @Getter
    public static class UserInfo implements Serializable {
        private String id;
        private String displayName;
        private String avatar;
        /** Sign-up time in milliseconds. */
        private long createTime;

        public Date getCreateTime() {
            return new Date(createTime);
        }
    }
}
