/*
 * Loads the comments of one entry, or the replies under one of its comments, through a single
 * loader whose comments stream carries both kinds. The request reads entryId and commentId when it
 * is built, so both must be set before refresh.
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
import com.gartetro.keep.data.model.social.SocialCommentsEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

/**
 * Desc：评论 viewModel
 */
public class TimelineCommentsViewModel extends ViewModel {

  private NetworkBoundResource<Void, SocialCommentsEntity> commentsLoader = new RemoteResource<Void, SocialCommentsEntity>() {
    @NonNull
    @Override
    protected LiveData<ApiResponse<SocialCommentsEntity>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<SocialCommentsEntity>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .getSocialDetailComments(entryId, commentId)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  private String entryId;
  private String commentId;

  public LiveData<Resource<SocialCommentsEntity>> comments;

  public TimelineCommentsViewModel() {
    comments = commentsLoader.getResult();
  }

  /**
   * Resets commentId to null so the request asks for the entry's top-level comments and not for
   * replies left from an earlier loadReplies.
   */
  public void loadComments(String entryId) {
    this.commentId = null;
    this.entryId = entryId;
    commentsLoader.refresh();
  }

  /**
   * Reuses the entryId from the last loadComments, so that call must run first. Replies arrive on
   * the same comments stream as top-level comments.
   */
  public void loadReplies(String commentId) {
    this.commentId = commentId;
    commentsLoader.refresh();
  }
}
