package com.gartetro.framework.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share to the feed starts from: the training log it is about (whose id the post carries)
 * and the title the post's hint names (a workout's name or a given title).
 */
public class SocialMeta implements Parcelable {

    private String logId;
    private String workoutName;
    private String title;

    public SocialMeta() {
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The given title, else the workout's name; null when neither is known. */
    public String title() {
        return title != null ? title : workoutName;
    }

    /** The training log id the post is about, null for a plain post. */
    public String payload() {
        return logId;
    }

    protected SocialMeta(Parcel in) {
        logId = in.readString();
        workoutName = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logId);
        dest.writeString(workoutName);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialMeta> CREATOR = new Creator<SocialMeta>() {
        @Override
        public SocialMeta createFromParcel(Parcel in) {
            return new SocialMeta(in);
        }

        @Override
        public SocialMeta[] newArray(int size) {
            return new SocialMeta[size];
        }
    };
}
