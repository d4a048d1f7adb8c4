/*
 * Drives an entry detail screen. It loads the entry, turns it into item models for the adapter,
 * then pages through comments and applies like, comment, comment-delete and entry-delete results.
 * The constructor treats the view as both an `EntryDetailFragment` and an `OnEntryActionCallback`,
 * takes three ViewModels scoped to that fragment, and subscribes to their LiveData. Data runs
 * `loadEntry` → detail observer → `bindEntry` → `refreshComments` → comments observer →
 * `showComments`; `loadMoreComments` continues from the saved cursor. `buildModels` records
 * `entryId` and `authorId`, which commenting, liking and deleting then send to the ViewModels.
 */
package com.gartetro.social.timeline.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.Meta;
import com.gartetro.framework.services.UserInfo;
import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.social.EntryData;
import com.gartetro.keep.data.model.social.EntryEntity;
import com.gartetro.keep.data.model.social.SocialCommentResponse;
import com.gartetro.keep.data.model.social.SocialCommentsEntity;
import com.gartetro.keep.data.model.social.TrainingDetail;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.social.timeline.adapter.EntryDetailAdapter;
import com.gartetro.social.timeline.callback.IEntryDetailView;
import com.gartetro.social.timeline.callback.OnEntryActionCallback;
import com.gartetro.social.timeline.fragment.EntryDetailFragment;
import com.gartetro.social.timeline.mvp.model.ActionModel;
import com.gartetro.social.timeline.mvp.model.DetailCommentModel;
import com.gartetro.social.timeline.mvp.model.DetailCommentsTitleModel;
import com.gartetro.social.timeline.mvp.model.DetailLikeCountModel;
import com.gartetro.social.timeline.mvp.model.ImageViewPagerModel;
import com.gartetro.social.timeline.mvp.model.ProfileModel;
import com.gartetro.social.timeline.mvp.model.SingleImageModel;
import com.gartetro.social.timeline.mvp.model.TimelineActionModel;
import com.gartetro.social.timeline.mvp.model.TimelineTextModel;
import com.gartetro.social.timeline.utils.TimelineDateUtils;
import com.gartetro.social.timeline.viewmodel.EntryDetailViewModel;
import com.gartetro.social.timeline.viewmodel.LikeAndCommentsViewModel;
import com.gartetro.social.timeline.viewmodel.TimelineCommentsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class EntryDetailPresenter {

    private IEntryDetailView view;
    private EntryDetailViewModel entryViewModel;
    private TimelineCommentsViewModel commentsViewModel;
    private LikeAndCommentsViewModel likeAndCommentsViewModel;
    private EntryDetailAdapter adapter;
    /**
     * Last comment id of the most recent page; `loadMoreComments` sends it to fetch the next page.
     */
    private String commentsCursor;
    private DetailCommentsTitleModel commentsTitleModel;
    private TimelineActionModel timelineActionModel;
    private DetailLikeCountModel likeCountModel;
    /**
     * Count returned by the adapter after each page; it is also the insert position for a newly
     * posted comment.
     */
    private int commentCount;
    /**
     * Net comments added minus comments removed on this screen, exposed through
     * `getLocalCommentCount`.
     */
    private int localCommentCount;
    /**
     * Adapter position saved by `requestDeleteComment` and read when the delete result arrives;
     * each new request overwrites it.
     */
    private int commentPosition;
    /**
     * Starts true, so the first entry load ends with `finishRefresh`; `loadMoreComments` flips it
     * to false so that page ends with `finishLoadMore`.
     */
    private boolean isRefreshing = true;
    private UserInfo currentUser;
    /**
     * Makes the view scroll to its saved position only after the first comments page, then never
     * again.
     */
    private boolean firstLoad = true;
    private boolean liked;
    private String entryId;
    private String authorId;

    public EntryDetailPresenter(IEntryDetailView view) {
        this.view = view;
        // The casts mean the view must be an `EntryDetailFragment`; ViewModels scoped to it are
        // shared by every observer registered in `observeData`.
        entryViewModel = ViewModelProviders.of(((EntryDetailFragment) view)).get(EntryDetailViewModel.class);
        commentsViewModel = ViewModelProviders.of(((EntryDetailFragment) view)).get(TimelineCommentsViewModel.class);
        likeAndCommentsViewModel = ViewModelProviders.of(((EntryDetailFragment) view)).get(LikeAndCommentsViewModel.class);
        adapter = new EntryDetailAdapter((OnEntryActionCallback) view);
        // The adapter is attached before `observeData` subscribes, so any result delivered to the
        // handlers finds it in place.
        view.getRecyclerView().setAdapter(adapter);
        observeData();
    }

    private void updateRefreshState() {
        if (isRefreshing) {
            view.getRecyclerView().finishRefresh();
        } else {
            view.getRecyclerView().finishLoadMore();
        }
    }

    public void loadEntry(String entryId) {
        entryViewModel.loadEntry(entryId);
    }

    private void refreshComments() {
        isRefreshing = true;
        commentsViewModel.loadComments(entryId);
    }

    public void loadMoreComments() {
        isRefreshing = false;
        commentsViewModel.loadReplies(commentsCursor);
    }

    private void observeData() {
        // The current user is read once here; if the service or its meta is absent, `currentUser`
        // stays null and `addComment` does nothing.
        AccountService accountService = KRouter.INSTANCE.getService(AccountService.class);
        if (accountService != null) {
            Meta meta = accountService.getMeta();
            if (meta != null) {
                currentUser = meta.getUserInfo();
            }
        }
        // Each observer drops null values before calling its handler, and each handler acts only
        // on success or error, so other states are ignored.
        entryViewModel.detail.observe(((EntryDetailFragment) view), result -> onEntryChanged(result));
        commentsViewModel.comments.observe(((EntryDetailFragment) view), result -> onCommentsChanged(result));
        likeAndCommentsViewModel.thumbUpResult.observe(((EntryDetailFragment) view), result -> onKudoResult(result));
        likeAndCommentsViewModel.commentsResult.observe(((EntryDetailFragment) view), result -> onCommentResult(result));
        likeAndCommentsViewModel.deleteCommentResult.observe(((EntryDetailFragment) view), result -> onDeleteResult(result));
        likeAndCommentsViewModel.deleteEntryResult.observe(((EntryDetailFragment) view), result -> onCloseResult(result));
    }

    private void onEntryChanged(Resource<EntryEntity> result) {
        if (result != null) {
            handleEntryResult(result);
        }
    }

    private void onCommentsChanged(Resource<SocialCommentsEntity> result) {
        if (result != null) {
            handleCommentsResult(result);
        }
    }

    private void onKudoResult(Resource<CommonResponse> result) {
        if (result != null) {
            handleKudoResult(result);
        }
    }

    private void onCommentResult(Resource<SocialCommentResponse> result) {
        if (result != null) {
            handleCommentResult(result);
        }
    }

    private void onDeleteResult(Resource<CommonResponse> result) {
        if (result != null) {
            handleDeleteResult(result);
        }
    }

    private void onCloseResult(Resource<CommonResponse> result) {
        if (result != null) {
            handleCloseResult(result);
        }
    }

    private void handleCloseResult(Resource<CommonResponse> result) {
        if (result.isSuccess()) {
            view.finishWithDelete();
        }
    }

    private void handleDeleteResult(Resource<CommonResponse> result) {
        if (result.isSuccess()) {
            removeComment();
        }
    }

    private void handleCommentResult(Resource<SocialCommentResponse> result) {
        if (result.isSuccess()) {
            // A successful post with no data still resets the input; the new comment is added only
            // when data is present.
            if (result.data != null) {
                addComment(result.data.getContent());
            }
            hideCommentLoading();
        } else if (result.isError()) {
            hideCommentLoading();
        }
    }

    private void hideCommentLoading() {
        if (view != null) {
            view.resetCommentInput();
        }
    }

    /**
     * Builds a local comment from the signed-in user and the comment id held by the ViewModel,
     * inserts it at `commentCount`, then hides the input and logs "entry_comment".
     */
    private void addComment(String content) {
        if (currentUser == null) {
            return;
        }
        String avatar = currentUser.getAvatar();
        String firstName = currentUser.getFirstName();
        String lastName = currentUser.getLastName();
        DetailCommentModel detailCommentModel = new DetailCommentModel(currentUser.getUserId(), content, avatar, joinNames(firstName, lastName),
                likeAndCommentsViewModel.getCommentId(), TimelineDateUtils.INSTANCE.formatDefaultDate(), true);
        adapter.insertComment(commentCount, detailCommentModel, timelineActionModel, commentsTitleModel);
        localCommentCount++;
        notifyCommentAdded();
        trackCommentEvent();
    }

    /**
     * Joins the non-empty names with one space, e.g. ("Ann", "Lee") gives "Ann Lee", ("Ann", "")
     * gives "Ann", and two empty names give "".
     */
    private String joinNames(String firstName, String lastName) {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return "";
        } else {
            if (TextUtils.isEmpty(firstName)) {
                return lastName;
            }
            if (TextUtils.isEmpty(lastName)) {
                return firstName;
            }
            return firstName + " " + lastName;
        }
    }

    private void trackCommentEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put("entry_id", entryId);
        AnalyticsTracker.track("entry_comment", params);
    }

    private void notifyCommentAdded() {
        view.hideCommentInput();
    }

    private void handleKudoResult(Resource<CommonResponse> result) {
        if (result.isSuccess()) {
            onKudoSuccess();
        } else if (result.isError()) {
            onKudoFailed();
        }
    }

    private void onKudoFailed() {

    }

    /**
     * Updates the same action and like-count models held from `buildModels`, then records the like
     * so `isLiked` reports it.
     */
    private void onKudoSuccess() {
        adapter.updateLiked(timelineActionModel);
        adapter.updateLikeCount(likeCountModel);
        liked = true;
        trackKudoEvent();
    }

    private void trackKudoEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put("entry_id", entryId);
        AnalyticsTracker.track("entry_kudo", params);
    }

    private void handleCommentsResult(Resource<SocialCommentsEntity> result) {
        if (result.isSuccess()) {
            if (result.data != null && result.data.getData() != null) {
                showComments(result.data.getData());
            }
        } else if (result.isError()) {
            onCommentsFailed();
        }
    }

    private void onCommentsFailed() {
        updateRefreshState();
    }

    /**
     * The title model is created once with 0 and reused, so later pages and inserts update the
     * same header item.
     */
    private void showComments(SocialCommentsEntity.SocialCommentsData data) {
        if (commentsTitleModel == null) {
            commentsTitleModel = new DetailCommentsTitleModel(0);
        }
        if (data.getTotal() > 0) {
            // A last page turns load-more off, otherwise it stays on; a zero total turns it off
            // and clears the list through `resetComments`.
            if (data.isLast()) {
                view.getRecyclerView().setCanLoadMore(false);
            } else {
                view.getRecyclerView().setCanLoadMore(true);
            }
            // The refresh flag tells the adapter whether this page came from `refreshComments` or
            // `loadMoreComments`; the cursor is updated only for non-empty results.
            appendComments(data.getComments(), data.getTotal(), isRefreshing);
            commentsCursor = data.getLastId();
        } else {
            view.getRecyclerView().setCanLoadMore(false);
            resetComments();
        }
        // Ends the pull-to-refresh or load-more spinner chosen by `isRefreshing`.
        updateRefreshState();
        if (firstLoad) {
            view.scrollToSavedPosition();
            firstLoad = false;
        }
    }

    private void appendComments(List<SocialCommentsEntity.Comments> comments, int totals, boolean isRefresh) {
        // The adapter returns the new comment count, which replaces the stored value.
        commentCount = adapter.setComments(commentsTitleModel, commentCount, comments, totals, isRefresh);
    }

    private void resetComments() {
        commentCount = adapter.clearComments(commentsTitleModel);
    }

    private void handleEntryResult(Resource<EntryEntity> result) {
        if (result.isSuccess()) {
            if (result.data != null) {
                bindEntry(result.data);
            }
        } else if (result.isError()) {
            onEntryFailed();
        }
    }

    private void onEntryFailed() {
        updateRefreshState();
    }

    private void bindEntry(EntryEntity entryEntity) {
        // Resets the list with the entry rows, shows the list, and ends the refresh spinner;
        // `refreshComments` then reloads comments for this entry.
        adapter.setData(buildModels(entryEntity), true);
        view.getRecyclerView().setVisibility(View.VISIBLE);
        updateRefreshState();
        refreshComments();
    }


    private List<ItemModel> buildModels(EntryEntity entryEntity) {
        EntryData entry = entryEntity.getData();
        // These ids are set on each entry load; `postComment`, `kudoEntry` and
        // `requestDeleteComment` send them to the ViewModel.
        entryId = entry.getId();
        authorId = entry.getAuthor().getId();
        List<ItemModel> models = new ArrayList<>();
        models.add(new ProfileModel(entry));
        // Two or more pictures give a pager row, exactly one gives a single-image row, and none
        // adds no image row.
        if (!CollectionUtils.isEmpty(entry.getPictures())) {
            if (entry.getPictures().size() > 1) {
                models.add(new ImageViewPagerModel(entry.getPictures(), entry.getSource(), false, entry.getId()));
            } else {
                models.add(new SingleImageModel(entry.getPictures().get(0), entry.getSource(), false, entry.getId()));
            }
        }
        // The text row is added only for non-empty text, and the training row only when training
        // detail exists.
        if (!TextUtils.isEmpty(entry.getText())) {
            models.add(new TimelineTextModel(entry.getText(), entry.getId()));
        }
        TrainingDetail training = entry.getTrainingDetail();
        if (training != null) {
            models.add(new ActionModel(training.getLogId(), DurationUtils.formatDuration(training.getDuration()), training.getWorkoutName(), training.getCalorie()));
        }
        // The action and like-count models are kept so later like, comment and delete results
        // update these same items.
        timelineActionModel = new TimelineActionModel(entry);
        models.add(timelineActionModel);
        likeCountModel = new DetailLikeCountModel(entry.getLikesCount(), entry.getId());
        models.add(likeCountModel);
        return models;
    }

    public void postComment(String content) {
        likeAndCommentsViewModel.postComment(entryId, authorId, content);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLocalCommentCount() {
        return localCommentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getEntryId() {
        return entryId;
    }

    public void requestDeleteComment(String commentId, int position) {
        commentPosition = position;
        likeAndCommentsViewModel.deleteComment(entryId, commentId);
    }

    private void removeComment() {
        // The count and header are reduced only when the adapter reports that a comment was
        // actually removed.
        if (adapter.removeComment(commentPosition)) {
            adapter.decreaseCommentCount(timelineActionModel, commentsTitleModel);
            localCommentCount--;
        }
    }

    public void kudoEntry() {
        likeAndCommentsViewModel.thumbUp(entryId);
    }
}
