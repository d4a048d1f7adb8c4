package com.gartetro.camera.editor.legacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over the picture: dims what lies outside the clip area (a square, or a 16:9
 * band for a personal cover) and outlines it.
 */
public class ClipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fromPersonalCover;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromPersonalCover(boolean fromPersonalCover) {
        this.fromPersonalCover = fromPersonalCover;
        invalidate();
    }

    /** The clip area of a view of this size. */
    static RectF clipRect(int width, int height, boolean personalCover) {
        float side = width * 0.9f;
        float clipHeight = personalCover ? side * 9f / 16f : side;
        float left = (width - side) / 2f;
        float top = (height - clipHeight) / 2f;
        return new RectF(left, top, left + side, top + clipHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF clip = clipRect(getWidth(), getHeight(), fromPersonalCover);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), clip.top, paint);
        canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, clip.top, clip.left, clip.bottom, paint);
        canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        canvas.drawRect(clip, paint);
    }
}
