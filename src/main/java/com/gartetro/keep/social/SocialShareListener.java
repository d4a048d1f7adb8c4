package com.gartetro.keep.social;

/** The choice after a workout: keep the log to oneself, or share it to the community feed. */
public interface SocialShareListener {
    void onKeepShare();

    void onSocialShare();
}
