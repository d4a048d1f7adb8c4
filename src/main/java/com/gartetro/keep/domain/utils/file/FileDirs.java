package com.gartetro.keep.domain.utils.file;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录，由 DomainInitializer 初始化；目录都以分隔符结尾
 */
public class FileDirs {

    public static String rootDir;

    public static String downloadDir;

    public static String downloadFileDir;

    public static String tempDir;

    public static String maleMp3Dir;

    public static String femaleMp3Dir;

    public static String trainMusicDir;

    /** The file of a debug build's chosen API host (the TV's debug screen deletes it). */
    public static String debugHostFile;

    /** The TV's cache settings size and empty these with the download and temp directories. */
    public static String cacheDir;

    public static String mediaDir;

    public static String dataDir;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        rootDir = base.getAbsolutePath() + File.separatorChar;
        downloadDir = rootDir + "download" + File.separatorChar;
        downloadFileDir = downloadDir + "file" + File.separatorChar;
        tempDir = rootDir + "temp" + File.separatorChar;
        maleMp3Dir = rootDir + "mp3" + File.separatorChar + "male" + File.separatorChar;
        femaleMp3Dir = rootDir + "mp3" + File.separatorChar + "female" + File.separatorChar;
        trainMusicDir = rootDir + "music" + File.separatorChar;
        debugHostFile = rootDir + "debug_host.json";
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separatorChar;
        mediaDir = rootDir + "media" + File.separatorChar;
        dataDir = rootDir + "data" + File.separatorChar;


    }
}
