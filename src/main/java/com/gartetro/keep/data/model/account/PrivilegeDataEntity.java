/*
 * Wraps one PrivilegeContent in the common response envelope; neither class declares accessors or
 * Lombok annotations.
 */
package com.gartetro.keep.data.model.account;

import com.gartetro.keep.data.model.common.CommonResponse;

public class PrivilegeDataEntity extends CommonResponse
{
    private PrivilegeContent data;

    public static class PrivilegeContent
    {
        private String icon;
        private String displayName;
        private String hint;
        private String desc;
        private String schema;
    }
}
