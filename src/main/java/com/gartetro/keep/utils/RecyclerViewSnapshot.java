/*
 * Renders every adapter position of a RecyclerView, including items not on screen, into one tall
 * bitmap. Each position gets a fresh view holder that is bound, measured at the list's width and
 * laid out, and its drawing-cache bitmap is kept in an in-memory cache keyed by position; a second
 * pass stacks those bitmaps top to bottom on a canvas sized to the summed heights.
 */
package com.gartetro.keep.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.collection.LruCache;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter;

public class RecyclerViewSnapshot {
    /**
     * RecyclerView 截取长图
     *
     * @param source 原始的 RecyclerView
     * @return 拼接后的图片
     */
    public static Bitmap captureLongScreenshot(RecyclerView source) {
        int height = 0;
        Bitmap bitmap;
        RecyclerView.Adapter adapter = source.getAdapter();

        // Only BaseRecyclerAdapter adapters are handled, since their holders are cast to
        // PresenterViewHolder; any other adapter, or none, gives null.
        if (adapter != null && adapter instanceof BaseRecyclerAdapter) {
            int itemCount = adapter.getItemCount();

            Paint paint = new Paint();
            // Max heap in KB divided by 8; LruCache's default sizeOf counts each entry as 1, so
            // this value bounds the number of stored bitmaps, e.g. a 262144 KB heap gives 32768
            // entries.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            int cacheSize = maxMemory / 8;

            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);

            BaseRecyclerAdapter paresenterAdapter = (BaseRecyclerAdapter) adapter;
            for (int i = 0; i < itemCount; i++) {
                // 构建一个ItemView
                BaseRecyclerAdapter.PresenterViewHolder holder = (BaseRecyclerAdapter.PresenterViewHolder) paresenterAdapter.onCreateViewHolder(source, paresenterAdapter.getItemViewType(i));

                // 丢数据
                paresenterAdapter.bindViewHolder(holder, i);

                ViewCompat.setElevation(holder.itemView, 4.0F);

                // 测量
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(source.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Width is forced to the RecyclerView's width and height left unbounded so each
                // item takes its natural height; the view must be laid out before its drawing
                // cache can be built.
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    bitmapCache.put(String.valueOf(i), drawingCache);
                }
                // Height is added even when no cache bitmap was produced, while the drawing pass
                // advances only by drawn bitmaps, so such an item leaves empty space at the bottom
                // of the result.
                height += holder.itemView.getMeasuredHeight();
            }

            // Zero total height, as with an empty adapter, returns null, since Bitmap.createBitmap
            // rejects a zero height.
            if (height == 0) {
                return null;
            }
            // 创建对应大小的bitmap
            bitmap = Bitmap.createBitmap(source.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);

            Canvas bigCanvas = new Canvas(bitmap);
            Drawable lBackground = source.getBackground();
            // Only a plain color background is painted; any other background leaves the ARGB_8888
            // bitmap transparent beneath the items.
            if (lBackground instanceof ColorDrawable) {
                ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
                int lColor = lColorDrawable.getColor();
                bigCanvas.drawColor(lColor);
            }

            int iHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                Bitmap bitmap1 = bitmapCache.get(String.valueOf(i));
                if (bitmap1 != null) {
                    bigCanvas.drawBitmap(bitmap1, 0f, iHeight, paint);
                    iHeight += bitmap1.getHeight();
                    // Each item bitmap is recycled right after it is drawn onto the big canvas, as
                    // it is not read again.
                    bitmap1.recycle();
                }
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }
}
