/*
 * Groups the item kinds of a log detail list: a header with date and totals, one wrapped log, and
 * two field-less markers whose class alone tells them apart.
 */
package com.gartetro.keep.data.model.person;

import lombok.Getter;
import lombok.Setter;

public class DataCenterLogDetailWrapper {

	@Getter
	@Setter
	public static class LogDetailHeaderContent {
		private boolean isShowData;
		private String dateV2;
		private String date;
		private int duration;
		private int calorie;

		public void setStats(int calorie) {
			this.calorie = calorie;
		}

		public void setShowPeriod(boolean showPeriod) {
			this.isShowData = showPeriod;
		}
	}

	@Getter
	@Setter
	public static class LogDetailContent {
		private DataCenterLogDetailEntity.RecordsEntity.LogsEntity logDetail;
	}

	public static class LogDetailDivider {

	}

	public static class LogDetailEmptyView {

	}
}
