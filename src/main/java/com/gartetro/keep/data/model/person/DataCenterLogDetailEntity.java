/*
 * Models a log of activity records. The content carries a lastPage flag, a lastTimestamp and a
 * list of records. Each record is a date with calorie and duration sums and its list of logs. Each
 * log has a type string and three detail slots: two of the shared LogsStatsDetailContent shape and
 * one step entity from TodayStepResponse.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class DataCenterLogDetailEntity extends CommonResponse{

	private DataCenterLogDetailContent data;

	@Getter
	public static class DataCenterLogDetailContent {

		private boolean lastPage;
		private long lastTimestamp;
		private List<RecordsEntity> records;

		public long getNextPageKey() {
			return lastTimestamp;
		}
	}

	@Getter
	public static class RecordsEntity {

		private String date;
		private int calorieSum;
		private int durationSum;
		private List<LogsEntity> logs;

		public int getDuration() {
			return durationSum;
		}

		public int getStats() {
			return calorieSum;
		}

		@Getter
		public static class LogsEntity {

			private String type;
			private LogsStatsDetailContent physicalRecord;
			private LogsStatsDetailContent stats;
			private TodayStepResponse.TodayStepEntity steps;

			public LogsStatsDetailContent getTrainingLog() {
				return stats;
			}

			public LogsStatsDetailContent getOutdoorLog() {
				return physicalRecord;
			}

			public boolean isTrainingLogValid() {
				return stats != null && stats.getDuration() > 0;
			}

			public boolean isOutdoorLogValid() {
				return physicalRecord != null && physicalRecord.getDuration() > 0;
			}
		}

		@Getter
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

			public boolean isTrainingType() {
				return "training".equals(type) || "yoga".equals(type);
			}

			public boolean isOtherTrainingType() {
				return "other".equals(type) && !isOtherSpeedType();
			}

			public boolean isSpeedType() {
				return "cycling".equals(type);
			}

			public boolean isOtherSpeedType() {
				return "other".equals(type) && "cycling".equals(subtype);
			}

			public boolean isStepType() {
				return "hiking".equals(type);
			}

			public String getSpeed() {
				return averageSpeed;
			}

			public float getPace() {
				return averagePace;
			}

			public double getDistance() {
				return kmDistance;
			}

			public boolean hasExerciseInfo() {
				return exerciseInfo != null;
			}
		}

		@Getter
		public static class ExerciseInfoContent {
			private String exerciseId;
			private int duration;
			private int count;
			private String useType;

			public String getType() {
				return useType;
			}
		}
	}
}
