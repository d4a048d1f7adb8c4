/*
 * Publishes a local result first and then, if shouldFetch agrees, a network result into the shared
 * result LiveData. fetch emits loading-local and observes the database source. The first database
 * emission is mapped to success-local, or to an error when it is null, and then decides whether to
 * call the network. The network response is observed once and mapped to success-remote, or to an
 * error that keeps the local data; a successful body is saved off the main thread.
 */
package com.gartetro.keep.commonui.framework.resource;

import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;

/**
 * 优先显示db数据的LiveResource
 */

public abstract class LocalFirstResource<RequestType, ResultType>
        extends NetworkBoundResource<RequestType, ResultType> {
    @Override
    public void fetch(final RequestType requestData) {
        result.setValue(Resource.loadingLocal(null));
        final LiveData<ResultType> dbSource = loadFromDb(requestData);
        result.addSource(dbSource, localData -> onLocalLoaded(dbSource, requestData, localData));
    }

    private void onLocalLoaded(LiveData<ResultType> dbSource, RequestType requestData, ResultType localData) {
        // Removing the source at once makes this a one-shot read, so later database changes don't
        // replay the local step or start another network call.
        result.removeSource(dbSource);
        if (null == localData) {
            result.setValue(Resource.errorLocal(ResourceUtils.getString(R.string.no_local_results), null));
        } else {
            result.setValue(Resource.successLocal(localData));
        }
        // Null local data still reaches shouldFetch, so a subclass can choose to fetch when the
        // cache is empty.
        if (shouldFetch(requestData, localData)) {
            fetchFromNetwork(requestData, localData);
        }
    }

    @MainThread
    private void fetchFromNetwork(final RequestType requestData, final ResultType localData) {
        final LiveData<ApiResponse<ResultType>> apiResponse = createCall(requestData);
        // Loading-remote carries the local data, so observers can keep showing it during the
        // request.
        result.setValue(Resource.loadingRemote(localData));
        result.addSource(apiResponse, response -> onRemoteLoaded(apiResponse, requestData, localData, response));
    }

    private void onRemoteLoaded(LiveData<ApiResponse<ResultType>> apiResponse,
                                RequestType requestData, ResultType localData,
                                ApiResponse<ResultType> response) {
        result.removeSource(apiResponse);
        // A null response takes the same error path as an unsuccessful one.
        if (response != null && response.isSuccessful()) {
            result.setValue(Resource.successRemote(response.getBody()));
            saveInBackground(requestData, response);
        } else {
            result.setValue(Resource.errorRemote(ResourceUtils.getString(R.string.no_remote_results), localData));
        }
    }

    @MainThread
    private void saveInBackground(final RequestType requestData, final ApiResponse<ResultType> response) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread, as the WorkerThread contract of saveCallResult
                // expects.
                saveCallResult(requestData, response.getBody());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onSaved(aVoid);
            }

            protected void onSaved(Void aVoid){};

        }.execute();
    }
}
