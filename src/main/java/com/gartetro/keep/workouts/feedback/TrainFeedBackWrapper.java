/*
 * Shows a sequence of feedback controls one at a time inside a RelativeLayout, records each
 * selection, and hands the whole list to an uploader after the last control. setup must be called
 * first: it stores the uploader, resets the index and the collected list, and shows the first
 * control. Each created item reports back through onFeedBackSelected, which either shows the next
 * control or triggers the upload. When no controls are supplied, a single control parsed from a
 * bundled asset JSON is used instead.
 */
package com.gartetro.keep.workouts.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;
import com.gartetro.keep.domain.utils.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainFeedBackWrapper extends RelativeLayout implements FeedBackSelectCallBack {

    private List<FeedbackControlEntity> controlList;
    /**
     * Fixed at setup time; onFeedBackSelected compares currentIndex with it to detect the last
     * control.
     */
    private int controlCount;
    /**
     * Index of the next control to show, advanced only when a view is actually added.
     */
    private int currentIndex;
    private List<FeedBackUploadEntity.FeedBackEntity> feedBackList = new ArrayList<>();
    private FeedBackUploader uploader;
    /**
     * True only when the asset fallback is in use; picture-words items are then flagged as
     * default.
     */
    private boolean useDefault;

    public TrainFeedBackWrapper(Context context) {
        this(context, null);
    }

    public TrainFeedBackWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainFeedBackWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置反馈控件列表，为空时使用默认配置 */
    public void setup(List<FeedbackControlEntity> controlList, FeedBackUploader uploader) {
        this.uploader = uploader;
        this.controlList = controlList;
        useDefault = false;
        // A null or empty list falls back to one control read from default_feed_back_control.json,
        // so controlCount is at least 1 and get(0) below has an element.
        if (CollectionUtils.isEmpty(this.controlList)) {
            this.controlList = new ArrayList<>();
            this.controlList.add(new Gson().fromJson(FileUtils.readAssetAsString(getContext(), "default_feed_back_control.json"), FeedbackControlEntity.class));
            useDefault = true;
        }
        controlCount = this.controlList.size();
        currentIndex = 0;
        feedBackList = new ArrayList<>();
        showControl(this.controlList.get(currentIndex));
    }

    private void showControl(FeedbackControlEntity control) {
        // Earlier controls are hidden by setting alpha to 0 rather than removed, so they stay as
        // children under the new one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(0f);
        }
        // Unrecognised types yield null; then nothing is added and currentIndex does not advance.
        BaseFeedBackControlItem baseControlItem = createItem(control.getType());
        if (baseControlItem != null) {
            baseControlItem.setFeedBackSelectCallBack(this);

            if (useDefault && baseControlItem instanceof TrainFeedBackPictureWordsItem) {
                ((TrainFeedBackPictureWordsItem) baseControlItem).setDefault(true);
            }

            baseControlItem.setData(control);
            addView(baseControlItem);
            currentIndex++;
        }
    }

    /**
     * Maps the control type string to its view: "pictureWords", "words" or "slider"; anything else
     * returns null.
     */
    private BaseFeedBackControlItem createItem(String type) {
        switch (type) {
            case "pictureWords":
                return new TrainFeedBackPictureWordsItem(getContext());
            case "words":
                return new TrainFeedBackWordsItem(getContext());
            case "slider":
                return new TrainFeedBackSliderItem(getContext());
            default:
                return null;
        }
    }

    @Override
    public void onFeedBackSelected(FeedBackUploadEntity.FeedBackEntity selected) {
        feedBackList.add(selected);
        // With 3 controls, the third selection sees currentIndex 3 and uploads all three entries;
        // feedBackList is replaced with a new list on the next setup.
        if (currentIndex >= controlCount) {
            uploader.uploadFeedBack(feedBackList);
            return;
        }
        showControl(controlList.get(currentIndex));
    }
}
