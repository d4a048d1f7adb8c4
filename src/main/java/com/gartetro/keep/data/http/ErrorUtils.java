package com.gartetro.keep.data.http;

import com.gartetro.keep.data.model.common.CommonResponse;

/**
 * The error of a failed request in words: the server's text, else the exception's message.
 */
public class ErrorUtils {

    public static String buildErrorMessage(CommonResponse response, Throwable throwable) {
        if (response != null && response.getText() != null) {
            return response.getErrorCode() + " " + response.getText();
        }
        return throwable != null ? String.valueOf(throwable.getMessage()) : "";
    }
}
