/*
 * QR-code login response: a DataEntity with code, status, token and the user's id, username,
 * avatar and gender, plus a now string. Lombok @Data supplies the accessors throughout.
 */
package com.gartetro.keep.data.model.login;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QRCodeEntity extends CommonResponse {

    private DataEntity data;
    private String now;

    @Data
    public static class DataEntity {

        private String code;
        private String status;
        private String token;
        private String _id;
        private String username;
        private String avatar;
        private String gender;


        /**
         * Exposes _id under a name without the underscore, alongside the accessor Lombok
         * generates.
         */
        public String getId() {
            return _id;
        }
    }
}
