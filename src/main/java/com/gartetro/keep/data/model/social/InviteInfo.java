/*
 * Response carrying a single Info with title, message and deep link text for an invite.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Getter;

@Getter
public class InviteInfo extends CommonResponse {
    private Info data;

    @Getter
    public static class Info {
        private String title;
        private String message;
        private String deepLink;
    }

}
