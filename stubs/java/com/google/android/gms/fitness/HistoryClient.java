// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryClient {

    HistoryClient() {
    }

    static final List<DataSet> STORED = new ArrayList<>();

    /** The points of the type written so far. */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        return Tasks.forResult(DataReadResponse.of(STORED, Collections.singletonList(dataType), 0, Long.MAX_VALUE).getDataSet(dataType));
    }

    /** The stored points of the request's types in its time range, newest first. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(DataReadResponse.of(STORED, request.getDataTypes(), request.getStartTimeMillis(), request.getEndTimeMillis()));
    }

    public Task<Void> insertData(DataSet dataSet) {
        STORED.add(dataSet);
        return Tasks.forResult(null);
    }
}
