/*
 * Login response whose data is a UserProfileEntity; Lombok supplies the accessors, and equality
 * also includes the CommonResponse fields.
 */
package com.gartetro.keep.data.model.login;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class LoginResponseEntity extends CommonResponse {
    private UserProfileEntity data;
}
