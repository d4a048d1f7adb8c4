/*
 * Response payload for an update check: whether an update is needed, plus details such as a force
 * flag, download URL, hash, title, text and target version.
 */
package com.gartetro.keep.data.model.settings;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 获取更新数据
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class UpgradeData extends CommonResponse {

    /**
     * Hash algorithm names that hashType can be compared against.
     */
    public static final String HASH_TYPE_MD5 = "md5";
    public static final String HASH_TYPE_CRC = "crc";

    private UpgradeEntity data;

    @Data
    public static class UpgradeEntity {
        private boolean needUpdate;
        private DetailInfo detail;

        @Data
        public static class DetailInfo implements Serializable {
            private boolean isForce;
            private String url;
            private String hashType;
            private String hash;
            private String content;
            private String title;
            private String targetVersion;
        }
    }
}
