package com.gartetro.keepshare;

/**
 * A place to share to: its name (as the share's tracking names it) and the share type.
 */
public class ShareEntityData {
    public final String target;
    public final ShareUtils.Type type;

    public ShareEntityData(String target, ShareUtils.Type type) {
        this.target = target;
        this.type = type;
    }
}
