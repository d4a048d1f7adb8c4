/*
 * Response model for a token refresh: the CommonResponse fields plus a data object holding a jwt
 * string and a qiniu group. The qiniu group carries separate picture and video QiNiuTokenData and
 * one integer expire. All members are read through getters only, and equality also includes the
 * CommonResponse fields.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
public class RefreshTokenEntity extends CommonResponse {

    /**
     * Stays null when the response carries no data object, so callers check getData() before
     * reading jwt or qiniu.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    @EqualsAndHashCode
    @ToString
    public static class DataEntity {

        private String jwt;
        private QiniuEntity qiniu;

        public String getJwt() {
            return jwt;
        }

        public QiniuEntity getQiniu() {
            return qiniu;
        }

        @EqualsAndHashCode
        @ToString
        public static class QiniuEntity {

            private QiNiuTokenEntity.QiNiuTokenData picture;
            private QiNiuTokenEntity.QiNiuTokenData video;
            /**
             * A single expire value for the qiniu group, stored beside the picture and video
             * tokens rather than inside either.
             */
            private int expire;

            public QiNiuTokenEntity.QiNiuTokenData getPicture() {
                return picture;
            }

            public QiNiuTokenEntity.QiNiuTokenData getVideo() {
                return video;
            }

            public int getExpire() {
                return expire;
            }
        }
    }
}
