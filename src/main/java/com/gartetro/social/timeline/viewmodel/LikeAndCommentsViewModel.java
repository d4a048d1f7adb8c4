/*
 * Sends comment, comment-delete, entry-delete and like requests for social entries, and reports
 * confirmed comment and like changes to a FeedSyncRepository. Each public action first stores its
 * ids or parameters in fields and then refreshes a loader whose createCall reads those fields, so
 * a second action started before the first request is built would overwrite them. Comment post and
 * delete results are observed inside the class and turned into comment-state notices. thumbUp
 * calls the service directly and reports the new like count itself.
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
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.social.SocialCommentResponse;
import com.gartetro.keep.livedata.LiveDataCallback;
import com.gartetro.social.data.EntryCommentState;
import com.gartetro.social.data.EntryLikeState;
import com.gartetro.social.data.FeedSyncRepoFactory;
import com.gartetro.social.data.FeedSyncRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc：点赞和评论 viewModel
 */
public class LikeAndCommentsViewModel extends ViewModel {

  /**
   * Receives comment and like state changes, but only after the server has answered with success.
   */
  private FeedSyncRepository repository = new FeedSyncRepoFactory().obtainFeedSyncRepository();

  private NetworkBoundResource<Void, CommonResponse> thumbUpLoader = new RemoteResource<Void, CommonResponse>() {
    @NonNull
    @Override
    protected LiveData<ApiResponse<CommonResponse>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<CommonResponse>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .socialEntityThumbUp(entryId, thumbUpParams)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  /**
   * Posts a comment using the text and to keys that postComment puts into commentParams.
   */
  private NetworkBoundResource<Void, SocialCommentResponse> commentsLoader = new RemoteResource<Void, SocialCommentResponse>() {
    @NonNull
    @Override
    protected LiveData<ApiResponse<SocialCommentResponse>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<SocialCommentResponse>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .socialComments(entryId, commentParams)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  private NetworkBoundResource<Void, CommonResponse> deleteCommentLoader = new RemoteResource<Void, CommonResponse>() {
    @NonNull
    @Override
    protected LiveData<ApiResponse<CommonResponse>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<CommonResponse>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .deleteComment(entryId, commentId)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  /**
   * Kept so the success handler can report the text of the comment just posted, because the
   * response is only read for its comment id.
   */
  private String commentText;

  private String entryId;
  private String commentId;

  public LiveData<Resource<CommonResponse>> thumbUpResult;
  public LiveData<Resource<SocialCommentResponse>> commentsResult;
  public LiveData<Resource<CommonResponse>> deleteCommentResult;

  private Map<String, String> thumbUpParams = new HashMap<>();
  private Map<String, String> commentParams = new HashMap<>();

  /**
   * The result streams are taken once here. The observeForever calls have no lifecycle owner, so
   * the handlers run on every result whether or not a screen is observing.
   */
  public LikeAndCommentsViewModel() {
    thumbUpResult = thumbUpLoader.getResult();
    commentsResult = commentsLoader.getResult();
    deleteCommentResult = deleteCommentLoader.getResult();
    commentsResult.observeForever(res -> handleCommentsResult(res));
    deleteCommentResult.observeForever(res -> handleDeleteCommentResult(res));
  }

  /**
   * Ignores loading and failed states. On success with a comment id, it reports the comment with
   * the text saved by postComment and a count of 1; for example, posting "hi" with returned id c9
   * notifies the entry with (c9, "hi", 1).
   */
  private void handleCommentsResult(Resource<SocialCommentResponse> res) {
    if (!res.isSuccess()) {
      return;
    }
    SocialCommentResponse result = res.data;
    if (result != null && result.getCommentId() != null) {
      repository.notifyCommentState(entryId, new EntryCommentState(result.getCommentId(), getCommentText(), 1));
    }
  }

  /**
   * Reports a removal only when the answer is ok, using the commentId stored by deleteComment, an
   * empty text and a count of -1.
   */
  private void handleDeleteCommentResult(Resource<CommonResponse> res) {
    if (!res.isSuccess()) {
      return;
    }
    CommonResponse result = res.data;
    if (result != null && result.isOk()) {
      repository.notifyCommentState(entryId, new EntryCommentState(commentId, "", -1));
    }
  }

  /**
   * Sends the like outside any loader. Only onSuccess is overridden here, and it marks the entry
   * liked with count plus one, so 4 becomes 5.
   */
  public void thumbUp(String entryId, String to, final int count) {
    HashMap<String, String> params = new HashMap<>();
    params.put("to", to);
    RestDataSource.socialService.socialEntityThumbUp(entryId, params).enqueue(new ResponseCallback<CommonResponse>() {
      @Override
      public void onSuccess(@Nullable CommonResponse response) {
        repository.notifyLikeState(entryId, new EntryLikeState(entryId, true, count + 1));
      }
    });
  }

  /**
   * Clears the old params so no key from an earlier comment remains, then stores the entry, text
   * and parent, which createCall reads when the request is built.
   */
  public void postComment(String entryId, String parentId, String content) {
    this.entryId = entryId;
    this.commentParams.clear();
    this.commentText = content;
    this.commentParams.put("text", content);
    this.commentParams.put("to", parentId);
    commentsLoader.refresh();
  }

  public void deleteComment(String entryId, String commentId) {
    this.entryId = entryId;
    this.commentId = commentId;
    deleteCommentLoader.refresh();
  }

  /**
   * The result arrives on deleteEntryResult; nothing here notifies the repository of a deleted
   * entry.
   */
  public void deleteEntry(String entryId) {
    this.entryId = entryId;
    deleteEntryLoader.refresh();
  }

  public String getCommentText() {
    return commentText;
  }

  private NetworkBoundResource<Void, CommonResponse> deleteEntryLoader = new RemoteResource<Void, CommonResponse>() {
    @NonNull
    @Override
    protected LiveData<ApiResponse<CommonResponse>> createCall(@Nullable Void request) {
      MutableLiveData<ApiResponse<CommonResponse>> liveData = new MutableLiveData<>();
      RestDataSource.socialService
              .deleteEntry(entryId)
              .enqueue(new LiveDataCallback<>(liveData));
      return liveData;
    }
  };

  public LiveData<Resource<CommonResponse>> deleteEntryResult = deleteEntryLoader.getResult();
}
