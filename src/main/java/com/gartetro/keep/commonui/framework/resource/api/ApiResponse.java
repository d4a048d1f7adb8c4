package com.gartetro.keep.commonui.framework.resource.api;

/**
 * The outcome of one backend call: the body, and for a failed call the server's message and error
 * code.
 */
public class ApiResponse<T> {
    private final T body;
    private final String errorMessage;
    private final int code;
    private final boolean successful;

    public ApiResponse(T body) {
        this.body = body;
        this.errorMessage = null;
        this.code = 0;
        this.successful = true;
    }

    public ApiResponse(T body, String errorMessage, int code) {
        this.body = body;
        this.errorMessage = errorMessage;
        this.code = code;
        this.successful = false;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getBody() {
        return body;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getCode() {
        return code;
    }
}
