// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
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

    /** The points of the given types among the data sets, within [start, end] (ms), newest first. */
    public static DataReadResponse of(List<DataSet> stored, List<DataType> types, long start, long end) {
        Map<DataType, DataSet> found = new java.util.LinkedHashMap<>();
        java.util.List<DataSet> newestFirst = new java.util.ArrayList<>(stored);
        java.util.Collections.reverse(newestFirst);
        for (DataType type : types) {
            DataSet set = DataSet.create(new com.google.android.gms.fitness.data.DataSource.Builder().setDataType(type).build());
            for (DataSet s : newestFirst) {
                if (s.getDataSource().getDataType() != type) continue;
                for (com.google.android.gms.fitness.data.DataPoint point : s.getDataPoints()) {
                    long time = point.getTimestamp(java.util.concurrent.TimeUnit.MILLISECONDS);
                    if (time >= start && time <= end) set.add(point);
                }
            }
            found.put(type, set);
        }
        return new DataReadResponse(found, new java.util.ArrayList<>());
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
