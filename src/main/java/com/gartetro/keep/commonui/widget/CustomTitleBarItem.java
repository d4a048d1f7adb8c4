/*
 * A title bar that inflates a fixed layout and configures it from XML attributes. The layout holds
 * a title, a left button, up to three right buttons, red-dot remind badges and a right text.
 * Button clicks go to one listener; the second and third right buttons are served only when the
 * listener implements the matching sub-interface. An optional one-time layout pass adds the status
 * bar height on Lollipop and later, and setAlphaWithScrollY fades the background in as content
 * scrolls. Callers can also reach each child view directly through the getters.
 */
package com.gartetro.keep.commonui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;

public class CustomTitleBarItem extends RelativeLayout {

    private RelativeLayout backgroundLayout;
    private TextView titleView;
    private TextView leftRemindText;
    private TextView rightRemindText;
    private TextView rightText;
    private TextView rightSecondRemindText;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView rightSecondButton;
    private ImageView rightThirdButton;
    private TitleBarItemListener listener;
    private RelativeLayout wrapperLayout;
    /**
     * Scroll distance in pixels, 60 dp, over which the background goes from transparent to opaque.
     */
    private final int gradientHeight;
    /**
     * When true, the first layout pass makes the bar taller by the status bar height and pushes
     * its contents below it.
     */
    private final boolean addStatusBarHeight;
    private RelativeLayout titlePanel;

    public int getGradientHeight() {
        return gradientHeight;
    }

