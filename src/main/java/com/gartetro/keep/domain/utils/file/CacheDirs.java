package com.gartetro.keep.domain.utils.file;

import java.io.File;

/**
 * The directories whose sizes the cache page shows, under the ones FileDirs sets up. Read after
 * FileDirs.init.
 */
public class CacheDirs {

    public static final String TRAINING_ROOT = FileDirs.downloadDir;

    public static final String TRAINING_VIDEO = FileDirs.rootDir + "video" + File.separatorChar;

    public static final String TRAINING_AUDIO = FileDirs.rootDir + "audio_f" + File.separatorChar;

    public static final String OTHER_ROOT = FileDirs.rootDir + "cache" + File.separatorChar;

    public static final String OTHER_IMAGE = FileDirs.rootDir + "image" + File.separatorChar;

    public static final String OTHER_TEMP = FileDirs.tempDir;

    public static final String OTHER_LOG = FileDirs.rootDir + "log" + File.separatorChar;

    public static final String MUSIC_PLAYLIST = FileDirs.trainMusicDir;
}
