/*
 * Holds the single listener for training music downloads; setListener replaces any earlier one.
 */
package com.gartetro.keep.domain.download.music;

/**
 * 训练音乐下载，进度通过 Listener 回调
 */
public class MusicDownloader {

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }
}
