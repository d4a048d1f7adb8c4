/*
 * Shows one image inside a multi-image pager. `bindData` stores the model and loads its resolved
 * URL into the view's image, and the load listener toggles the progress and error indicators.
 * Tapping the image forwards to an optional `IMultiImageClickListener`. Tapping the error view
 * retries with the last bound model. A null model or an empty resolved URL loads nothing and
 * leaves both indicators as they were.
 */
package com.gartetro.social.timeline.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.commonui.image.listener.ImageLoadListener;
import com.gartetro.keep.commonui.image.options.ImageOptions;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.type.DataSource;
import com.gartetro.keep.domain.utils.ImageUrlUtils;
import com.gartetro.social.timeline.gallery.IMultiImageClickListener;
import com.gartetro.social.timeline.mvp.model.SingleImageModel;
import com.gartetro.social.timeline.mvp.view.TimelineSingleImageView;

public class ImagePagerItemPresenter extends Presenter<TimelineSingleImageView, SingleImageModel> {
	/**
	 * Null until `setClickListener` is called; `notifyClick` ignores taps until then.
	 */
	private IMultiImageClickListener clickListener;
	private TimelineSingleImageView view;
	/**
	 * Kept so the retry handler can reload the most recently bound model; before the first bind it
	 * is null and retry does nothing.
	 */
	private SingleImageModel model;

	public ImagePagerItemPresenter(TimelineSingleImageView view) {
		super(view);
		this.view = view;
		this.view.setOnClickListener(v -> onImageClick(v));
		this.view.loadError.setOnClickListener(v -> onRetryClick(v));
	}

	private void onImageClick(View v) {
		notifyClick();
	}

	private void onRetryClick(View v) {
		loadImage(model);
	}

	@Override
	public void bindData(SingleImageModel model) {
		this.model = model;
		loadImage(model);
	}

	private void loadImage(SingleImageModel model) {
		if (model == null) {
			return;
		}
		String picture = model.getImageUrl();
		// The raw URL is rewritten by `ImageUrlUtils` before the emptiness check, so the check
		// applies to the resolved value.
		picture = ImageUrlUtils.INSTANCE.getImageUrl(picture);
		if (TextUtils.isEmpty(picture)) {
			return;
		}
		view.imageView.loadImage(picture, new ImageLoadListener<Drawable>() {
			@Override
			public void onLoadingStart(Object target, @Nullable View view) {
				// The callback parameters named `view` shadow the field, so the outer instance is
				// qualified to reach the indicators.
				ImagePagerItemPresenter.this.view.loadingProgress.setVisibility(View.VISIBLE);
				ImagePagerItemPresenter.this.view.loadError.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(Object view, Drawable resource, @Nullable View target, DataSource dataSource) {
				ImagePagerItemPresenter.this.view.loadingProgress.setVisibility(View.GONE);
				ImagePagerItemPresenter.this.view.loadError.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(Object target, @Nullable View view, @Nullable KeepImageException e) {
				ImagePagerItemPresenter.this.view.loadingProgress.setVisibility(View.GONE);
				// On failure the spinner hides and the error view appears, and tapping that view
				// calls `loadImage` again.
				ImagePagerItemPresenter.this.view.loadError.setVisibility(View.VISIBLE);
			}
		}, new ImageOptions());
	}

	private void notifyClick() {
		if (clickListener != null) {
			clickListener.onImageClick();
		}
	}

	public void setClickListener(IMultiImageClickListener listener) {
		clickListener = listener;
	}
}
