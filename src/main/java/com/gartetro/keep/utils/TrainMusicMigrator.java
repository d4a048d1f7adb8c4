/*
 * Runs one-time maintenance when the installed version code rises above the one stored in
 * preferences, and makes sure two bundled training music files get copied into the training music
 * directory. handleVersionUpgrade drives it: it compares versions, clears the upgrade flag and
 * runs the per-version cleanups, starts the music copy if preferences do not yet record it as
 * done, and finally stores the current version code. The copy runs in the background and writes
 * its outcome back to preferences, so a failed copy is tried again on a later call.
 */
package com.gartetro.keep.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.download.music.MusicDownloader;
import com.gartetro.keep.domain.utils.AppInfoUtils;
import com.gartetro.keep.domain.utils.DomainLogger;
import com.gartetro.keep.domain.utils.file.FileDirs;
import com.gartetro.keep.domain.utils.file.FileUtils;
import com.gartetro.keep.logger.AppLogger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TrainMusicMigrator {
    private static MusicDownloader musicDownloader;

    /**
     * Clears the listener of the held downloader, if one is set.
     */
    public static void cancelMusicDownload() {
        if (musicDownloader != null)
            musicDownloader.setListener(null);
    }

    public static void handleVersionUpgrade(@NonNull Context context) {
        if (isVersionUpgraded(context)) {
            PreferenceManager.INSTANCE.getTrainDataProvider().setUpgradeFlag(false);
            PreferenceManager.INSTANCE.getTrainDataProvider().save();

            // Must run before the current version is stored below, since upgradeFromLastVersion
            // reads the previous version to decide which cleanups apply.
            upgradeFromLastVersion();
        }

        if (!PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().isMovedDefaultTrainMusic()) {
            moveDefaultTrainMusicToSd(context);
        }

        // Storing the current code last means the next call sees no upgrade unless the version
        // rises again.
        PreferenceManager.INSTANCE.getSystemDataProvider().setLastVersion(AppInfoUtils.getVersionCode(context));
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
    }

    private static void upgradeFromLastVersion() {
        int lastVersionCode = PreferenceManager.INSTANCE.getSystemDataProvider().getLastVersion();
        clearCacheBeforeVersion(lastVersionCode);
        cleanUpStaleFiles(lastVersionCode);
    }

    private static void clearCacheBeforeVersion(int lastVersionCode) {
        // Workout caches are cleared only in a training environment and only when upgrading from a
        // version code below 163011309.
        if (AppEnvironment.INSTANCE.isTraining() && lastVersionCode < 163011309) {
            clearWorkoutCache();
        }
    }

    private static void cleanUpStaleFiles(int lastVersionCode) {
        AppEnvironment.INSTANCE.isYoga();
    }

    private static void clearWorkoutCache() {
        PreferenceManager.INSTANCE.getTrainOfflineProvider().getWorkoutCache().clear();
        PreferenceManager.INSTANCE.getTrainOfflineProvider().getCollectionCache().clear();
        PreferenceManager.INSTANCE.getTrainOfflineProvider().save();

        PreferenceManager.INSTANCE.getCommentaryDataProvider().clear();
        PreferenceManager.INSTANCE.getCommentaryDataProvider().save();

        AppLogger.debug("UpdateUtils", "clear workout cache.");
    }

    private static void moveDefaultTrainMusicToSd(Context context) {
        Observable.zip(
                copyMusicFile(context, "5abf7f861dc4fcae36f570f8.mp3"),
                copyMusicFile(context, "5abf7f861dc4fcae36f570bb.mp3"),
                (target1, target2) -> target1 && target2
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                            // Runs on the main thread; success is true only if both copies
                            // returned true, and saving false leaves the flag unset so
                            // handleVersionUpgrade starts the copy again next time.
                            PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setMovedDefaultTrainMusic(success);
                            PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().save();
                            AppLogger.info("UpdateUtils", "move to sd card, the success of: " + success);
                        },
                        throwable -> {
                            // An error from either copy also saves false, so the move is retried
                            // later.
                            PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setMovedDefaultTrainMusic(false);
                            PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().save();
                            DomainLogger.logError(TrainMusicMigrator.class, "moveDefaultTrainMusicToSD", throwable.getMessage());
                        });
    }

    private static Observable<Boolean> copyMusicFile(final Context context, final String fileName) {
        // Each copy runs on the io scheduler when subscribed, so the two files can copy at the
        // same time and handleVersionUpgrade returns before they finish.
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> doCopyMusic(fileName, context, subscriber)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private static void doCopyMusic(String fileName, Context context, rx.Subscriber<? super Boolean> subscriber) {
        // Emits the copy result once and then completes, giving zip the single item it pairs with
        // the other file's result.
        subscriber.onNext(
                FileUtils.copyAssetsDir(fileName, FileDirs.trainMusicDir, context)
        );
        subscriber.onCompleted();
    }

    private static boolean isVersionUpgraded(@NonNull Context context) {
        int lastVersion = PreferenceManager.INSTANCE.getSystemDataProvider().getLastVersion();
        int currentVersion = AppInfoUtils.getVersionCode(context);
        AppLogger.debug("UpdateUtils", "lastVersion：" + lastVersion + "  currentVersion：" + currentVersion);

        // Strictly greater: the same or a lower version code counts as no upgrade.
        return currentVersion > lastVersion;
    }
}
