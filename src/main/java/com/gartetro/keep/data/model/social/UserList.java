/*
 * Response whose data is a flat list of shared User objects.
 */
package com.gartetro.keep.data.model.social;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

@Getter
public class UserList extends CommonResponse {
    private List<User> data;
}
