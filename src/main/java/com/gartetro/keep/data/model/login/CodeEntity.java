/*
 * Response carrying a single code string inside data, read through a null-safe getCode shortcut.
 */
package com.gartetro.keep.data.model.login;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;

public class CodeEntity extends CommonResponse {
    private Code data;

    @Data
    public static class Code {
        String code;
    }

    /**
     * Returns null when the response has no data object, instead of throwing.
     */
    public String getCode() {
        return data != null ? data.code : null;
    }
}
