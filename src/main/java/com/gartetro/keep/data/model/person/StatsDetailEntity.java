/*
 * Splits statistics into training, cycling, running and hiking, each a StatsDetailContent.
 */
package com.gartetro.keep.data.model.person;

import lombok.Getter;

@Getter
public class StatsDetailEntity {

	private StatsDetailContent trainingStats;
	private StatsDetailContent cyclingStats;
	private StatsDetailContent runningStats;
	private StatsDetailContent hikingStats;
}
