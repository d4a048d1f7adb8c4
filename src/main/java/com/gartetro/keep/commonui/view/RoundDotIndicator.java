/*
 * Draws a horizontally centred row of filled circles, one per page, with the current page in the
 * selected colour. The two-argument constructor reads radius, spacing and both colours from XML
 * attributes, and the fields keep their defaults otherwise. onMeasure caches the measured size
 * that onDraw uses for centring. The page setters use postInvalidate, so they may be called off
 * the UI thread.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartetro.keep.commonui.R;

public class RoundDotIndicator extends View {

    private int                  pageCount        = 1;
    private int                  currentPage      = 0;
    private float                dotRadius        = 12f;
    private float                dotMargin        = 18f;
    private int                  selectedDotColor = Color.BLACK;
    private int                  dotColor         = Color.WHITE;
    /**
     * One shared paint, whose colour is switched for each dot in onDraw.
     */
    private Paint                paint;
    private int viewWidth;
    private int viewHeight;

    public RoundDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundDotIndicator, 0, 0);
        try {
            dotRadius = ta.getDimension(R.styleable.RoundDotIndicator_dotRadius, dotRadius);
            dotColor = ta.getColor(R.styleable.RoundDotIndicator_dotColor, dotColor);
            dotMargin = ta.getDimension(R.styleable.RoundDotIndicator_dotMargin, dotMargin);
            selectedDotColor = ta.getColor(R.styleable.RoundDotIndicator_dotSelectedColor, selectedDotColor);
        } finally {
            ta.recycle();
        }
        initPaint();

    }

    public int getPageCount() {
        return this.pageCount;
    }

    public RoundDotIndicator(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(dotColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        postInvalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in an invalid state: a page count of zero or less, or a current page
        // outside 0 to pageCount - 1.
        if (pageCount <= 0 || currentPage < 0 || currentPage >= pageCount) {
            return;
        }
        // Row width is all dot diameters plus the gaps between them. For example, 3 pages with
        // radius 12 and margin 18 give 72 + 36 = 108, so in a 300-px-wide view startX is 96.
        float totalPadding = dotRadius * 2 * pageCount + (pageCount - 1) * dotMargin;
        float startX = (viewWidth - totalPadding) / 2;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? selectedDotColor : dotColor);
            // Each centre is startX plus i pitches of diameter plus margin, plus one radius. With
            // the numbers above, the centres fall at 108, 156 and 204, at half the view height.
            canvas.drawCircle(startX + ((dotRadius * 2) + dotMargin) * i + dotRadius, viewHeight / 2, dotRadius, paint);
        }
    }
}
