/*
 * Draws a text label whose background, padding, text size and measured size all follow one integer
 * style, and can place itself beside an anchor view inside a RelativeLayout as a badge or red dot.
 * Construction reads the attributes, builds the background, then waits for the first global layout
 * to find the anchor under the parent and set its own margins. setLabelStyle reruns
 * updateBackground, which then recomputes padding and text size, while onMeasure reads the same
 * style to force badge and dot dimensions. The fields borderColor, backgroundColor and flatCorners
 * are written during attribute parsing and read when the background is built.
 */
package com.gartetro.keep.commonui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.view.LabelDrawable;

public class KeepLabelView extends AppCompatTextView {
    private final static int LABEL_STYLE_NONE = 0;
    private final static int LABEL_STYLE_FLAT = 1;
    private final static int LABEL_STYLE_SECONDARY = 2;
    private final static int LABEL_STYLE_IGNORE = 3;
    private final static int LABEL_STYLE_BADGE = 4;
    private final static int LABEL_STYLE_BADGE_HOT = 5;
    private final static int LABEL_STYLE_BADGE_NUM = 6;
    private final static int LABEL_STYLE_BADGE_DOT = 7;
    private final static int LABEL_STYLE_BADGE_STROKE = 8;

    /**
     * Placement modes for setAnchorView: REGISTER offsets the label with negative margins from the
     * anchor's corner, and TYPE computes top and left margins from the global bounds of the parent
     * and the anchor.
     */
    private final static int LABEL_STYLE_TYPE_REGISTER = 0;
    private final static int LABEL_STYLE_TYPE_TYPE = 1;

    /**
     * Read from the anchorStyle attribute; CENTER only matters in REGISTER mode when the label has
     * text, where it shifts the label left by half its measured width.
     */
    private final static int RED_DOT_STYLE_NORMAL = 0;
    private final static int RED_DOT_STYLE_CENTER = 1;

    private int labelStyle = LABEL_STYLE_NONE;
    private int anchorStyle = RED_DOT_STYLE_NORMAL;
    private boolean needsLayout = false;
    private int borderColor;
    /**
     * Stays transparent unless the XML background was a plain ColorDrawable; a non-transparent
     * value replaces the style's fill in createBackground.
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Resource id from the anchorView attribute, defaulting to 0, that the first-layout listener
     * looks up under the parent.
     */
    private int labelRegisterId = 0;
    /**
     * Bit mask read from XML; 0 keeps the per-style corner handling in createRoundedDrawable.
     */
    private int flatCorners = 0;

    public KeepLabelView(Context context) {
        this(context, null);
    }

