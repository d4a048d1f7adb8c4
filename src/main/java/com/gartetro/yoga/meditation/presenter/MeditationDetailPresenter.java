/*
 * Runs the meditation detail screen: it observes view-model results, fills the view, and drives a
 * muted background video, an audio download and audio playback. loadCourse starts the chain: the
 * loaded detail fills the text fields, requests dynamic stats for the stored course id, starts the
 * video and then downloads the audio to a per-workout file. startAudioPlayback plays that same
 * file, and player callbacks reach the view as UpdateHandler messages. The end of playback uploads
 * a training log, whose save result triggers events and follow-up screens. The view must be a
 * MeditationDetailFragment, and the methods that read workout need a loaded detail first.
 */
package com.gartetro.yoga.meditation.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.gartetro.download.DownloadInfo;
import com.gartetro.download.DownloadListener;
import com.gartetro.download.Downloader;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.SocialMeta;
import com.gartetro.framework.services.SocialService;
import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.common.utils.NetworkUtils;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import com.gartetro.keep.data.model.training.WorkoutDetailEntity;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;
import com.gartetro.keep.data.model.training.workout.WorkoutPioneer;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.persistence.model.TrainingLogRecord;
import com.gartetro.keep.data.preference.PreferenceHolder;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.domain.utils.file.FileUtils;
import com.gartetro.keep.fitnessdata.ExerciseType;
import com.gartetro.keep.fitnessdata.FitnessDataRecorder;
import com.gartetro.keep.intl.account.data.UserMetaLocalFirstProxy;
import com.gartetro.keep.setting.activity.RateUsActivity;
import com.gartetro.keep.setting.activity.RecommendAppsActivity;
import com.gartetro.keep.traininglog.TrainingLogEvent;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.workouts.activity.TrainUnderShelfActivity;
import com.gartetro.keep.workouts.prompt.TrainingPromptManager;
import com.gartetro.player.VideoPlayerManager;
import com.gartetro.yoga.R;
import com.gartetro.yoga.meditation.fragment.MeditationDetailFragment;
import com.gartetro.yoga.meditation.mvp.MeditationDetailContract;
import com.gartetro.yoga.meditation.viewmodel.UploadTrainingLogViewModel;
import com.gartetro.yoga.session.SessionDetailViewModel;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MeditationDetailPresenter {
    private VideoPlayerManager audioPlayer;
    private SessionDetailViewModel sessionViewModel;
    private String workoutId;
    private String courseId;
    private UpdateHandler updateHandler;
    private Context context;
    private VideoPlayerManager videoPlayer;
    /**
     * Set to the audio player's duration when playback starts; both the uploaded log and the
     * locally saved record take their duration from it.
     */
    private long elapsedMillis;
    /**
     * Stays empty unless audio playback reaches onPlaying, so a log built before that carries an
     * empty begin time; endTime likewise stays empty until the audio finishes.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Taken from the saved log response; shareWorkout sends it, so it is null until a training log
     * has been saved.
     */
    private String logId;
    /**
     * Stored by loadCourseVideo; the audio, upload, share and local-save methods dereference it,
     * so they need a loaded detail first.
     */
    private DailyWorkout workout;
    private UploadTrainingLogViewModel uploadViewModel;
    /**
     * Set when the feedback result comes back with status 4; afterwards onTrainingLogReady only
     * closes the feedback view instead of sending feedback.
     */
    private boolean isFinished = false;

    /**
     * Created only when the course has an audio url; toggleDownload, releasePlayers and
     * notifyDownloadProgress check it for null.
     */
    @Nullable
    private Downloader downloader;

    public MeditationDetailPresenter(MeditationDetailContract.MeditationDetailView view) {
        this.view = view;
        // The cast means the view must be a MeditationDetailFragment; its context is captured once
        // here for the players, network checks and navigation.
        context = ((MeditationDetailFragment) (this.view)).getContext();
        initViewModels();
    }

    private MeditationDetailContract.MeditationDetailView view;

    private void initViewModels() {
        MeditationDetailFragment fragment = (MeditationDetailFragment) view;
        // Two separate players: one for the muted course video, one for the downloaded audio file.
        videoPlayer = new VideoPlayerManager(context);
        videoPlayer.setCacheDir(FileUtils.getVideoCacheDir(context));
        audioPlayer = new VideoPlayerManager(context);
        // A Handler built with no looper argument binds to the constructing thread's looper; audio
        // position updates are posted through it.
        updateHandler = new UpdateHandler(view);
        sessionViewModel = ViewModelProviders.of(fragment).get(SessionDetailViewModel.class);
        // An off-shelf course posts no detail; its notice opens instead, as for a workout.
        sessionViewModel.setWorkoutListener((courseId, courseName) -> TrainUnderShelfActivity.start(fragment.getActivity(),
                PreferenceManager.INSTANCE.getTrainDataProvider().getCollectionData().get(courseId), courseId, courseName, false));
        uploadViewModel = ViewModelProviders.of((MeditationDetailFragment) view).get(UploadTrainingLogViewModel.class);
        // Each observer is tied to the fragment's lifecycle, so results are delivered only while
        // the fragment is active.
        sessionViewModel.getDetailRequest().getResult().observe(fragment, resource -> onWorkoutDetailLoaded(resource));
        sessionViewModel.getDynamicRequest().getResult().observe((MeditationDetailFragment) view, resource -> onDynamicDataLoaded(resource));
        sessionViewModel.getJoinRequest().getResult().observe(fragment, resource -> onFavoriteChanged(resource));
        sessionViewModel.getQuitRequest().getResult().observe(fragment, resource -> onFavoriteStateChanged(resource));
        // The save and feedback results skip null resources before reaching their handlers.
        uploadViewModel.saveTrainingLogResult.observe(fragment, resource -> onPlaybackProgressMessage(resource));
        uploadViewModel.feedBackResult.observe(fragment, resource -> onFeedbackResult(resource));
    }

    private void onWorkoutDetailLoaded(Resource resource) {
        // Only status 4 with data is acted on; other statuses leave the screen unchanged.
        if (resource.status == 4 && resource.data != null) {
            WorkoutDetailEntity entity = (WorkoutDetailEntity) resource.data;
            showWorkoutInfo(entity.getDailyWorkout());
        }
    }

    private void onDynamicDataLoaded(Resource resource) {
        if (resource.status == 4 && resource.data != null) {
            WorkoutDynamicData dynamicData = (WorkoutDynamicData) resource.data;
            showDynamicData(dynamicData.getData());
        }
    }

    private void onFavoriteChanged(Resource resource) {
         onFavoriteAdded(resource);
    }
    private void onFavoriteStateChanged(Resource resource) {
        onFavoriteRemoved(resource);
    }

    private void onPlaybackProgressMessage(Resource resource) {
        if (resource == null) {
            return;
        }
        onTrainingLogResult(resource);
    }

    private void onFeedbackResult(Resource resource) {
        if (resource == null) {
            return;
        }
        onFinishFeedbackResult(resource);
    }

    /**
     * The joined flag is stored under workoutId, the id last passed to saveFavorite, and only
     * after a successful response.
     */
    private void onFavoriteAdded(Resource<CommonResponse> resource) {
        if (resource == null || !resource.isSuccess()) {
            return;
        }

        view.onFavoriteAdded();
        PreferenceHolder.getInstance().getSessionPreference().setJoined(workoutId, true);
    }

    private void onFavoriteRemoved(Resource<CommonResponse> resource) {
        if (resource == null || !resource.isSuccess()) {
            return;
        }

        view.onFavoriteRemoved();
        PreferenceHolder.getInstance().getSessionPreference().setJoined(workoutId, false);
    }

    /**
     * The audio counts as started once it has a non-zero position or is playing; a player at
     * position zero that is not playing counts as not ready.
     */
    public boolean isAudioReady() {
        return audioPlayer.getPosition() != 0 || audioPlayer.isPlaying();
    }

    private void onFinishFeedbackResult(Resource<CommonResponse> resource) {
        // Only status 4 with a non-null view marks feedback as finished; other statuses leave
        // isFinished as it was.
        if (resource.status == 4) {
            if (view != null) {
                view.showDownloadFailed();
                isFinished = true;
            }
        }
    }

    private void onTrainingLogResult(Resource<TrainingLogResponse> resource) {
        // On status 4 with data, the log id is kept for sharing and the view shows the saved log.
        // Listeners then get a TrainingLogEvent, user meta is refreshed, and the prompt manager
        // may open follow-up screens. Status 5 shows the failed state instead, and other statuses
        // do nothing.
        if (resource.status == 4 && resource.data != null) {
            logId = resource.data.getTrainingLog();
            showLogState(true);
            showTrainingLog(resource.data);
            EventBus.getDefault().post(new TrainingLogEvent());
            UserMetaLocalFirstProxy.Companion.getInstance().refreshMeta(PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId());
            TrainingPromptManager.INSTANCE.onTrainingLogged();
            launchFollowUp();
        } else if (resource.status == 5) {
            showLogState(false);
            showSaveFailed();
        }
    }

    private void showWorkoutInfo(DailyWorkout workout) {
        if (workout == null || view == null) {
            return;
        }
        view.showTitle(workout.getName());
        view.showDescription(workout.getDescription());
        view.showBackground(workout.getBackgroundPic());
        // The duration is passed as its raw number in text form, without units.
        view.showDurationText(String.valueOf(workout.getDuration()));
        // Requests dynamic stats with the courseId given to loadCourse, then starts the media.
        requestWorkoutDetail();
        loadCourseVideo(workout);
    }

    private void showDynamicData(WorkoutDynamicData.DynamicData dynamicData) {
        if (dynamicData == null || view == null) {
            return;
        }
        view.showFinishedCount(dynamicData.getStats().getCurrUserCompleted());
        List<WorkoutPioneer> pioneers = dynamicData.getPioneerUsers();
        // Pioneers are shown only for a non-empty list, so an empty result leaves any earlier list
        // on screen.
        if (!CollectionUtils.isEmpty((Collection) pioneers)) {
            view.showPioneers(pioneers);
        }
    }

    private void launchFollowUp() {
        // The two checks are independent, so both screens can be started after one saved log.
        if (TrainingPromptManager.INSTANCE.shouldShowRateUs()) {
            ActivityNavigator.startActivityWithBundle(context, RateUsActivity.class, new Bundle());
        }
        if (TrainingPromptManager.INSTANCE.shouldShowRecommendApps()) {
            RecommendAppsActivity.Companion.start(context, "trainingLog");
        }
    }

    private void loadCourseVideo(DailyWorkout workout) {
        // workout is stored before the video check, so playback, logging and sharing still have it
        // when there is no course video.
        this.workout = workout;
        if (workout.getCourseVideo() == null) {
            // Returning here also skips startAudioDownload, so a course without a video gets no
            // downloader and toggleDownload does nothing.
            return;
        }
        videoPlayer.play(Uri.parse(workout.getCourseVideo().getUrl()), view.getVideoView());
        videoPlayer.resetScalingMode();
        // The video plays muted; sound comes only from the audio player.
        videoPlayer.setVolume(0f);
        videoPlayer.start();
        videoPlayer.setPlayerListener(new VideoPlayerManager.PlayerListener() {
            @Override
            public void onProgress(long position) {
            }

            @Override
            public void onError(@Nullable ExoPlaybackException error) {
            }

            @Override
            public void onPlaying() {
                // The video view is made visible only once the video is actually playing.
                view.getVideoView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
            }
        });
        startAudioDownload();
    }


    /**
     * Only progress and completion reach the view; start, cancel, pause and error callbacks are
     * ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(@NotNull DownloadInfo downloadInfo) {}

        @Override
        public void onProgress(@NotNull DownloadInfo downloadInfo, long currentBytes, long totalBytes) {
            notifyDownloadProgress(currentBytes, totalBytes);
        }

        @Override
        public void onCancel(@NotNull DownloadInfo downloadInfo) {}

        @Override
        public void onComplete(@NotNull DownloadInfo downloadInfo) {
            onDownloadFinished();
        }

        @Override
        public void onPause(@NotNull DownloadInfo downloadInfo) {}

        @Override
        public void onError(@NotNull DownloadInfo downloadInfo) {}
    };

    private void startAudioDownload() {
        DailyWorkout.MediaMetaData audioMetaData = workout.getCourseAudio();
        String audioUrl = audioMetaData != null ? audioMetaData.getUrl() : null;
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        // The target path is built from the workout id and audio url. startAudioPlayback builds
        // the same path, so both calls must keep using the same arguments.
        downloader = new Downloader.Builder()
                .add(audioUrl, new File(FilePaths.getAudioFilePath(workout.get_id(), audioUrl, 0)))
                .build();

        if (downloader != null) {
            downloader.addListener(downloadListener);
            downloader.start();
            if (downloader.hasCache()) {
                // 如果已有缓存（含部分缓存），界面的进度需要显示出现
                resumeDownloadProgress();
            }
        }
    }

    /**
     * Passing zeros makes notifyDownloadProgress read the downloader's own byte counts instead.
     */
    private void resumeDownloadProgress() {
        notifyDownloadProgress(0, 0);
    }

    private void notifyDownloadProgress(long currentBytes, long totalBytes) {
        // A non-positive total is replaced by the downloader's info when it exists. For example,
        // the 0 and 0 from resumeDownloadProgress become 40000 of 100000 if that much is already
        // cached. With no info, the zeros go to the view as they are.
        if (totalBytes <= 0 && downloader != null) {
            DownloadInfo downloadInfo = downloader.getInfo();
            if (downloadInfo != null) {
                currentBytes = downloadInfo.getCurrentBytes();
                totalBytes = downloadInfo.getTotalBytes();
            }
        }
        view.updateProgress(currentBytes, totalBytes);
    }

    private void requestWorkoutDetail() {
        sessionViewModel.loadDynamic(courseId);
    }

    public void loadCourse(String courseId) {
        this.courseId = courseId;
        sessionViewModel.loadDetail(courseId);
    }

    public void toggleDownload() {
        if (downloader == null) {
            return;
        }
        // A completed file just reports completion; otherwise the downloader is started again and
        // the progress kept so far is shown at once.
        if (downloader.isCompleted()) {
            onDownloadFinished();
        } else {
            downloader.start();
            resumeDownloadProgress();
        }
    }

    private void onDownloadFinished() {
        view.hideDownloadProgress();
        view.showDownloadComplete();
    }

    public void startAudioPlayback() {
        if (workout.getCourseAudio() != null) {
            String audioUrl = workout.getCourseAudio().getUrl();
            String audioFilePath = FilePaths.getAudioFilePath(workout.get_id(), audioUrl, 0);
            // Plays the local file written by the audio download and passes no player view.
            audioPlayer.play(Uri.fromFile(new File(audioFilePath)), null);
            audioPlayer.setPlayerListener(new VideoPlayerManager.PlayerListener() {
                @Override
                public void onProgress(long position) {
                    if (updateHandler != null) {
                        // Position updates go through the handler, which formats them as minutes
                        // and seconds before they reach the view.
                        updateHandler.sendMessage(updateHandler.obtainMessage(UpdateHandler.ELAPSED,
                                Long.valueOf(position)));
                    }
                }

                @Override
                public void onFinish() {
                    // At the end of the audio the finish time is recorded, the log is uploaded and
                    // the audio player is released.
                    endTime = DurationUtils.getCurrentTime();
                    uploadTrainingLog();
                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                }

                @Override
                public void onError(@Nullable ExoPlaybackException error) {

                }

                @Override
                public void onPlaying() {
                    // elapsedMillis takes the audio's full duration rather than the time played.
                    // The view also gets it as the total time, and the log later reports it.
                    elapsedMillis = audioPlayer.duration();
                    startTime = DurationUtils.getCurrentTime();
                    if (updateHandler != null) {
                        updateHandler.sendMessage(updateHandler.obtainMessage(UpdateHandler.TOTAL,
                                Long.valueOf(elapsedMillis)));
                    }
                }
            });
            audioPlayer.start();
        }
    }

    private void uploadTrainingLog() {
        // When offline, nothing is built or sent: the view shows the failed state and a toast asks
        // the user to check the network.
        if (!NetworkUtils.isConnected(context)) {
            showSaveFailed();
            ToastUtils.show(R.string.intl_network_check);
        } else {
            TrainingSendLogData trainingLog = buildTrainingLog();
            // The log duration is in whole minutes, so multiplying by 60 gives seconds for the
            // fitness record; for example, 2 minutes become 120.
            FitnessDataRecorder.recordWorkout(workout.getName(), trainingLog.getDuration() * 60, trainingLog.getCalorie(),
                    ExerciseType.MEDITATION);
            uploadViewModel.setTrainingLog(trainingLog);
            if (updateHandler != null) {
                // UPLOADED is sent right after the log is handed to the view model, before its
                // save result arrives.
                updateHandler.sendEmptyMessage(UpdateHandler.UPLOADED);
            }
        }
    }

    public void retryUpload() {
        uploadTrainingLog();
    }

    private void showTrainingLog(TrainingLogResponse response) {
        if (view == null) {
            return;
        }
        view.showTrainingLog(response);
    }

    private void showSaveFailed() {
        if (view == null) {
            return;
        }
        view.showSaveFailed();
    }

    private void showLogState(boolean success) {
        if (view != null) {
            view.showLogSaved(success);
        }
    }

    private TrainingSendLogData buildTrainingLog() {
        TrainingSendLogData.Builder builder = new TrainingSendLogData.Builder();
        builder.setWorkoutId(workout.get_id())
                .setBeginTime(startTime)
                .setDoneDate(DurationUtils.getCurrentTime())
                .setScheduleId(view.getTrainingId())
                .setScheduleDay(view.getTrainingSource())
                .setDuration((int) (elapsedMillis / 60000));
        return builder.build();
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void resumeAudio() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public long getAudioPosition() {
        return audioPlayer == null ? 0 : audioPlayer.getPosition();
    }

    public void onTrainingLogReady(TrainingLogResponse result) {
        // Once feedback is marked finished, only the feedback view is closed. Otherwise the built
        // upload, which may be null, is handed to the view model.
        if (isFinished) {
            view.closeFeedback();
        } else {
            uploadViewModel.setFeedBack(buildFeedbackUpload(result));
        }
    }

    /**
     * Builds an upload for the first feedback control only. It returns null when the response has
     * no data, no controls or no options, or when the selection ordinal is past the last option.
     */
    private FeedBackUploadEntity buildFeedbackUpload(TrainingLogResponse result) {

        if (result.getData() != null) {
            String logId = result.getTrainingLog();
            List<FeedbackControlEntity> feedbackList = result.getData().getFeedbackcontrols();
            if (CollectionUtils.isEmpty((Collection) feedbackList)) {
                return null;
            }

            FeedbackControlEntity feedback = feedbackList.get(0);
            String feedbackId = feedback.getId();
            List<FeedbackControlEntity.Option> options = feedback.getOptions();

            if (CollectionUtils.isEmpty((Collection) options)) {
                return null;
            }

            int optionPos = view.getSelectedFeedback().ordinal();
            if (optionPos > options.size() - 1) {
                return null;
            }
            FeedbackControlEntity.Option selected;
            // Ordinal 0 takes the first option, and an ordinal equal to the last index takes the
            // last. Any ordinal in between maps to the middle index, size / 2. For 5 options,
            // ordinals 1, 2 and 3 all give index 2; for 4 options, ordinal 1 or 2 gives index 2.
            if (optionPos == 0
                    || optionPos == options.size() - 1) {
                selected = options.get(optionPos);
            } else {
                selected = options.get(options.size() / 2);
            }

            FeedBackUploadEntity.FeedBackEntity feedback1 = new FeedBackUploadEntity.FeedBackEntity(
                    feedbackId,
                    feedback.getType(),
                    selected.getId(),
                    selected.getValue(),
                    selected.getText()
            );

            List<FeedBackUploadEntity.FeedBackEntity> feedbacks = new ArrayList<>();
            feedbacks.add(feedback1);

            FeedBackUploadEntity feedBackUpload = new FeedBackUploadEntity(logId, feedbacks);
            return feedBackUpload;
        }
        return null;
    }

    public void saveTrainingLog() {
        // Saves a local record from the last playback's times and duration, then closes the
        // feedback view.
        TrainingLogRecord trainingLog = new TrainingLogRecord();
        trainingLog.setName(workout.getName());
        trainingLog.setWorkoutId(workout.get_id());
        trainingLog.setStartTime(startTime);
        trainingLog.setEndTime(endTime);
        trainingLog.setDurationMinutes((int) (elapsedMillis / 60000));
        // Both values come from elapsedMillis: 150000 ms stores 2 minutes and 150 seconds, so
        // seconds is the total rather than the remainder.
        trainingLog.setDurationSeconds((int) (elapsedMillis / 1000));
        DataCacheManager.getInstance().save(trainingLog);
        view.closeFeedback();
    }

    public void onRetryLog() {
        uploadTrainingLog();
    }

    public void shareWorkout() {
        SocialService socialService = KRouter.INSTANCE.getService(SocialService.class);
        if (socialService != null) {
            SocialMeta socialMeta = new SocialMeta();
            socialMeta.setLogId(logId);
            socialMeta.setTitle(workout.getName());

            socialService.share(context, socialMeta);
        }
    }

    public void saveFavorite(String courseId, boolean quit) {
        if (sessionViewModel != null) {
            // workoutId is recorded before the request so the join or quit result handler knows
            // which id to store the flag under.
            workoutId = courseId;
            if (quit) {
                sessionViewModel.quitSession(courseId);
            } else {
                sessionViewModel.joinSession(courseId);
            }
        }
    }

    /**
     * Both players are released while the download is only paused, so toggleDownload can start it
     * again.
     */
    public void releasePlayers(){
        if(videoPlayer != null){
            videoPlayer.release();
        }
        if(audioPlayer != null){
            audioPlayer.release();
        }
        if (downloader != null) {
            downloader.pause();
        }
    }


    /**
     * Carries player updates to the view by message code. It holds the view weakly, so messages
     * that arrive after the view is collected are dropped.
     */
    static class UpdateHandler extends Handler {

        static final int ELAPSED = 1;
        static final int TOTAL = 2;
        static final int UPLOADED = 3;

        WeakReference<MeditationDetailContract.MeditationDetailView> viewRef;

        @Override
        public void handleMessage(Message msg) {
            MeditationDetailContract.MeditationDetailView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case ELAPSED:
                    view.showElapsedTime(formatTime((long) msg.obj));
                    break;
                case TOTAL:
                    // TOTAL passes raw milliseconds and leaves formatting to the view.
                    view.showTotalTime((long) msg.obj);
                    break;
                case UPLOADED:
                    view.showUploadSuccess();
                    break;
            }
        }

        /**
         * Shows minutes and seconds, each wrapped at 60, so hours are dropped: 125000 ms gives "02
         * : 05", and 3725000 ms also gives "02 : 05".
         */
        private String formatTime(long millis) {
            return String.format("%02d : %02d", (millis / 60000) % 60, (millis / 1000) % 60);
        }

        public UpdateHandler(MeditationDetailContract.MeditationDetailView view) {
            viewRef = new WeakReference<>(view);
        }
    }
}
