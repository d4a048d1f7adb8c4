/*
 * Supplies privacy settings data. A remote-only loader fetches the current privacy entity into
 * privacyInfo, and updatePrivacy posts a new level and returns its response as a fresh LiveData.
 * Both requests run asynchronously, with LiveDataCallback pushing the HTTP outcome into the
 * LiveData the caller observes.
 */
package com.gartetro.keep.setting.account;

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
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.settings.PrivacyInfoEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

import java.util.HashMap;
import java.util.Map;

public class PrivacyViewModel extends ViewModel {

    /**
     * The loader calls createCall to start each fetch. The arg is unused because the request takes
     * no parameters, and each call returns a new LiveData tied to that one request.
     */
    private NetworkBoundResource<Void, PrivacyInfoEntity> loader = new RemoteResource<Void, PrivacyInfoEntity>() {
        @NonNull
        @Override
        protected LiveData<ApiResponse<PrivacyInfoEntity>> createCall(@Nullable Void arg) {
            MutableLiveData<ApiResponse<PrivacyInfoEntity>> data = new MutableLiveData<>();
            RestDataSource.settingsService.getUserPrivacy().enqueue(new LiveDataCallback<>(data));
            return data;
        }
    };
    /**
     * Read from the loader during field initialization, so this field must stay declared after
     * loader. refreshPrivacy re-runs the fetch, and new results arrive on this same LiveData.
     */
    public LiveData<Resource<PrivacyInfoEntity>> privacyInfo = loader.getResult();

    public void refreshPrivacy() {
        loader.refresh();
    }

    public LiveData<ApiResponse<CommonResponse>> updatePrivacy(int level) {
        Map<String, Integer> data = new HashMap<>();
        // The request body is a single-key map; for example, level 2 sends privacy=2. The level is
        // passed through without a range check.
        data.put("privacy", level);
        MutableLiveData<ApiResponse<CommonResponse>> resultData = new MutableLiveData<>();
        RestDataSource.settingsService.setUserPrivacy(data)
                .enqueue(new LiveDataCallback<>(resultData));
        return resultData;
    }

}
