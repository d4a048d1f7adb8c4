/*
 * Holds the meditation list as observable state for a screen. A remote-only loader builds its
 * network call on demand and exposes the outcome through one LiveData field that UI code observes,
 * and refresh asks that loader to run again.
 */
package com.gartetro.yoga.meditation.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource;
import com.gartetro.keep.commonui.framework.resource.RemoteResource;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.training.WorkoutsTabEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

public class MeditationViewModel extends ViewModel {
    private NetworkBoundResource<Void, WorkoutsTabEntity> meditationListLoader = new RemoteResource<Void,
            WorkoutsTabEntity>() {
        @NonNull
        @Override
        protected LiveData<ApiResponse<WorkoutsTabEntity>> createCall(@Nullable Void aVoid) {
            MutableLiveData<ApiResponse<WorkoutsTabEntity>> liveData = new MutableLiveData<>();
            RestDataSource.meditationService.getMeditationListData().enqueue(new LiveDataCallback<>(liveData));
            return liveData;
        }
    };

    public LiveData<Resource<WorkoutsTabEntity>> meditationList = meditationListLoader.getResult();

    public void refresh() {
        meditationListLoader.refresh();
    }
}
