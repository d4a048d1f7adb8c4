// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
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
