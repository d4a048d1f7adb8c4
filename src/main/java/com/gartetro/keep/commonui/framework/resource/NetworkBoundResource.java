/*
 * Declares the shared result stream and the hooks a fetch strategy needs: loading from the
 * database, creating the network call, deciding whether to fetch, and saving the response.
 * Subclasses implement fetch by feeding result. Callers observe either the full Resource states
 * through getResult, or only successful data through asLiveData.
 */
package com.gartetro.keep.commonui.framework.resource;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;

/**
 * A generic class that can provide a resource backed by both the database and the network.
 */
public abstract class NetworkBoundResource<RequestType, ResultType> {
    /**
     * One mediator per instance; every fetch writes into it, so repeated fetches reach the same
     * observers.
     */
    protected final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public abstract void fetch(final RequestType requestData);

    @MainThread
    public void refresh() {
        // Passes a null request, so the subclass hooks must accept null here.
        fetch(null);
    }

    public final LiveData<Resource<ResultType>> getResult() {
        return result;
    }

    public final LiveData<ResultType> asLiveData() {
        // Each call builds a separate mediator, so two callers get two independent streams over
        // the same result.
        MediatorLiveData<ResultType> reduced = new MediatorLiveData<>();
        reduced.addSource(result, resource -> forwardSuccess(reduced, resource));
        return reduced;
    }

    // Forwards only resources with STATUS_SUCCESS that carry data.
    private static <ResultType> void forwardSuccess(MediatorLiveData<ResultType> reduced, Resource<ResultType> resource) {
        if (resource != null && resource.status == Resource.STATUS_SUCCESS && resource.data != null) {
            reduced.setValue(resource.data);
        }
    }

    @MainThread
    @NonNull
    protected abstract LiveData<ApiResponse<ResultType>> createCall(@Nullable RequestType requestData);

    @MainThread
    protected abstract boolean shouldFetch(RequestType requestData, @Nullable ResultType resultType);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb(RequestType requestData);

    @WorkerThread
    protected abstract void saveCallResult(RequestType requestData, @NonNull ResultType resultType);
}
