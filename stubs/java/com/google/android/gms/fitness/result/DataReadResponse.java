// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;
import java.util.Map;

public final class DataReadResponse {
    private final Map<DataType, DataSet> dataSets;
    private final List<Bucket> buckets;

    DataReadResponse(Map<DataType, DataSet> dataSets, List<Bucket> buckets) {
        this.dataSets = dataSets;
        this.buckets = buckets;
    }

    public DataSet getDataSet(DataType dataType) {
        return dataSets.get(dataType);
    }

    public List<DataSet> getDataSets() {
        return new java.util.ArrayList<>(dataSets.values());
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }
}
