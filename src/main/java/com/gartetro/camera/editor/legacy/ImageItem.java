package com.gartetro.camera.editor.legacy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture to crop: its file, when it was picked, the key of its decoded bitmap in
 * BitmapMemoryLruCache and the rotation applied to it.
 */
public class ImageItem implements Parcelable {
    public final String path;
    public final long time;
    public String cacheKey;
    public int rotation;

    public ImageItem(String path, long time) {
        this.path = path;
        this.time = time;
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        time = in.readLong();
        cacheKey = in.readString();
        rotation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(cacheKey);
        dest.writeInt(rotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
