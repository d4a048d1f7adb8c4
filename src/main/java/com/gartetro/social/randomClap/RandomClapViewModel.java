/*
 * Exposes two remote requests as LiveData: fetching random users and posting likes for a chosen
 * set of users. Each request is a RemoteResource whose createCall enqueues a Retrofit-style call
 * and feeds the response into a MutableLiveData through LiveDataCallback. Callers observe
 * randomUsers or likeResult and trigger work with fetchRandomUsers or like; refresh is what runs
 * createCall again.
 */
package com.gartetro.social.randomClap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource;
import com.gartetro.keep.commonui.framework.resource.RemoteResource;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.social.RandomClapEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

import java.util.List;
import java.util.Map;

public class RandomClapViewModel extends ViewModel {

    /**
     * The Void parameter is unused; each refresh issues a new getRandomUsers request.
     */
    private NetworkBoundResource<Void, RandomClapEntity> randomUsersSource = new RemoteResource<Void, RandomClapEntity>() {
        @NonNull
        @Override
        protected LiveData<ApiResponse<RandomClapEntity>> createCall(@Nullable Void param) {
            MutableLiveData<ApiResponse<RandomClapEntity>> liveData = new MutableLiveData<>();
            RestDataSource.socialService.getRandomUsers().enqueue(new LiveDataCallback(liveData));
            return liveData;
        }
    };

    /**
     * Taken from the resource once at construction, so observers keep receiving results from later
     * refreshes.
     */
    public LiveData<Resource<RandomClapEntity>> randomUsers = randomUsersSource.getResult();

    public void fetchRandomUsers() {
        randomUsersSource.refresh();
    }


    /**
     * Read by likeSource's createCall, so it must be assigned before likeSource.refresh runs.
     */
    private List<Map<String, String>> likeUsers;
    private NetworkBoundResource<Void, CommonResponse> likeSource = new RemoteResource<Void, CommonResponse>() {
        @NonNull
        @Override
        protected LiveData<ApiResponse<CommonResponse>> createCall(@Nullable Void param) {
            MutableLiveData<ApiResponse<CommonResponse>> liveData = new MutableLiveData<>();
            RestDataSource.socialService.postRandomLike(likeUsers).enqueue(new LiveDataCallback(liveData));
            return liveData;
        }
    };

    public LiveData<Resource<CommonResponse>> likeResult = likeSource.getResult();

    public void like(List<Map<String, String>> likeUsers) {
        // A null or empty list sends no request and leaves likeResult unchanged.
        if (CollectionUtils.isEmpty(likeUsers)) return;

        this.likeUsers = likeUsers;
        likeSource.refresh();
    }
}
