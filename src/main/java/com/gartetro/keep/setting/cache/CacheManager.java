/*
 * Measures and clears three groups of on-disk cache (other, training and music playlist) off the
 * main thread, and reports each result to CacheCallback on the main thread. loadCacheSizes adds up
 * the directories of each group and stores the byte counts, which the three getters format for
 * display. Each clear method deletes its group's files and related stored data. It then sets that
 * group's size to 0 and bumps that group's clear counter under the instance lock, and posts
 * onCacheCleared with a group tag. A size load that overlaps a clear uses the counters to drop its
 * stale figure for that group.
 */
package com.gartetro.keep.setting.cache;

import android.os.Handler;
import android.os.Looper;

import com.gartetro.keep.common.utils.FormatUtils;
import com.gartetro.keep.common.utils.ThreadUtils;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.file.CacheDirs;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.domain.utils.file.FileUtils;
import com.gartetro.keep.domain.utils.timer.TimerHelper;
import com.gartetro.keep.domain.workout.WorkoutRepository;

import java.io.File;

import rx.Subscriber;

/**
 * 缓存管理器实现类
 * 负责缓存大小加载、文件删除、大小计算等核心业务逻辑
 */
public class CacheManager implements CacheActions {
    
    /**
     * Receives every load and clear result; its getContext is also called from the worker thread
     * to find the video cache directory during the "other" clear.
     */
    private final CacheCallback callback;
    /**
     * Byte counts written under the instance lock by loads and clears, and read by the getters
     * without taking the lock.
     */
    private long otherCacheSize;
    private long trainingCacheSize;
    private long musicCacheSize;
    /** Bumped under the instance lock each time the matching group is cleared. */
    private int otherClearCount;
    private int trainingClearCount;
    private int musicClearCount;
    
    /**
     * Only loadCacheSizes uses these lists; the clear methods name their paths directly, so the
     * "other" clear also removes the video cache directory, and the training clear also removes
     * the download and root paths, none of which are measured here.
     */
    private String[] trainingDirs;
    private String[] otherDirs;
    private String[] musicDirs;
    
    public CacheManager(CacheCallback callback) {
        this.callback = callback;
        initCacheDirs();
    }
    
    private void initCacheDirs() {
        this.trainingDirs = new String[] {
            CacheDirs.TRAINING_ROOT, 
            CacheDirs.TRAINING_VIDEO, 
            CacheDirs.TRAINING_AUDIO
        };
        this.otherDirs = new String[] {
            CacheDirs.OTHER_ROOT, 
            CacheDirs.OTHER_IMAGE, 
            CacheDirs.OTHER_TEMP, 
            CacheDirs.OTHER_LOG
        };
        this.musicDirs = new String[] {
            CacheDirs.MUSIC_PLAYLIST
        };
    }
    
    @Override
    public void loadCacheSizes() {
        // Each call starts a new thread; two overlapping loads both run, and whichever finishes
        // last stores its values.
        new Thread() {
            @Override
            public void run() {
                try {
                    // All three sizes are settled before onSizeLoaded is posted, so the getters
                    // return complete values inside the callback. A group cleared meanwhile
                    // keeps 0. calculateSize catches its own errors, so an unreadable directory
                    // gives a partial sum rather than onSizeFailed.
                    final int otherCount;
                    final int trainingCount;
                    final int musicCount;
                    // Counters are read before measuring so the later check can tell whether a
                    // clear finished in between. Example: the training count is 0 here, and a
                    // training clear raises it to 1 during the walk, so 1 != 0 and the measured
                    // training size is discarded.
                    synchronized (CacheManager.this) {
                        otherCount = otherClearCount;
                        trainingCount = trainingClearCount;
                        musicCount = musicClearCount;
                    }
                    long other = calculateSize(otherDirs);
                    long training = calculateSize(trainingDirs);
                    long music = calculateSize(musicDirs);
                    synchronized (CacheManager.this) {
                        if (otherCount == otherClearCount) otherCacheSize = other;
                        if (trainingCount == trainingClearCount) trainingCacheSize = training;
                        if (musicCount == musicClearCount) musicCacheSize = music;
                    }
                    new Handler(Looper.getMainLooper()).post(callback::onSizeLoaded);
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(callback::onSizeFailed);
                }
            }
        }.start();
    }
    
