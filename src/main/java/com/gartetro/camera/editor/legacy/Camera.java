/*
 * Carries image crop requests and results between activities as a Parcelable Packet stored in an
 * Intent extra. startCrop checks external storage, clears the bitmap cache, builds a Packet
 * holding the source Uri with the GET_BACK action, and launches CropActivity for a result.
 * getPacket and getCropPath read the Packet back out of a returned Intent under the same
 * cameraBundle key. An Action constant passes a Packet to one of a Department's two callbacks.
 */
package com.gartetro.camera.editor.legacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.utils.ActivityNavigator;

import java.io.File;
import java.util.List;

public class Camera {

    /**
     * Each constant turns a Packet into a call on a Department. writeToParcel stores the
     * constant's ordinal, so adding, removing or reordering constants changes which action a
     * parceled int maps to.
     */
    public enum Action {
        /**
         * Handles nothing: returns false without touching the department. A Packet gets this
         * action when the Builder never sets one.
         */
        DEFAULT {
            @Override
            public boolean execute(Department department, Packet packet) {
                return false;
            }
        },
        GET_BACK {
            @Override
            public boolean execute(Department department, Packet packet) {
                return department.onBack(packet);
            }
        },
        PROCEED {
            @Override
            public boolean execute(Department department, Packet packet) {
                return department.onProceed(packet);
            }
        },;

        public abstract boolean execute(Department department, Packet packet);
    }

    public static class Packet implements Parcelable {

        /**
         * Rebuilds a Packet through its Parcel constructor; the two helper methods only wrap that
         * constructor and the array allocation.
         */
        public static final Creator<Packet> CREATOR = new Creator<Packet>() {
            @Override
            public Packet createFromParcel(Parcel in) {
                return readPacket(in);
            }

            @Override
            public Packet[] newArray(int size) {
                return newPacketArray(size);
            }

            public Packet readPacket(Parcel in) {
                return new Packet(in);
            }

            public Packet[] newPacketArray(int size) {
                return new Packet[size];
            }
        };

        public Action action = Action.DEFAULT;

        /**
         * The Builder does not set mode, imageList, imageItem, source or targetClass; they reach a
         * Packet through package access or the Parcel constructor.
         */
        int mode;
        Uri uri;
        ImageList imageList;
        ImageItem imageItem;
        String source;
        /**
         * Defaults to 1.0f, so a Packet built without setAspectRatio parcels and restores a ratio
         * of 1.
         */
        float aspectRatio = 1.0f;
        public Class targetClass; /* 目标类 */

