/*
 * Loads one social entry's detail from the social service and exposes it as a Resource stream.
 * loadEntry stores the id and then restarts the loader, whose createCall reads that field, so the
 * id must be set before each refresh. The detail LiveData is taken once in the constructor and
 * carries the result of every later load.
 */
package com.gartetro.social.timeline.viewmodel;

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
import com.gartetro.keep.data.model.social.EntryEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

/**
 * Desc：动态详情 viewModel
 */
public class EntryDetailViewModel extends ViewModel {

  /**
   * 访问详情接口
   */
  private NetworkBoundResource<Void, EntryEntity> detailLoader = new RemoteResource<Void, EntryEntity>() {
    // Runs on each refresh; LiveDataCallback feeds the asynchronous service response into the
    // returned LiveData, and the loader turns that into the Resource seen on detail.
    @NonNull
    @Override
    protected LiveData<ApiResponse<EntryEntity>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<EntryEntity>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .getSocialDetail(entryId)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  private String entryId;

  public LiveData<Resource<EntryEntity>> detail;

  public EntryDetailViewModel() {
    detail = detailLoader.getResult();
  }

  public void loadEntry(String entryId) {
    this.entryId = entryId;
    detailLoader.refresh();
  }
}
