/*
 * Screen showing one social entry with its comments, driven by EntryDetailPresenter, which calls
 * back through IEntryDetailView. bindViews injects router parameters, wires the pull-to-refresh
 * list, title bar icons and comment input, and creates the presenter; initArguments then resolves
 * the entry id and loads it, and pull-to-refresh repeats that load. Leaving through the back icon,
 * the back key or a delete always sets an OK result carrying the entry id, like state, local
 * comment count and a delete flag.
 */
package com.gartetro.social.timeline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.gartetro.keep.activity.OnBackPressedListener;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.keepshare.ShareLogParams;
import com.gartetro.keepshare.ShareUtils;
import com.gartetro.social.R;
import com.gartetro.social.timeline.callback.IEntryDetailView;
import com.gartetro.social.timeline.callback.OnEntryActionCallback;
import com.gartetro.social.timeline.presenter.EntryDetailPresenter;
import com.gartetro.social.timeline.widget.EntryCommentInputView;
import com.gartetro.social.timeline.widget.SnappingLinearLayoutManager;

/** 单条动态内容详情 */
@Deprecated
public class EntryDetailFragment extends LazyFragment
        implements OnBackPressedListener, IEntryDetailView, OnEntryActionCallback {

	/**
	 * Built once when the class loads; %s is replaced by the entry id to form the share link.
	 */
	private static final String ENTRY_URL_FORMAT = UrlConfig.INSTANCE.getShowUrl() + "entries/%s";

	private EntryDetailPresenter presenter;
	private PullRecyclerView recyclerView;
	private EntryCommentInputView commentView;
	/**
	 * Read from the "scrolled" argument; when true, scrollToSavedPosition jumps to the comments
	 * and opens the keyboard.
	 */
	private boolean scrolled;
	private CustomTitleBarItem titleBar;
	private String shareUrl;

	@InjectParam(key = "id")
	String socialId;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_social_detail;
	}

	@Override
	protected void loadData() {
		initArguments();
	}

	@Override
	protected void initView(View view, @Nullable Bundle savedInstanceState) {
		bindViews(view);
	}

	private void bindViews(View view) {
		// Fills socialId from the "id" argument before initArguments checks it.
		Router.injectParams(this);
		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		titleBar = view.findViewById(R.id.titleBar);
		commentView = view.findViewById(R.id.commentView);
		commentView.setSocialClickListener(this);
		// initArguments and setResultAndDelete use presenter, so views must be bound before data
		// loads.
		presenter = new EntryDetailPresenter(this);

		recyclerView.setCanRefresh(true);
		recyclerView.setCanLoadMore(true);
		recyclerView.setOnPullRefreshListener(this::onRefresh);
		recyclerView.setLoadMoreListener(this::onLoadMore);
		// The result is set before finish so the caller receives it.
		titleBar.getLeftIcon().setOnClickListener(this::onLeftIconClick);
		titleBar.getRightIcon().setOnClickListener(this::showPopupMenu);
		titleBar.getRightSecondIcon().setOnClickListener(this::shareEntry);
	}

	private void onLeftIconClick(View view) {
		setResultAndDelete(false);
		getActivity().finish();
	}

	private void shareEntry(View view) {
		ShareUtils.share(getContext(), buildShareBuilder());
	}

	private ShareUtils.Builder buildShareBuilder() {
		return new ShareUtils.Builder(getActivity())
				.setText(String.format(getContext().getString(R.string.entry_share_content), AppUtils.getAppName(getContext())))
				.setUrl(shareUrl)
				.setLogParams(new ShareLogParams.Builder().setSubject("entry").build());
	}

	private void showPopupMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
		popupMenu.setGravity(Gravity.RIGHT | Gravity.TOP);
		popupMenu.getMenuInflater().inflate(R.menu.entry_detail_menu, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
		popupMenu.show();
	}

	private boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.entry_detail_delete) {
			presenter.deleteEntry();
		}
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void onBackPressed(Activity activity) {
		setResultAndDelete(false);
		ActivityNavigator.finishWithTransition(activity);
	}

	/**
	 * The delete flag plus the presenter's id, like state and local comment count let the caller
	 * update its own copy of the entry.
	 */
	private void setResultAndDelete(boolean delete)	{
		Intent intent = new Intent();
		intent.putExtra("entry_delete", delete);
		intent.putExtra("socialId", presenter.getEntryId());
		intent.putExtra("social_liked", presenter.isLiked());
		intent.putExtra("comment_count", presenter.getLocalCommentCount());
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	private void onLoadMore() {
		presenter.loadMoreComments();
	}

	private void onRefresh() {
		initArguments();
	}

	private void initArguments() {
		// Falls back to the "socialId" argument when the injected "id" was missing or empty.
		if (TextUtils.isEmpty(socialId)) {
			socialId = getArguments().getString("socialId");
		}
		scrolled = getArguments().getBoolean("scrolled", false);
		presenter.loadEntry(socialId);
		// For example, id "abc" gives the show URL followed by "entries/abc".
		shareUrl = String.format(ENTRY_URL_FORMAT, socialId);
		// The right icon opens the delete menu, so it is shown only when "user_self" is true.
		if (!getArguments().getBoolean("user_self", false)) {
			titleBar.getRightIcon().setVisibility(View.GONE);
		} else {
			titleBar.getRightIcon().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public PullRecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void hideCommentInput() {
		commentView.clearInput();
	}

	@Override
	public void scrollToSavedPosition() {
		if (scrolled) {
			// Uses the presenter's comment count as the target adapter position.
			recyclerView.smoothScrollToPosition(presenter.getCommentCount());
			commentView.showKeyboard();
		}
	}

	@Override
	public void finishWithDelete() {
		setResultAndDelete(true);
		getActivity().finish();
	}

	@Override
	public void resetCommentInput() {
		// Guarded because the presenter may call this when no view is bound.
		if (commentView != null) {
			commentView.enableInput();
		}
	}

	@Override
	public void onEntryReply(String text) {
		presenter.postComment(text);
	}

	@Override
	public void onEntryAction(String type, int mode) {
		// Comment actions go to the presenter as a delete request with the given type and mode.
		presenter.requestDeleteComment(type, mode);
	}

	@Override
	public void onEntryRemoved(String socialId) {}
}