        Packet() { }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A change to one side must
         * be mirrored on the other, or every later field is read from the wrong position.
         */
        protected Packet(Parcel parcel) {
            // Maps the stored ordinal back to a constant; a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            action = Action.values()[parcel.readInt()];
            mode = parcel.readInt();
            uri = parcel.readParcelable(Uri.class.getClassLoader());
            imageList = parcel.readParcelable(ImageList.class.getClassLoader());
            imageItem = parcel.readParcelable(ImageItem.class.getClassLoader());
            source = parcel.readString();
            aspectRatio = parcel.readFloat();
            // 1 means a class name follows
            if (parcel.readInt() == 1) {
                try {
                    // If the class cannot be loaded, the stack trace is printed, targetClass stays
                    // null and the Packet is still returned.
                    targetClass = Class.forName(parcel.readString());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        /**
         * For a Uri made by setFilePath this returns the file path:
         * setFilePath("/sdcard/crop.jpg") followed by getPath() gives "/sdcard/crop.jpg". With no
         * uri set it throws NullPointerException.
         */
        public String getPath() {
            return uri.getPath();
        }

        public void setFilePath(String path) {
            // Wraps the path in a file-scheme Uri, so the path and setUri share the one uri field.
            setUri(Uri.fromFile(new File(path)));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(action.ordinal());
            parcel.writeInt(mode);
            parcel.writeParcelable(uri, i);
            parcel.writeParcelable(imageList, i);
            parcel.writeParcelable(imageItem, i);
            parcel.writeString(source);
            parcel.writeFloat(aspectRatio);
            // A 1/0 flag comes before the optional class name so that a null targetClass survives
            // the round trip. The name is stored as a string and resolved with Class.forName on
            // read.
            if (targetClass != null) {
                parcel.writeInt(1);
                parcel.writeString(targetClass.getName());
            } else {
                parcel.writeInt(0);
            }
        }

        public static class Builder {

            private final Packet packet;

            public Builder() {
                packet = new Packet();
            }

            public Builder setAction(Action action) {
                packet.action = action;
                return this;
            }

            public Builder setUri(Uri uri) {
                packet.setUri(uri);
                return this;
            }

            public Builder setFilePath(String filePath) {
                packet.setFilePath(filePath);
                return this;
            }

            public Builder setAspectRatio(float aspectRatio) {
                packet.aspectRatio = aspectRatio;
                return this;
            }

            /**
             * Returns the one Packet this builder owns, not a copy, so later setter calls on the
             * builder still change a Packet already built.
             */
            public Packet build() {
                return packet;
            }
        }

        public static class ImageList implements Parcelable {

            public final List<ImageItem> items;
            public final int total;

            /**
             * Reads the list first and the count second, matching the order in writeToParcel.
             */
            protected ImageList(Parcel parcel) {
                items = parcel.createTypedArrayList(ImageItem.CREATOR);
                total = parcel.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeTypedList(items);
                parcel.writeInt(total);
            }

            /**
             * True for a null or empty items list. total is not consulted, so a list with total 5
             * and no items still counts as empty.
             */
            public boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            public static final Creator<ImageList> CREATOR = new Creator<ImageList>() {
                @Override
                public ImageList createFromParcel(Parcel in) {
                    return readImageList(in);
                }

                @Override
                public ImageList[] newArray(int size) {
                    return newImageListArray(size);
                }

                public ImageList readImageList(Parcel in) {
                    return new ImageList(in);
                }

                public ImageList[] newImageListArray(int size) {
                    return new ImageList[size];
                }
            };
        }
    }

    /**
     * Receives a Packet's action: PROCEED calls onProceed, GET_BACK calls onBack, and
     * Action.execute hands back the boolean result.
     */
    public static interface Department {
        boolean onProceed(Packet packet);

        boolean onBack(Packet packet);
    }


    /**
     * Returns null when the Intent carries no Packet under cameraBundle.
     */
    public static Packet getPacket(Intent data) {
        return data.getParcelableExtra(cameraBundle);
    }

    public static String getCropPath(Intent data) {
        // Yields null when no Packet is present instead of dereferencing it.
        Packet bundle = data.getParcelableExtra(cameraBundle);
        return bundle != null ? bundle.getPath() : null;
    }

    private static boolean isExternalStorageMounted() {
        // Only the fully mounted state passes; a read-only mount reports a different state string
        // and counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void startCrop(Activity from, int tag, Uri sourceUri) {
        // Without storage the user sees a toast and no activity starts, so the caller gets no
        // result for this tag.
        if (!isExternalStorageMounted()) {
            ToastUtils.show(R.string.ensure_external_storage_available);
            return;
        }
        BitmapMemoryLruCache.clear();
        // GET_BACK marks the packet so that Action.execute routes it to Department.onBack.
        Camera.Packet cropBundle = new Packet.Builder()
                .setUri(sourceUri)
                .setAction(Action.GET_BACK)
                .build();

        Intent data = new Intent();
        data.putExtra(Camera.cameraBundle, cropBundle);
        // The tag travels both as this extra and as the request code below, so the result can be
        // matched either way.
        data.putExtra(Camera.cropTypeBundle, tag);

        data.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ActivityNavigator.startActivityForResultWithIntent(from, CropActivity.class, data, tag);
    }

    /**
     * startCrop and both readers share this extra key; changing it on one side alone makes
     * getPacket return null.
     */
    public static final String cameraBundle = "keep_camera_bundle";
    public static final String cropTypeBundle = "crop_type_bundle";

}
