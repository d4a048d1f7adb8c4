/*
 * Models a badge wall as nested serializable holders: the response carries one data object with
 * overall counts and a list of badge groups, each group a name plus its own list of individual
 * badges.
 */
package com.gartetro.keep.data.model.person;

import lombok.Getter;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.Serializable;
import java.util.List;

@Getter
public class BadgesWallEntity extends CommonResponse implements Serializable {

	private BadgesWallData data;

	@Getter
	public static class BadgesWallData implements Serializable {

		private int totalCount;
		private int achievedCount;
		/**
		 * These are groups, not single badges; each BadgeTypeData holds its own list.
		 */
		private List<BadgeTypeData> badges;
	}

	@Getter
	public static class BadgeTypeData implements Serializable {

		private String name;
		private List<BadgeData> badges;
	}

	@Getter
	public static class BadgeData implements Serializable {

		private String type;
		private String link;
		private String achievedDate;
		private String linkDesc;
		private String name;
		private String picture;
		private String desc;
		private String appIcon;
		private boolean achieved;
	}
}
