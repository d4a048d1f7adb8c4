/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would pass the width. onMeasure sizes the layout to its widest row and the sum of row heights
 * unless a dimension is EXACTLY; onLayout repeats the wrapping against the actual width, records
 * rows and heights, then stacks the rows. Both passes cast child params to MarginLayoutParams,
 * which the generateLayoutParams overrides supply.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局，一行放不下时子View自动换行
 */
public class FlowLayout extends ViewGroup {
    // 按行存储所有的View
    private final List<List<View>> rows = new ArrayList<>();
    /**
     * Parallel to rows: entry i is the tallest child in row i, margins included.
     */
    private final List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 如果是warp_content情况下，记录宽和高
        int width = 0;
        int height = 0;
        /** 记录每一行的宽度，width不断取最大宽度 */
        int lineWidth = 0;
        /** 每一行的高度，累加至height */
        int lineHeight = 0;
        int cCount = getChildCount();
        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                if (i == cCount - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            // 测量子View的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 换行时候
            if (lineWidth + childWidth > sizeWidth) {
                // 对比得到最大宽度
                width = Math.max(width, lineWidth);
                // 重置lineWidth
                lineWidth = childWidth;
                // 记录行高
                height += lineHeight;
                // The wrapping child opens the new row; with sizeWidth 300 and children 120 wide,
                // the third gives 240 + 120 = 360 > 300 and starts row two.
                lineHeight = childHeight;
            } else {// 不换行情况
                // 叠加行宽
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个控件
            if (i == cCount - 1) {
                // Rows are only closed on wrap, so the last row is added here; with no children
                // width and height stay 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY uses the given size; other modes use the measured content.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every layout pass because children or width may have changed.
        rows.clear();
        rowHeights.clear();
        // 当前ViewGroup的width
        int width = getWidth();

        int lineHeight = 0;

        int lineWidth = 0;
        List<View> lineViews = new ArrayList<View>();

        int cCount = getChildCount();
        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // A child wider than the layout at the start of a row first closes an empty row of
            // height 0, then sits alone.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // 如果已经需要换行
            if (child.getMeasuredWidth() + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // 记录这一行所有的View以及最大高度
                rowHeights.add(lineHeight);
                // 将当前行的viewList添加至总list
                rows.add(lineViews);

                // 换行初始化
                lineHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
                // Zero because the wrapping child is added to the new row just below.
                lineWidth = 0;
                // 新建对象重置
                lineViews = new ArrayList<View>();
            }
            lineWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 记录最后一行
        rowHeights.add(lineHeight);
        // Closes the last row; with no children this adds one empty row.
        rows.add(lineViews);

        int top = 0;

        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);
            int left = 0;
            // set the top and left of every child
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped here as well as in row breaking above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Margins offset the child within its slot and the next child starts after the
                // right margin; padding is not applied.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by their tallest child, so shorter children align to the row top.
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
