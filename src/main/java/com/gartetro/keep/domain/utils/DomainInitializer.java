/*
 * Sets up storage folders through FileDirs.init; DownloadManager.init needs this to have run
 * first.
 */
package com.gartetro.keep.domain.utils;

import android.content.Context;

import com.gartetro.keep.domain.utils.file.FileDirs;

/**
 * domain 层初始化：准备存储目录
 */
public class DomainInitializer {

    public static void init(Context context) {
        FileDirs.init(context);
    }
}
