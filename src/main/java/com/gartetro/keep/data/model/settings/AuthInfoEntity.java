/*
 * Response payload for account authentication: login type as a string, whether Facebook and Google
 * are bound, and the email.
 */
package com.gartetro.keep.data.model.settings;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Getter;

@Getter
public class AuthInfoEntity extends CommonResponse {

    private AuthInfoDataEntity data;

    @Getter
    public static class AuthInfoDataEntity {
        private String loginType;
        private boolean bindFacebook;
        private boolean bindGoogle;
        private String email;
        private boolean emailConfirmed;
    }
}
