/*
 * Wraps a single StatsDetailContent as the data of a CommonResponse.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Getter;

@Getter
public class DataCenterBestRecordEntity extends CommonResponse {

	private StatsDetailContent data;

}
