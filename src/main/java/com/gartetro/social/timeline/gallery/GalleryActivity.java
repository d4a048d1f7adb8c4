/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent, with a
 * "current/total" page label. `start` opens a read-only gallery with an optional label and a
 * poster name that long presses pass on. `startForResult` opens an editable gallery whose back and
 * delete buttons stay visible. Confirming a delete removes the current page through the adapter.
 * Both the back button and system back return the adapter's remaining paths as `RESULT_OK`.
 * `onCreate` calls `initViews` before reading the extras because the listeners and label updates
 * use those views.
 */
package com.gartetro.social.timeline.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.gartetro.keep.commonui.base.BaseCompatActivity;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.social.R;

import java.util.ArrayList;

public class GalleryActivity extends BaseCompatActivity {

	private ViewPager viewPager;
	private ImageView deleteButton;
	private ImageView backButton;
	private TextView pageLabel;
	private GalleryAdapter adapter;
	/**
	 * Set only by `startForResult`; when false, `onCreate` hides the back and delete buttons.
	 */
	private boolean editable;
	private int pictureIndex;
	/**
	 * Defaults to true, so the label shows unless the caller passes false.
	 */
	private boolean labelShow = true;
	private String userName;

    /**
     * Leaves "editable" unset, so `onCreate` reads false and hides both buttons; the bundle keys
     * must match those read in `onCreate`.
     */
    public static void start(Context context, ArrayList<String> paths, int index, String postName,boolean showLabel) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_path_list", paths);
		bundle.putInt("picture_index", index);
        bundle.putString("user_name", postName);
		bundle.putBoolean("label_show", showLabel);
		ActivityNavigator.startActivityWithBundle(context, GalleryActivity.class, bundle);
	}

	/**
	 * Does not put "user_name" or "label_show", so long presses pass a null name and the page
	 * label defaults to visible.
	 */
	public static void startForResult(Activity activity, int requestCode, ArrayList<String> paths, int index) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_path_list", paths);
		bundle.putInt("picture_index", index);
		bundle.putBoolean("editable", true);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		ActivityNavigator.startActivityForResultWithIntent(activity, GalleryActivity.class, intent, requestCode);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			editable = intent.getBooleanExtra("editable", false);
            userName = intent.getStringExtra("user_name");
			labelShow = intent.getBooleanExtra("label_show", true);
			adapter = new GalleryAdapter(intent.getStringArrayListExtra("image_path_list"), editable);
			adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {

				@Override
				public boolean onItemClick(View view) {
					// A tap closes the gallery through `finish` alone, so unlike the back paths no
					// result intent is set.
					finish();
					return false;
				}

                @Override
                public boolean onItemLongClick(View view) {
                    // Passes the visible page index, the pressed image and the poster name to the
                    // adapter; returning true consumes the press so the tap handler does not also
                    // run.
                    adapter.handleImageLongClick(viewPager.getCurrentItem(), (ImageView)view, userName);
                    return true;
                }
            });
			pictureIndex = intent.getIntExtra("picture_index", 0);
			viewPager.setAdapter(adapter);
			// The page listener is added after this jump, so the initial selection does not reach
			// it; `updatePageLabel(pictureIndex)` below sets the first label directly.
			viewPager.setCurrentItem(pictureIndex);
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updatePageLabel(position);
				}
			});
			updatePageLabel(pictureIndex);
			if (!editable) {
				backButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
			if (labelShow) {
				pageLabel.setVisibility(View.VISIBLE);
			} else {
				// `INVISIBLE` rather than `GONE` keeps the label's layout space.
				pageLabel.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initViews() {
		viewPager = findViewById(R.id.gallery_pager);
		deleteButton = findViewById(R.id.delete_button);
		backButton = findViewById(R.id.back_button);
		pageLabel = findViewById(R.id.page_label);
		deleteButton.setOnClickListener(view -> onDeleteClick(view));
		backButton.setOnClickListener(view -> onBackClick(view));
	}

	private void onDeleteClick(View view) {
		showDeleteDialog();
	}

	private void onBackClick(View view) {
		finishWithResult();
	}

	/**
	 * Shows a 1-based position over the adapter count, e.g. index 2 of 5 images reads "3/5".
	 */
	private void updatePageLabel(int index) {
		pageLabel.setText((index + 1) + "/" + adapter.getCount());
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("image_path_list", adapter.getImagePaths());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showDeleteDialog() {
		new CustomDialog.Builder(this)
				.contentRes(R.string.intl_determine_delete)
				.mainActionRes(R.string.intl_delete)
				.secondaryActionRes(R.string.intl_cancel)
				.mainActionListenerBuilder(dialog -> onDeleteConfirmed(dialog))
				.createDialog()
				.show();
	}

	private void onDeleteConfirmed(CustomDialog dialog) {
		// The adapter returns the page to show next, or a negative value, in which case the
		// gallery finishes and returns the remaining paths.
		int nextPosition = adapter.removeItem(viewPager.getCurrentItem());
		if (nextPosition < 0) {
			finishWithResult();
		} else {
			viewPager.setCurrentItem(nextPosition);
			updatePageLabel(nextPosition);
		}
	}
}
