// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    HistoryClient() {
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        return Tasks.forException(new IllegalStateException("Google Fit is not connected"));
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forException(new IllegalStateException("Google Fit is not connected"));
    }

    public Task<Void> insertData(DataSet dataSet) {
        return Tasks.forException(new IllegalStateException("Google Fit is not connected"));
    }
}
