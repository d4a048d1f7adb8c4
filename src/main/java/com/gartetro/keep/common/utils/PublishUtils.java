/*
 * Reports the fixed FIRST_PUBLISH flag, which is false here; changing it needs a rebuild.
 */
package com.gartetro.keep.common.utils;

/**
 * 首发渠道配置
 */
public class PublishUtils {

    /**
     * 当前包是否为首发包
     */
    private static final boolean FIRST_PUBLISH = false;

    public static boolean isFirstPublish() {
        return FIRST_PUBLISH;
    }
}
