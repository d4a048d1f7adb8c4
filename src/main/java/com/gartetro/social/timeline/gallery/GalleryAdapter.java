/*
 * Pages a list of image paths in a ViewPager, and each page is a KeepImageView that fills the
 * pager and is wired to the click listener. The adapter keeps the list it was given, not a copy,
 * so removeItem shortens the same list that getImagePaths returns. POSITION_NONE makes the pager
 * rebuild its pages after each removal. A long press goes to the listener, whose return value
 * decides whether the press is consumed.
 */
package com.gartetro.social.timeline.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gartetro.keep.commonui.image.view.KeepImageView;

import java.util.ArrayList;

/**
 * The pictures of the gallery, one page each. In an editable gallery pictures can be removed.
 */
public class GalleryAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        boolean onItemClick(View view);

        boolean onItemLongClick(View view);
    }

    private final ArrayList<String> imagePaths;
    private final boolean editable;
    private OnItemClickListener onItemClickListener;

    public GalleryAdapter(ArrayList<String> imagePaths, boolean editable) {
        // A null list becomes an empty one, so the count is 0 and no page is shown.
        this.imagePaths = imagePaths == null ? new ArrayList<>() : imagePaths;
        this.editable = editable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        KeepImageView imageView = new KeepImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.loadImage(imagePaths.get(position));
        imageView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v);
            }
        });
        // With no listener the long press returns false and is not consumed.
        imageView.setOnLongClickListener(v -> onItemClickListener != null && onItemClickListener.onItemLongClick(v));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * A long press on a picture of a view-only gallery saves it to the device's pictures, titled
     * with the poster's name.
     */
    public void handleImageLongClick(int position, ImageView imageView, String name) {
        Drawable drawable = imageView.getDrawable();
        // An editable gallery never saves. Only a BitmapDrawable gives a bitmap to save, so any
        // other drawable is skipped.
        if (editable || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The picture's path becomes the saved image's description, and a null name is saved as an
        // empty title.
        MediaStore.Images.Media.insertImage(imageView.getContext().getContentResolver(), bitmap,
                name == null ? "" : name, imagePaths.get(position));
    }

    /**
     * Removes the picture at position; returns the page to show next, or -1 when none is left.
     */
    public int removeItem(int position) {
        // position must be in range, or remove throws IndexOutOfBoundsException.
        imagePaths.remove(position);
        notifyDataSetChanged();
        if (imagePaths.isEmpty()) {
            return -1;
        }
        // Removing position 2 of three pictures returns 1, the new last one; removing position 0
        // of three returns 0, the picture that moved into its place.
        return Math.min(position, imagePaths.size() - 1);
    }
}
