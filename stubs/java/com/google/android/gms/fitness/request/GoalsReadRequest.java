// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class GoalsReadRequest {
    private final List<DataType> dataTypes;

    private GoalsReadRequest(List<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();

        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public GoalsReadRequest build() {
            return new GoalsReadRequest(new ArrayList<>(dataTypes));
        }
    }
}
