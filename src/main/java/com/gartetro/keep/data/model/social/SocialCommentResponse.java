/*
 * Response whose entire payload is one plain string in data.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

public class SocialCommentResponse extends CommonResponse {
    private String data;

    /** The id of the comment just posted. */
    public String getCommentId() {
        return data;
    }
}