    public KeepLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public KeepLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        // Must follow initAttributes, since it reads labelStyle, backgroundColor and flatCorners
        // from the fields set there.
        updateBackground();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so automatic anchoring runs only once; later
                // layout passes leave the margins alone unless setAnchorView is called again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getParent() != null) {
                    View view = ((ViewGroup) getParent()).findViewById(labelRegisterId);
                    // setAnchorView does nothing for a null view, so an id that is not found under
                    // the parent leaves the margins unchanged.
                    setAnchorView(view);
                }
            }
        });
    }

    public int getLabelStyle() {
        return labelStyle;
    }

    public void setLabelStyle(int labelStyle) {
        setLabelStyle(labelStyle, false);
    }

    public void setLabelStyle(int labelStyle, boolean force) {
        // With force set, the background, padding and text size are rebuilt even for the same
        // style, which matters for the dot styles whose padding depends on whether the text is
        // empty at that moment.
        if (this.labelStyle != labelStyle || force) {
            this.labelStyle = labelStyle;
            updateBackground();
        }
    }

    public void setAnchorView(View anchorView) {
        setAnchorView(anchorView, LABEL_STYLE_TYPE_REGISTER);
    }

    public void setAnchorView(View anchorView, int labelStyleType) {
        setAnchorView(anchorView, labelStyleType, true);
    }

    public void setAnchorView(View anchorView, int labelStyleType, boolean reserveManual) {
        // Margins are the only means of placement, so outside a RelativeLayout the call returns
        // without effect.
        if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (anchorView != null) {
            Resources resources = getResources();
            // Left and bottom margins are reset first so that repeated calls do not add their
            // offsets on top of earlier ones.
            relativeLayoutParams.leftMargin = 0;
            relativeLayoutParams.bottomMargin = 0;
            int marginValue;
            if (labelStyleType == LABEL_STYLE_TYPE_REGISTER) {
                if (getText().length() == 0) {
                    // An empty label is a small dot: both margins become minus half its size, so
                    // an 8px dot gives -4 and -4.
                    marginValue = -resources.getDimensionPixelSize(R.dimen.keep_red_dot_small_size) / 2;
                    relativeLayoutParams.leftMargin = marginValue;
                } else {
                    // With text, the bottom margin is minus half the dot size and the left margin
                    // is minus the horizontal padding, or minus half the measured width for
                    // CENTER; a 16px dot with 5px padding gives -8 and -5, and a measured width of
                    // 30 under CENTER gives a left margin of -15.
                    int dotSize = resources.getDimensionPixelSize(R.dimen.keep_red_dot_size);
                    int marginNumber = -resources.getDimensionPixelSize(R.dimen.keep_red_dot_horizontal_padding);
                    marginValue = -dotSize / 2;
                    // getMeasuredWidth is 0 before the first measure, so CENTER shifts by nothing
                    // until the label has been measured; the constructor's listener only calls
                    // this after a layout pass.
                    relativeLayoutParams.leftMargin = anchorStyle == RED_DOT_STYLE_CENTER ? -getMeasuredWidth() / 2 : marginNumber;
                }
                relativeLayoutParams.bottomMargin = marginValue;
                if (anchorView instanceof ImageView) {
                    // For an ImageView anchor, the top and left of the rect returned by
                    // DisplayUtils.getImageRect are subtracted as well, when that rect is not
                    // null.
                    Rect rect = ViewUtils.getDrawableBounds((ImageView) anchorView);
                    if (rect != null) {
                        relativeLayoutParams.bottomMargin -= rect.top;
                        relativeLayoutParams.leftMargin -= rect.left;
                    }
                }
                // The anchor's layout params must be MarginLayoutParams or this cast throws; the
                // anchor's top and right margins are then subtracted too.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
                relativeLayoutParams.bottomMargin -= marginLayoutParams.topMargin;
                relativeLayoutParams.leftMargin -= marginLayoutParams.rightMargin;
                if (reserveManual) {
                    // When reserveManual is set, 4dp converted to pixels is taken off both
                    // margins; the one- and two-argument overloads always pass true.
                    marginValue = ViewUtils.dpToPx(getContext(), 4.0F);
                    relativeLayoutParams.bottomMargin -= marginValue;
                    relativeLayoutParams.leftMargin -= marginValue;
                }
            } else if (labelStyleType == LABEL_STYLE_TYPE_TYPE) {
                int marginLeft, marginTop;
                if (getText().length() == 0) {
                    // In TYPE mode marginValue is the label's full height: the small dot size when
                    // the text is empty, otherwise the dot size.
                    marginValue = resources.getDimensionPixelSize(R.dimen.keep_red_dot_small_size);
                    marginLeft = resources.getDimensionPixelSize(R.dimen.keep_red_dot_default_left_margin);
                } else {
                    marginValue = resources.getDimensionPixelSize(R.dimen.keep_red_dot_size);
                    marginLeft = resources.getDimensionPixelSize(R.dimen.keep_red_dot_horizontal_padding);
                }
                Rect parentRect = new Rect();
                Rect targetRect = new Rect();
                ViewGroup viewGroup = (ViewGroup) getParent();
                // targetRect receives the parent's visible bounds and parentRect receives the
                // anchor's, so the formulas below read with those roles.
                viewGroup.getGlobalVisibleRect(targetRect);
                anchorView.getGlobalVisibleRect(parentRect);
                // For example, a 100px parent, a 40px anchor and a 16px dot give a top margin of
                // (100 - 40 - 16) / 2 = 22.
                marginTop = (targetRect.height() - parentRect.height() - marginValue) / 2;
                // The left margin is the base gap plus the anchor's right edge measured from the
                // parent's left; an anchor at left 50 and width 30, in a parent at left 10, with a
                // 5px gap gives 5 + 80 - 10 = 75.
                marginLeft += (parentRect.left + parentRect.width()) - targetRect.left;
                relativeLayoutParams.topMargin = marginTop;
                relativeLayoutParams.leftMargin = marginLeft;
            }
            // The layout params were changed in place, so a layout request is needed for them to
            // take effect.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Resources resources = getResources();
        // Only the badge and dot styles override the incoming specs; every other style keeps the
        // parent's measure specs as given.
        switch (labelStyle) {
            case LABEL_STYLE_BADGE:
            case LABEL_STYLE_BADGE_HOT:
            {
                width = resources.getDimensionPixelSize(R.dimen.keep_badge_default_width);
                height = resources.getDimensionPixelSize(R.dimen.keep_badge_default_height);
                // NEW and HOT badges get a fixed default width and height whatever their text is.
                widthMode =  heightMode = MeasureSpec.EXACTLY;
                break;
            }
            case LABEL_STYLE_BADGE_NUM:
            {
                // The number badge fixes only the height, leaving the width to the parent's spec
                // and the text.
                height = resources.getDimensionPixelSize(R.dimen.keep_badge_default_height);
                heightMode = MeasureSpec.EXACTLY;
                break;
            }
            case LABEL_STYLE_BADGE_DOT:
            case LABEL_STYLE_BADGE_STROKE:
            {
                // An empty dot becomes an exact square of the small dot size; a dot with text gets
                // the fixed dot height and at most the width the parent offered.
                if (getText().length() == 0) {
                    width = resources.getDimensionPixelSize(R.dimen.keep_red_dot_small_size);
                    widthMode = heightMode = MeasureSpec.EXACTLY;
                    height = width;
                } else {
                    if (widthMode != MeasureSpec.UNSPECIFIED) {
                        widthMode = MeasureSpec.AT_MOST;
                    }
                    heightMode = MeasureSpec.EXACTLY;
                    height = resources.getDimensionPixelSize(R.dimen.keep_red_dot_size);
                }
                break;
            }
            default:
            {
                break;
            }
        }


        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /**
     * Returns null for the NEW and HOT badges and otherwise builds a LabelDrawable, starting from
     * the primary fill, the default radius, and a stroke only when hasBorder is set. The stroke
     * color is chosen in a local, so the borderColor field keeps its value for later calls.
     */
    public Drawable createBackground(Context context, int labelStyle, boolean hasBorder, int customColor, int flatCorners) {
        int color = ContextCompat.getColor(context, R.color.keepLabelColorPrimary);
        int strokeWidth = hasBorder ? context.getResources().getDimensionPixelSize(R.dimen.keep_label_default_border_width) : 0;
        int borderColor = hasBorder ? this.borderColor : 0;
        int radius = context.getResources().getDimensionPixelSize(R.dimen.keep_label_default_radius);
        // 根据样式代码设置其他属性
        switch (labelStyle) {
            case LABEL_STYLE_IGNORE:
                borderColor = ContextCompat.getColor(context, R.color.keepLabelColorIgnore);
                // falls through: the ignore style is flat with its own border color
            case LABEL_STYLE_FLAT:
                // Flat and ignore labels get a 0 fill, which is fully transparent, so only the
                // stroke shows.
                color = 0;
                break;
            case LABEL_STYLE_SECONDARY:
                color = ContextCompat.getColor(context, R.color.keepLabelColorLight);
                break;
            case LABEL_STYLE_BADGE:
            case LABEL_STYLE_BADGE_HOT:
            {
                // No drawable is built for these two styles; updateBackground loads a drawable
                // resource for them instead.
                return null;
            }
            case LABEL_STYLE_BADGE_NUM:
            {
                radius = context.getResources().getDimensionPixelSize(R.dimen.keep_badge_default_radius);
                break;
            }
            case LABEL_STYLE_BADGE_DOT:
            {
                radius = context.getResources().getDimensionPixelSize(R.dimen.keep_red_dot_default_radius);
                color = ContextCompat.getColor(context, R.color.keepRedDotColor);
                break;
            }
            case LABEL_STYLE_BADGE_STROKE:
            {
                radius = context.getResources().getDimensionPixelSize(R.dimen.keep_red_dot_default_radius);
                color = ContextCompat.getColor(context, R.color.keepRedDotBgColor);
                borderColor = ContextCompat.getColor(context, R.color.keepRedDotColor);
                break;
            }
            default:
                break;
        }

        // 设置自定义颜色
        if (customColor != Color.TRANSPARENT) {
            // A non-transparent custom color replaces the style's fill and, when there is a
            // border, also becomes the stroke color; otherwise the fill computed for the style is
            // used.
            strokeWidth = hasBorder ? context.getResources().getDimensionPixelSize(R.dimen.keep_label_default_border_width) : 0;
            borderColor = hasBorder ? customColor : Color.TRANSPARENT;
        } else {
            customColor = color;
        }

        return createRoundedDrawable(customColor, strokeWidth, borderColor, radius, labelStyle, flatCorners);
    }

    private static Drawable createRoundedDrawable(int fillColor, int strokeWidth, int strokeColor, int radius, int labelStyle, int flatCorners) {
        LabelDrawable gradientDrawable = new LabelDrawable(fillColor, strokeWidth, strokeColor, radius);
        // With no mask, styles 11 and 12 get the radius on only two of the four corner arguments,
        // the middle pair for 11 and the outer pair for 12, and every other style keeps the
        // uniform radius given to the constructor. With a mask, for example 5 (bits 1 and 4), the
        // radius goes to the first and third arguments and 0 to the others, even for styles 11 and
        // 12.
        if (flatCorners == 0) {
            if (labelStyle == 11) {
                gradientDrawable.setCornerRadii(0, radius, radius, 0);
            } else if (labelStyle == 12) {
                gradientDrawable.setCornerRadii(radius, 0, 0, radius);
            }
        } else {
            // each bit of flatCorners keeps the radius on one corner
            gradientDrawable.setCornerRadii((flatCorners & 1) != 0 ? radius : 0,
                    (flatCorners & 2) != 0 ? radius : 0,
                    (flatCorners & 4) != 0 ? radius : 0,
                    (flatCorners & 8) != 0 ? radius : 0);
        }
        return gradientDrawable;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        // The primary color is the default border, used unless the borderColor attribute overrides
        // it below.
        borderColor = ContextCompat.getColor(context, R.color.keepLabelColorPrimary);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeepLabelView);
        // The defStyleRes argument doubles as the default label style, and it is 0 (NONE) when the
        // shorter constructors are used.
        labelStyle = typedArray.getInt(R.styleable.KeepLabelView_labelStyle, defStyle);
        // The super constructor has already applied any XML background, so a plain color
        // background is kept here before updateBackground replaces the view's background.
        if (getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) getBackground()).getColor();
        }
        labelRegisterId = typedArray.getResourceId(R.styleable.KeepLabelView_anchorView, 0);
        anchorStyle = typedArray.getInt(R.styleable.KeepLabelView_anchorStyle, 0);
        flatCorners = typedArray.getInt(R.styleable.KeepLabelView_flatCorners, 0);
        borderColor = typedArray.getColor(R.styleable.KeepLabelView_borderColor, borderColor);
        typedArray.recycle();
    }

    private void updateBackground() {
        Drawable drawable = null;
        int resId = 0;
        // A style with no case here, such as 9, 10 or 13, leaves drawable null and so clears the
        // background.
        switch (labelStyle) {
            case LABEL_STYLE_NONE: {
                drawable = createBackground(getContext(), labelStyle, false, backgroundColor, flatCorners);
                break;
            }
            case LABEL_STYLE_BADGE_NUM: {
                drawable = createBackground(getContext(), labelStyle, false, backgroundColor, flatCorners);
                break;
            }
            case LABEL_STYLE_FLAT:
            case LABEL_STYLE_IGNORE: {
                drawable = createBackground(getContext(), labelStyle, true, backgroundColor, flatCorners);
                break;
            }
            case LABEL_STYLE_BADGE: {
                resId = R.drawable.bg_badge_new;
                break;
            }
            case LABEL_STYLE_BADGE_HOT: {
                resId = R.drawable.bg_badge_hot;
                break;
            }
            case LABEL_STYLE_SECONDARY: {
                drawable = createBackground(getContext(), labelStyle, false, backgroundColor, flatCorners);
                break;
            }
            case LABEL_STYLE_BADGE_DOT: {
                drawable = createBackground(getContext(), labelStyle, false, backgroundColor, flatCorners);
                break;
            }
            case LABEL_STYLE_BADGE_STROKE: {
                drawable = createBackground(getContext(), labelStyle, true, backgroundColor, flatCorners);
                break;
            }
            case 11:
            case 12:
            {
                drawable = createBackground(getContext(), labelStyle, false, backgroundColor, flatCorners);
                break;
            }
        }

        // A non-zero resId exists only for the NEW and HOT badges, whose backgrounds come from
        // drawable resources instead of being built.
        if (resId != 0) {
            drawable = getResources().getDrawable(resId);
        }

        // The background is set before the padding, because setting a background can replace the
        // padding with the drawable's own; updatePadding then restores the style's values.
        setBackgroundDrawable(drawable);
        updatePadding();
        updateTextSize();
        if (needsLayout) {
            requestLayout();
        }
    }

    private void updateTextSize() {
        // A textSize of 0 leaves the current text size as it is, which is the case for NONE, FLAT,
        // SECONDARY, IGNORE, 11 and 12.
        int textSize = 0;
        switch (labelStyle) {
            case LABEL_STYLE_BADGE:
            case LABEL_STYLE_BADGE_HOT:
            {
                textSize = getResources().getDimensionPixelSize(R.dimen.keep_badge_default_text_size);
                break;
            }
            case LABEL_STYLE_BADGE_DOT:
            {
                textSize = getResources().getDimensionPixelSize(R.dimen.keep_red_dot_text_size);
                break;
            }
            case LABEL_STYLE_BADGE_STROKE:
            {
                textSize = getResources().getDimensionPixelSize(R.dimen.keep_red_dot_text_size);
                break;
            }
            case LABEL_STYLE_BADGE_NUM:
            {
                textSize = getResources().getDimensionPixelSize(R.dimen.keep_badge_default_text_size);
                break;
            }
        }

        if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void updatePadding() {
        // Styles without a case, including NEW and HOT, end up with zero padding on every side.
        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
        switch (labelStyle) {
            case LABEL_STYLE_NONE:
            case LABEL_STYLE_FLAT:
            case LABEL_STYLE_SECONDARY:
            case LABEL_STYLE_IGNORE:
            case 11:
            case 12:
            {
                paddingLeft = paddingRight = getResources().getDimensionPixelSize(R.dimen.keep_label_horizontal_padding);
                paddingTop = paddingBottom = getResources().getDimensionPixelSize(R.dimen.keep_label_vertical_padding);
                break;
            }
            case LABEL_STYLE_BADGE_DOT:
            case LABEL_STYLE_BADGE_STROKE:
            {
                // This checks the text at the time of the call; changing the text later does not
                // update the padding until the style is applied again with force.
                if (getText().length() == 0) {
                    paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
                } else {
                    paddingLeft = paddingRight = getResources().getDimensionPixelSize(R.dimen.keep_red_dot_horizontal_padding);
                }
                break;
            }
            case LABEL_STYLE_BADGE_NUM:
            {
                // The number badge pads only on the right, so its left padding stays 0.
                paddingRight = getResources().getDimensionPixelSize(R.dimen.keep_badge_horizontal_padding);
                paddingTop = paddingBottom = getResources().getDimensionPixelSize(R.dimen.keep_badge_vertical_padding);
                break;
            }
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