    @Override
    public void clearOtherCache() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Deletes run in order; if one throws, the later ones are skipped, the size
                    // and counter stay unchanged and onClearFailed is posted instead.
                    deleteCache(CacheDirs.OTHER_ROOT);
                    deleteCache(CacheDirs.OTHER_IMAGE);
                    deleteCache(CacheDirs.OTHER_TEMP);
                    deleteCache(CacheDirs.OTHER_LOG);
                    deleteCache(FileUtils.getVideoCacheDir(callback.getContext()).getAbsolutePath());
                    // Zeroed directly instead of re-measured, so the getter shows 0 right after
                    // the callback fires.
                    synchronized (CacheManager.this) {
                        otherCacheSize = 0;
                        otherClearCount++;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> notifyCacheCleared());
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(callback::onClearFailed);
                }
            }
            
            private void notifyCacheCleared() {
                // The tag "other" tells the shared onCacheCleared callback which group finished;
                // the other clears pass "musicplaylist" and "training".
                callback.onCacheCleared("other");
            }
        }.start();
    }
    
    @Override
    public void clearMusicCache() {
        new Thread() {
            @Override
            public void run() {
                try {
                    deleteCache(CacheDirs.MUSIC_PLAYLIST);
                    // The repository's in-memory playlist cache is cleared as well as the files,
                    // so playlists are not served from memory after the clear.
                    WorkoutRepository.INSTANCE.clearPlaylistCache();
                    synchronized (CacheManager.this) {
                        musicCacheSize = 0;
                        musicClearCount++;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> notifyCacheCleared());
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(callback::onClearFailed);
                }
            }
            
            private void notifyCacheCleared() {
                callback.onCacheCleared("musicplaylist");
            }
        }.start();
    }
    
    @Override
    public void clearTrainingCacheAsync() {
        // The training clear runs through TimerHelper.schedule instead of a raw Thread; the
        // emitter it supplies is passed into clearTrainingCache.
        TimerHelper.schedule((emitter) -> clearTrainingCache(emitter));
    }
    
    private void clearTrainingCache(Subscriber subscriber) {
        deleteCache(CacheDirs.TRAINING_ROOT);
        deleteCache(FilePaths.getDownloadPath());
        deleteCache(FilePaths.getRootPath());
        // After the files go, the offline workout cache, the offline provider and the commentary
        // data are cleared; save() then writes the emptied commentary data.
        PreferenceManager.INSTANCE.getTrainOfflineProvider().getWorkoutCache().clear();
        PreferenceManager.INSTANCE.getTrainOfflineProvider().clear();
        PreferenceManager.INSTANCE.getCommentaryDataProvider().clear();
        PreferenceManager.INSTANCE.getCommentaryDataProvider().save();
        synchronized (this) {
            trainingCacheSize = 0;
            trainingClearCount++;
        }
        // Delivered with ThreadUtils.runOnMainThread, whereas the other clears post through a
        // main-looper Handler.
        ThreadUtils.runOnMainThread(() -> notifyTrainingCleared());
    }
    
    private void notifyTrainingCleared() {
        callback.onCacheCleared("training");
    }
    
    @Override
    public String getOtherCacheSize() {
        return FormatUtils.formatFileSize(otherCacheSize);
    }
    
    @Override
    public String getTrainingCacheSize() {
        return FormatUtils.formatFileSize(trainingCacheSize);
    }
    
    @Override
    public String getMusicCacheSize() {
        return FormatUtils.formatFileSize(musicCacheSize);
    }
    
    /**
     * Sums FileUtils.getDirectorySize for each path; an exception stops the loop and returns what
     * was summed so far. Example: for [a, b, c] where b throws, only a's size is returned.
     */
    private long calculateSize(String[] dirs) {
        long totalSize = 0;
        try {
            for (String dir : dirs) {
                totalSize += FileUtils.getDirectorySize(new File(dir));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalSize;
    }
    
    /**
     * Goes through FileUtils.clearDirectory for the whole path.
     */
    private void deleteCache(String path) {
        FileUtils.clearDirectory(new File(path));
    }
}
