package com.gartetro.keepshare;

import android.content.Context;

import java.util.List;

/**
 * The share channels offered in the user's country (ShareWidgetPresenter reads them from the
 * config), each shared through the system's share sheet; Instagram's goes to that app alone.
 */
public class ShareSupport {

    public static List<ShareEntityData> getShareList(Context context) {
        return new ShareWidgetPresenter(context).loadShareList();
    }

    static ShareEntityData getShareEntityData(String channel) {
        return new ShareEntityData(channel,
                "instagram".equalsIgnoreCase(channel) ? ShareUtils.Type.TYPE_INSTAGRAM : ShareUtils.Type.TYPE_OTHER);
    }
}
