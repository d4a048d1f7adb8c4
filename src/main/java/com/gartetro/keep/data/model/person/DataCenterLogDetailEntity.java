/*
 * Models a log of activity records. The content carries a lastPage flag, a lastTimestamp and a
 * list of records. Each record is a date with calorie and duration sums and its list of logs. Each
 * log has a type string and three detail slots: two of the shared LogsStatsDetailContent shape and
 * one step entity from TodayStepResponse.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class DataCenterLogDetailEntity extends CommonResponse{

	private DataCenterLogDetailContent data;

	public static class DataCenterLogDetailContent {

		private boolean lastPage;
		private long lastTimestamp;
		private List<RecordsEntity> records;
	}

	public static class RecordsEntity {

		private String date;
		private int calorieSum;
		private int durationSum;
		private List<LogsEntity> logs;

		public static class LogsEntity {

			private String type;
			private LogsStatsDetailContent physicalRecord;
			private LogsStatsDetailContent stats;
			private TodayStepResponse.TodayStepEntity steps;
		}

		public static class LogsStatsDetailContent {
			private String id;
			private String type;
			private String subtype;
			private int calorie;
			private String doneDate;
			private String name;
			private int duration;
			private int steps;
			private String schema;
			/**
			 * This nested detail has its own duration and count, separate from the duration field
			 * of the log that holds it.
			 */
			private ExerciseInfoContent exerciseInfo;
			private int workoutFinishTimes;
			private float averagePace;
			private String averageSpeed; // 平均速度
			private double kmDistance; // 距离
			private boolean intervalRun;
			private int score;
			private String trainingCourseType;
			private boolean isDoubtful;
		}

		public static class ExerciseInfoContent {
			private String exerciseId;
			private int duration;
			private int count;
			private String useType;
		}
	}
}