    public CustomTitleBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBarItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflation must come first, because bindViews and the attribute setters look up children
        // of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_custom_title_bar, this);
        bindViews();
        bindClickListeners();

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTitleBarItem);
        // Read here and kept final because the layout listener below depends on it.
        addStatusBarHeight = typedArray.getBoolean(R.styleable.CustomTitleBarItem_add_status_bar_height, false);
        applyTitleAttrs(typedArray);
        applyIconAttrs(typedArray);
        typedArray.recycle();
        // Runs after the first layout, when the parent has set layout params, and unregisters
        // itself at once so the height is not added again on later passes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (addStatusBarHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
                    //状态栏的高度算在标题栏的高度中
                    getLayoutParams().height += statusBarHeight;
                    ((LayoutParams) wrapperLayout.getLayoutParams()).topMargin = statusBarHeight;
                    // A new layout is requested so the taller height and the wrapper's top margin
                    // take effect.
                    requestLayout();
                    // The left button gets new params built from its current ones, with the status
                    // bar height as its top margin, so it sits below the status bar.
                    LayoutParams layoutParams = new LayoutParams(leftButton.getLayoutParams());
                    //把左侧的view从更能标题移出来
                    layoutParams.setMargins(0, statusBarHeight, 0, 0);
                    leftButton.setLayoutParams(layoutParams);
                }
            }
        });
        // 60 dp in pixels, for example 120 at density 2.
        gradientHeight = (int) (60 * getResources().getDisplayMetrics().density);

    }

    /**
     * The first 30 px of scroll leave the background transparent; alpha then rises linearly over
     * gradientHeight. With gradientHeight 120, scrollY 90 becomes 60 and gives alpha 0.5, and
     * scrollY 150 or more gives 1.
     */
    public void setAlphaWithScrollY(int scrollY) {
        scrollY -= 30;
        if (scrollY <= 0) {
            setBackgroundAlpha(0f);
        } else if (scrollY >= gradientHeight) {
            setBackgroundAlpha(1f);
        } else {
            setBackgroundAlpha(((float) scrollY) / gradientHeight);

        }
    }

    private void bindViews() {
        backgroundLayout = findViewById(R.id.background);
        titleView = findViewById(R.id.title);
        titlePanel = findViewById(R.id.title_panel);
        wrapperLayout = findViewById(R.id.wrapper_in_custom_title_bar);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        rightSecondButton = findViewById(R.id.right_second_button);
        rightThirdButton = findViewById(R.id.right_third_button);
        leftRemindText = findViewById(R.id.left_remind_text);
        rightRemindText = findViewById(R.id.right_remind_text);
        rightSecondRemindText = findViewById(R.id.right_second_remind_text);
        rightText = findViewById(R.id.right_text);
    }

    /**
     * Left and right clicks go straight to the listener. The second and third right buttons are
     * forwarded only through the sub-interfaces, and no click does anything while no listener is
     * set.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(this::onLeftButtonClick);
        rightButton.setOnClickListener(this::onRightButtonClick);
        rightSecondButton.setOnClickListener(this::onRightSecondButtonClick);
        rightThirdButton.setOnClickListener(this::onRightThirdButtonClick);
    }

    private void onLeftButtonClick(View view) {
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    private void onRightButtonClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    private void onRightSecondButtonClick(View view) {
        // RightThirdListener extends RightSecondListener, so a third-button listener also receives
        // second-button clicks.
        if (listener instanceof RightSecondListener) {
            ((RightSecondListener) listener).onRightSecondClick();
        }
    }

    private void onRightThirdButtonClick(View view) {
        if (listener instanceof RightThirdListener) {
            ((RightThirdListener) listener).onRightThirdClick();
        }
    }

    /**
     * When an icon's attributes are absent, it defaults to the transparent colour resource and is
     * not clickable.
     */
    private void applyIconAttrs(TypedArray typedArray) {
        // Icon attrs;
        setIconButton(R.id.left_button,
                typedArray.getResourceId(R.styleable.CustomTitleBarItem_left_icon, R.color.transparent),
                typedArray.getBoolean(R.styleable.CustomTitleBarItem_left_icon_clickable, false));

        setIconButton(R.id.right_button,
                typedArray.getResourceId(R.styleable.CustomTitleBarItem_right_icon, R.color.transparent),
                typedArray.getBoolean(R.styleable.CustomTitleBarItem_right_icon_clickable, false));

        setIconButton(R.id.right_second_button,
                typedArray.getResourceId(R.styleable.CustomTitleBarItem_right_second_icon, R.color.transparent),
                typedArray.getBoolean(R.styleable.CustomTitleBarItem_right_second_icon_clickable, false));

        setIconButton(R.id.right_third_button,
                typedArray.getResourceId(R.styleable.CustomTitleBarItem_right_third_icon, R.color.transparent),
                typedArray.getBoolean(R.styleable.CustomTitleBarItem_right_third_icon_clickable, false));

        // When no background attribute is given, the background falls back to the resource
        // getDefaultBg resolves from the theme's colorPrimary.
        backgroundLayout.setBackgroundResource(typedArray.getResourceId(R.styleable.CustomTitleBarItem_background_color, getDefaultBg()));

        // The right badge is hidden unless the attribute asks for it; setRemindText later shows it
        // regardless.
        rightRemindText.setVisibility(typedArray.getBoolean(R.styleable.CustomTitleBarItem_right_remind_text_visibility
                , false) ? VISIBLE : GONE);

    }

    private void setIconButton(int id, int resId, boolean clickable) {
        ImageView iconButton = findViewById(id);
        iconButton.setImageResource(resId);
        iconButton.setClickable(clickable);
    }

    private void applyTitleAttrs(TypedArray typedArray) {
        // Title attrs;
        titleView.setText(typedArray.getString(R.styleable.CustomTitleBarItem_title));
        // The title colour defaults to white.
        titleView.setTextColor(typedArray.getColor(R.styleable.CustomTitleBarItem_title_color, Color.WHITE));
    }

    private @ColorRes int getDefaultBg() {
        return ResourceUtils.resolveResourceId(getContext(), R.attr.colorPrimary, R.color.purple);
    }

    public void setCustomTitleBarItemListener(TitleBarItemListener listener) {
        this.listener = listener;
    }

    public void setBackgroundAlpha(float alpha) {
        backgroundLayout.setAlpha(alpha);
    }

    public void setTitleAlpha(float alpha) {
        titleView.setAlpha(alpha);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int rsId) {
        setTitle(getResources().getString(rsId));
    }

    public ImageView getLeftIcon() {
        return leftButton;
    }

    public ImageView getRightIcon() {
        return rightButton;
    }

    public ImageView getRightSecondIcon() {
        return rightSecondButton;
    }

    public ImageView getRightThirdIcon() {
        return rightThirdButton;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Unlike the attribute path, this always makes the left button clickable.
     */
    public void setLeftButtonDrawable(@DrawableRes int rsId) {
        leftButton.setImageResource(rsId);
        leftButton.setClickable(true);
    }

    public void setLeftButtonVisible() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightButtonGone() {
        rightButton.setVisibility(GONE);
    }

    public void setRightButtonVisible() {
        rightButton.setVisibility(VISIBLE);
    }

    public void hideBottomLine() {
        // The bar's bottom line is its elevation shadow.
        ViewCompat.setElevation(this, 0);
    }

    public void setRightThirdButtonGone() {
        // This hides the container layout holding the third button, not only the ImageView.
        findViewById(R.id.layout_right_third_button).setVisibility(GONE);
    }

    public void setRightThirdButtonVisible() {
        findViewById(R.id.layout_right_third_button).setVisibility(VISIBLE);
    }

    public void setRightButtonDrawable(@DrawableRes int rsId) {
        ImageView rightIconButton = findViewById(R.id.right_button);
        rightIconButton.setImageResource(rsId);
    }

    public void setRightSecondButtonDrawable(@DrawableRes int rsId) {
        ImageView rightIconButton = findViewById(R.id.right_second_button);
        rightIconButton.setImageResource(rsId);
    }

    public void setRightSecondButtonGone() {
        rightSecondButton.setVisibility(GONE);
    }

    public void setRightSecondButtonVisible() {
        rightSecondButton.setVisibility(VISIBLE);
    }

    public void setRightButtonClickable(boolean clickable) {
        findViewById(R.id.right_button).setClickable(clickable);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Sets the count on the right badge and shows it; applyRemindStyle decides how the count
     * appears.
     */
    public void setRemindText(int remindCount) {
        applyRemindStyle(remindCount, rightRemindText);
    }

    public void setRemindTextVisible(int visibility) {
        rightRemindText.setVisibility(visibility);
    }

    public void setLeftRemindText(int remindCount) {
        applyRemindStyle(remindCount, leftRemindText);
    }

    public void setLeftRemindVisible(int visibility) {
        leftRemindText.setVisibility(visibility);
    }

    public void setSecondRemindText(int remindCount) {
        applyRemindStyle(remindCount, rightSecondRemindText);
    }

    public void setSecondRemindTextVisible(int visibility) {
        rightSecondRemindText.setVisibility(visibility);
    }

    public View getView() {
        return this;
    }

    public RelativeLayout getBackgroundLayout() {
        return backgroundLayout;
    }

    /**
     * Counts above 99 show "99+" at 8 sp in the big badge size. Zero or negative counts show an
     * empty small dot and keep the previous text size. Counts from 1 to 99 show the number at 10
     * sp. The badge becomes visible in every case.
     */
    private void applyRemindStyle(int remindCount, TextView remindText) {
        int size = getResources().getDimensionPixelSize(R.dimen.red_point_big_width);
        if (remindCount > 99) {
            remindText.setText("99+");
            remindText.setTextSize(8);
        } else if (remindCount <= 0) {
            size = getResources().getDimensionPixelSize(R.dimen.red_point_small_width);
            remindText.setText("");
        } else {
            remindText.setText("" + remindCount);
            remindText.setTextSize(10);
        }

        // Width and height are written into the badge's existing params, making it a square of the
        // chosen size.
        ViewGroup.LayoutParams layoutParams = remindText.getLayoutParams();
        remindText.getLayoutParams().width = size;
        layoutParams.height = size;
        remindText.setVisibility(VISIBLE);
    }

    /**
     * Centres the title by clearing the panel's LEFT_OF rule and padding the panel 50 dp on the
     * left and 92 dp on the right. It then centres both the panel's content and the title text.
     */
    public void setTitlePanelCenter() {
        titlePanel.setGravity(Gravity.CENTER);
        int leftMargin = ViewUtils.dpToPx(getContext(), 50);
        LayoutParams layoutParams = (LayoutParams) titlePanel.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        int rightMargin = ViewUtils.dpToPx(getContext(), 92);
        titlePanel.setPadding(leftMargin, 0, rightMargin, 0);

        titleView.setGravity(Gravity.CENTER);
    }

    /**
     * Base callback for the left and right buttons. Implement RightSecondListener or
     * RightThirdListener to also receive the extra right buttons.
     */
    public interface TitleBarItemListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface RightSecondListener extends TitleBarItemListener {
        void onRightSecondClick();
    }

    public interface RightThirdListener extends RightSecondListener {
        void onRightThirdClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only elevated bars on Lollipop and later get a rectangular outline matching the new
        // size, which the platform uses for the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getElevation() > 0) {
            setOutlineProvider(new RectOutlineProvider(w, h));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class RectOutlineProvider extends ViewOutlineProvider {
        int width;
        int height;

        RectOutlineProvider(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, width, height);
        }
    }

}
