/*
 * Carries a list of banners in the common response envelope; callSuper = true makes equality
 * include the inherited CommonResponse fields.
 */
package com.gartetro.keep.data.model.common;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public class BannerEntity extends CommonResponse
{
    private List<BannerData> data;

    @Getter
    @ToString
    @EqualsAndHashCode
    public static class BannerData
    {
        private String photo;
        private String ipadPhoto;
        private String url;
        private String _id;
    }

}
