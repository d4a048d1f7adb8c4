/*
 * Declares the contract between the meditation detail screen and its presenter. The nested view
 * interface lists what the presenter can show on screen: title, background, timers, download
 * progress, log-save state and favorite changes. It also lists the few values the presenter reads
 * back, such as the player view, the chosen feedback, and the training source and id.
 */
package com.gartetro.yoga.meditation.mvp;

import com.google.android.exoplayer2.ui.PlayerView;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.workout.WorkoutPioneer;
import com.gartetro.yoga.meditation.widget.FeedBackView;

import java.util.List;

public interface MeditationDetailContract {
    interface MeditationDetailView {
        /**
         * The presenter plays the muted course video into this view and makes it visible once
         * playback starts.
         */
        PlayerView getVideoView();

        void showTotalTime(long millis);

        void showUploadSuccess();

        void updateProgress(long currentBytes, long totalBytes);

        void showTrainingLog(TrainingLogResponse response);

        void showPioneers(List<WorkoutPioneer> pioneers);

        void showDownloadComplete();

        void showFinishedCount(int finishedCount);

        void showTitle(String name);

        void showDescription(String description);

        void showLogSaved(boolean success);

        void showBackground(String bgUrl);

        void showDurationText(String duration);

        void showElapsedTime(String elapsedStr);

        void showSaveFailed();

        /**
         * The presenter uses this value's ordinal to pick one feedback option from the server
         * list.
         */
        FeedBackView.Select getSelectedFeedback();

        void closeFeedback();

        void hideDownloadProgress();

        void showDownloadFailed();

        void onFavoriteAdded();

        void onFavoriteRemoved();

        int getTrainingSource();

        String getTrainingId();
    }
}
