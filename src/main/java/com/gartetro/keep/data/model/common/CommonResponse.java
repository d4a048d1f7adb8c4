/*
 * Base envelope for server responses: success flag, error code, message text and version, with
 * Lombok-generated getters, toString and equality.
 */
package com.gartetro.keep.data.model.common;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class CommonResponse
{
    private boolean ok;
    private int errorCode;
    private String text;
    private String version;
}
