/*
 * Runs only the network half. fetch asks shouldFetch, which returns true unless overridden, then
 * publishes loading-remote with no local data and observes the call once. A successful response
 * becomes success-remote, and its body goes to saveCallResult on a background thread;
 * saveCallResult does nothing unless overridden. The database hooks are inert here: loadFromDb
 * returns null, and fetch never reads it.
 */
package com.gartetro.keep.commonui.framework.resource;

import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;

//db不需要缓存，只为负责网络拉取.
public abstract class RemoteResource<RequestType, ResultType>
        extends NetworkBoundResource<RequestType, ResultType> {

    @Override
    public void fetch(final RequestType requestData) {
        // When shouldFetch returns false nothing is emitted, and result keeps its last value.
        if (shouldFetch(requestData, null)) {
            fetchFromNetwork(requestData, null);
        }
    }


    /**
     * fetch always passes null here, so the loading and error states built from localData carry no
     * data.
     */
    private void fetchFromNetwork(final RequestType requestData, ResultType localData) {
        final LiveData<ApiResponse<ResultType>> apiResponse = createCall(requestData);
        result.setValue(Resource.loadingRemote(localData));
        result.addSource(apiResponse, response -> onRemoteLoaded(apiResponse, requestData, localData, response));
    }

    private void onRemoteLoaded(LiveData<ApiResponse<ResultType>> apiResponse,
                                RequestType requestData, ResultType localData,
                                ApiResponse<ResultType> response) {
        // Removing the source makes this one-shot, so later emissions of the same call don't
        // replay the handling.
        result.removeSource(apiResponse);
        if (response != null && response.isSuccessful()) {
            result.setValue(Resource.successRemote(response.getBody()));
            saveInBackground(requestData, response);
        } else if (response != null) {
                // A non-null failed response keeps its own error message and code in the error
                // state.
                result.setValue(Resource.error(response.getErrorMessage(), localData, response.getCode()));
        } else {
            // Only a null response falls back to the generic no-results string.
            result.setValue(Resource.errorRemote(ResourceUtils.getString(R.string.no_remote_results), localData));
        }
    }

    @MainThread
    private void saveInBackground(final RequestType requestData, final ApiResponse<ResultType> response) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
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

    @Override
    protected boolean shouldFetch(RequestType requestData, @Nullable ResultType resultType) {
        return true;
    }

    @NonNull
    @Override
    protected LiveData<ResultType> loadFromDb(RequestType requestData) {
        return null;
    }

    @Override
    protected void saveCallResult(RequestType requestData, @NonNull ResultType resultType) {

    }
}
