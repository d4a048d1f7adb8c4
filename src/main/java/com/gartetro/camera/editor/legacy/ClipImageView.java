/*
 * Drives the shown picture entirely through one Matrix. fit sets it from the clip rectangle that
 * ClipView.clipRect returns for the view size, gestures post scales and translations onto it, and
 * keepClipCovered shifts it back so the picture's edges stay outside the clip area. fit runs again
 * whenever the bitmap or the view size changes, resetting any zoom and pan. clipBitmap replays the
 * same matrix on a new canvas, so its output matches what is shown inside the clip rectangle.
 */
package com.gartetro.camera.editor.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture under the crop frame: dragged with one finger and zoomed with two, never leaving a
 * gap inside the clip area when the minimum scale is calculated; clipBitmap cuts that area out.
 */
public class ClipImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean fromPersonalCover;
    private boolean calculateMinScale = true;
    private float minScale = 1f;
    private float lastX;
    private float lastY;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Raises the factor so the scale never drops below minScale: at scale 2 with
                // minScale 1.5, a pinch factor of 0.5 becomes 0.75, which lands exactly on 1.5.
                // Zooming in has no upper bound.
                float factor = Math.max(detector.getScaleFactor(), minScale / getScale());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepClipCovered();
                return true;
            }
        });
    }

    public void setFromPersonalCover(boolean fromPersonalCover) {
        this.fromPersonalCover = fromPersonalCover;
    }

    /** true: the picture always covers the clip area; false: it may be zoomed out to fit it. */
    public void setCalculateMinScale(boolean calculateMinScale) {
        this.calculateMinScale = calculateMinScale;
    }

    public float getOriDrawableWidth() {
        Drawable d = getDrawable();
        return d == null ? 0f : d.getIntrinsicWidth();
    }

    public float getOriDrawableHeight() {
        Drawable d = getDrawable();
        return d == null ? 0f : d.getIntrinsicHeight();
    }

    /** The picture's current zoom: screen pixels per picture pixel. */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // MSCALE_X equals the zoom because the matrix is only ever scaled uniformly and
        // translated, never rotated.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private RectF clip() {
        return ClipView.clipRect(getWidth(), getHeight(), fromPersonalCover);
    }

    /** Centres the picture on the clip area at the smallest scale that covers (or fits) it. */
    private void fit() {
        float w = getOriDrawableWidth();
        float h = getOriDrawableHeight();
        // Waits until there is a drawable with a size and a laid-out view; whichever of
        // setImageBitmap and onSizeChanged comes second does the work.
        if (w <= 0 || h <= 0 || getWidth() == 0) return;
        RectF clip = clip();
        // cover is the scale at which the picture fills the clip area on both axes; fit is the
        // scale at which it fits inside. E.g. a 1000x500 picture on a 400x400 clip gives cover =
        // max(0.4, 0.8) = 0.8 and fit = 0.4. The picture always starts at cover; minScale only
        // limits zooming out.
        float cover = Math.max(clip.width() / w, clip.height() / h);
        float fit = Math.min(clip.width() / w, clip.height() / h);
        minScale = calculateMinScale ? cover : fit;
        matrix.setScale(cover, cover);
        matrix.postTranslate(clip.centerX() - w * cover / 2f, clip.centerY() - h * cover / 2f);
        setImageMatrix(matrix);
    }

    private void keepClipCovered() {
        if (calculateMinScale) {
            RectF shown = new RectF(0, 0, getOriDrawableWidth(), getOriDrawableHeight());
            matrix.mapRect(shown);
            RectF clip = clip();
            // If the picture's left edge is inside the clip area, it is shifted left onto it;
            // otherwise, if its right edge is inside, it is shifted right. E.g. shown.left 120
            // with clip.left 100 gives dx -20. The minimum scale of cover keeps the picture at
            // least as large as the clip, so one shift per axis is enough.
            float dx = shown.left > clip.left ? clip.left - shown.left : Math.max(0, clip.right - shown.right);
            float dy = shown.top > clip.top ? clip.top - shown.top : Math.max(0, clip.bottom - shown.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // When one of two fingers lifts, lastX/lastY move to the finger that stays (index 1 minus
        // the lifting index), so the next one-finger move does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            int remaining = 1 - event.getActionIndex();
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        // Dragging happens only with exactly one pointer; during a pinch, only the scale detector
        // moves the picture. A down event just records the start point.
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepClipCovered();
            }
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true claims the whole gesture, so the move events keep arriving.
        return true;
    }

    /** The part of the picture inside the clip area, at the picture's own resolution (at most). */
    public Bitmap clipBitmap() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF clip = clip();
        // Maps clip pixels to picture pixels but never shrinks below screen size. At scale 0.5, a
        // 400-pixel clip gives 800 output pixels, one per picture pixel; at scale 2 it stays at
        // 400.
        float toPicture = Math.max(1f, 1f / getScale());
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(clip.width() * toPicture)),
                Math.max(1, Math.round(clip.height() * toPicture)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Canvas transforms apply to the drawing in reverse order: the drawable first goes through
        // the view's matrix, is then shifted so the clip's top-left sits at the origin, and is
        // finally scaled to the output size.
        canvas.scale(toPicture, toPicture);
        canvas.translate(-clip.left, -clip.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return out;
    }
}
