/*
 * Response whose data is a list of BadgeData reused from BadgesWallEntity.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.person.BadgesWallEntity;

import java.util.List;

public class BadgeEntity extends CommonResponse {
    private List<BadgesWallEntity.BadgeData> data;

    /** The badges newly earned. */
    public List<BadgesWallEntity.BadgeData> getBadges() {
        return data;
    }
}
