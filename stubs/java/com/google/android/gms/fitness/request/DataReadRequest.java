// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> dataTypes;
    private final List<DataType> aggregatedDataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int limit;
    private final long bucketDurationMillis;
    private final long activitySegmentMinMillis;

    private DataReadRequest(Builder builder) {
        dataTypes = builder.dataTypes;
        aggregatedDataTypes = builder.aggregatedDataTypes;
        startTimeMillis = builder.startTimeMillis;
        endTimeMillis = builder.endTimeMillis;
        limit = builder.limit;
        bucketDurationMillis = builder.bucketDurationMillis;
        activitySegmentMinMillis = builder.activitySegmentMinMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataType> aggregatedDataTypes = new ArrayList<>();
        private long startTimeMillis;
        private long endTimeMillis;
        private int limit;
        private long bucketDurationMillis;
        private long activitySegmentMinMillis;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * Unlike the library, this stub adds the input type to the plain read types, so reads
         * return its raw stored points; the output type is never used.
         */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            dataTypes.add(inputDataType);
            aggregatedDataTypes.add(outputDataType);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            startTimeMillis = timeUnit.toMillis(startTime);
            endTimeMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketDurationMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit timeUnit) {
            activitySegmentMinMillis = timeUnit.toMillis(minDuration);
            return this;
        }

        /**
         * Builds without checks, whereas the library's build() throws when no time range or data
         * type is set.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
