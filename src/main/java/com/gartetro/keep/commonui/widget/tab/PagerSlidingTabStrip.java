/*
 * Draws a horizontal row of tabs tied to a pager, keeps the highlighted tab in step with the
 * pager's page, and paints an underline, a sliding indicator and dividers under them. setViewPager
 * stores the pager and subscribes to it, then populateTabs builds one view per adapter item, from
 * a TabProvider's TabItem or from the adapter's page title, styles the views through
 * applyTabStyles and selects the current item. Page events from the pager reach selectTab and
 * scrollToTab through the inner listeners. Tab clicks go the other way, through the optional
 * interceptor and click listener to setCurrentItem. currentPosition, currentPositionOffset,
 * scrollOffset and centerOffset are shared by measuring, scrolling and onDraw, and populateTabs
 * reads viewPager, so setViewPager has to be called first.
 */
package com.gartetro.keep.commonui.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.tab.container.FakePagerContainer;
import com.gartetro.keep.commonui.widget.tab.container.ListenerContainer;
import com.gartetro.keep.commonui.widget.tab.listener.OnPageChangeListener;
import com.gartetro.keep.commonui.widget.tab.listener.OnPageSelectListener;

import java.util.Locale;

/**
 * Extends HorizontalScrollView so that a row wider than the view can be moved with scrollTo;
 * scrollToTab and the one-shot layout listeners do this.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements TabStripCallback {

    /**
     * Interface definition for a callback to be invoked when a tab is selected.
     */
    public interface OnTabSelectChangeListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param position
         *         The position of tab
         * @param tab
         *         The tab that was selected
         * @param selected
         *         The selected state (true means selected)
         */
        void onTabSelected(int position, View tab, boolean selected);
    }

    /**
     * Called after the interceptor lets a click through and before the pager changes page. It
     * fires even when the clicked tab is already the current page.
     */
    public interface OnTabClickListener {
        void onTabClick(int position, View tab);
    }

    /**
     * Runs first on every tab click. Throwing anything cancels that click, so neither the click
     * listener nor the page change happens.
     */
    public interface TabInterceptor {

        void intercept(int position, View tab) throws Exception;
    }

    /**
     * The attribute value is used as the ordinal, so 0 is FIXED, 1 SCROLLABLE and 2 CENTER. Only
     * FIXED gets the width spreading in onMeasure. Only CENTER gets the extra centring
     * RelativeLayout from setupTabContainers.
     */
    public enum TabMode {
        FIXED,
        SCROLLABLE,
        CENTER
    }

    /**
     * Picks how updateScrollPosition computes scrollOffset. It is read by ordinal like TabMode.
     * CUSTOM has no case there, so the value from the pScrollOffset attribute is kept.
     */
    private enum FocusMode {
        FIRST,
        INIT_TAB,
        CENTER,
        CUSTOM
    }


    /**
     * Describes one tab. createView records its position and returns the view that addTab puts
     * into the row.
     */
    public static class TabItem {

        private int position;
        private String label;
        private CharSequence text;
        private View customView;
        private View tabView;

        public TabItem(String label) {
            this.label = label;
        }

        public TabItem(String label, CharSequence text) {
            this(label);
            this.text = text;
        }


        /**
         * Reuses customView when it is set; otherwise builds a centred, single-line TextView. The
         * click listener captures the pager, listener and interceptor passed in now, so a later
         * setOnTabClickListener or setInterceptor only takes effect after populateTabs rebuilds
         * the tabs.
         */
        public View createView(final Context context, final int position, final TabBar viewPager,
                               final OnTabClickListener tabClickListener, final TabInterceptor interceptor) {
            this.position = position;
            if (customView != null) {
                this.tabView = this.customView;
            } else {
                this.tabView = new TextView(context);
                TextView textView = (TextView) tabView;
                textView.setText(text);
                textView.setFocusable(true);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
            }

            this.tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interceptor != null) {
                        // Any Throwable from the interceptor is printed and ends the click here.
                        try {
                            interceptor.intercept(position, v);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            return;
                        }
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position, v);
                    }
                    // The page is only changed when it differs, so tapping the current tab does
                    // not set the same item again.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            return this.tabView;
        }
    }

    public interface TabProvider {

        TabItem getTab(int position);
    }

    /**
     * Read by index at the two getters below: index 0 is textSize and index 1 is textColor, so the
     * order must stay the same.
     */
    private static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private TabBar viewPager;
    /**
     * One listener per kind of pager; setViewPager registers whichever one fits the pager's type.
     */
    private final PagerPageListener pagerPageListener = new PagerPageListener();
    private final FakePagerPageListener fakePagerPageListener = new FakePagerPageListener();
    private LinearLayout tabsContainer;
    private RelativeLayout centerContainer;
    private int tabCount;

    /**
     * Tab the indicator is drawn under. It is set from the pager's current item on the first
     * layout, by FakePagerPageListener, and on state restore.
     */
    private int currentPosition = 0;
    /**
     * Fraction of the way from currentPosition toward the next tab, from 0 to 1. onDraw blends the
     * indicator's width and place by it, so 0.5 puts it halfway between the two tabs.
     */
    private float currentPositionOffset = 0f;
    /**
     * Left edge of tabsContainer, cached by updateScrollPosition. In CENTER mode tab coordinates
     * are relative to the nested container, so onDraw adds this to them.
     */
    private float centerOffset = 0f;

    /**
     * -1 means nothing is selected yet, so the first selectTab call always goes through, and
     * getChildAt(-1) gives null, so no deselect callback fires for it.
     */
    private int selectedPosition = -1;
    private Paint indicatorPaint;
    private Paint dividerPaint;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean textAllCaps = true;
    /**
     * Gap kept to the left of the target tab when scrollToTab scrolls. It comes from the
     * attribute, or from updateScrollPosition once tabs are measured.
     */
    private int scrollOffset = 0;
    /**
     * These defaults are dp values; the constructor converts them to pixels before reading the
     * attributes.
     */
    private int indicatorHeight = 8;
    private int indicatorWidth = 0;
    private boolean indicatorMatchText = false;
    private int underlineHeight = 2;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 24;
    private int indicatorPaddingBottom = 0;
    private LinearLayout.LayoutParams tabLayoutParams;
    private int dividerWidth = 1;
    /**
     * Taken off each end of the indicator when it matches the text width.
     */
    private int indicatorTextPadding = 0;

    /**
     * Default of 12 dp converted to px. The constructor then lets android:textSize and then
     * pTabTextSize override it.
     */
    private int textSize = 12;
    private int textColor = 0xFF666666;
    private ColorStateList textColorStateList;
    private Typeface typeface = null;
    private int textStyle = Typeface.NORMAL;

    private int tabBackground = 0;
    private Drawable tabBackgroundDrawable = null;

    private Locale locale;

    private OnTabClickListener tabClickListener;
    private OnTabSelectChangeListener tabSelectListener;
    private TabInterceptor tabInterceptor;
    private TabMode tabMode = TabMode.FIXED;
    private FocusMode focusMode = FocusMode.FIRST;
    private int tabItemMinWidth = 0;
    /**
     * True once FIXED-mode onMeasure has spread spare width over the tabs. applyTabStyles(true)
     * clears it, so the next measure spreads the width again.
     */
    private boolean tabsMeasured = false;
    private TabProvider tabProvider;
    private TabViewFactory tabViewFactory;


    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the dp defaults to pixels, then lets the standard text attributes and after them
     * the custom styleable override them, so pTabTextSize wins over android:textSize.
     * setupTabContainers runs last because it reads tabMode and underlineHeight from the
     * attributes.
     */
    public PagerSlidingTabStrip(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the content to the view's width when the tabs are narrower, which FIXED and
        // CENTER layouts depend on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline, indicator and dividers
        // would never be painted.
        setWillNotDraw(false);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        indicatorPaddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorPaddingBottom, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, dm);

        TypedArray defaultAttrs = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        textSize = defaultAttrs.getDimensionPixelSize(0, textSize);
        textColor = defaultAttrs.getColor(1, textColor);

        defaultAttrs.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pIndicatorColor, indicatorColor);

        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pUnderlineColor, underlineColor);

        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pDividerColor, dividerColor);

        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pIndicatorHeight, indicatorHeight);

        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pUnderlineHeight, underlineHeight);

        indicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pIndicatorWidth, indicatorWidth);

        indicatorMatchText = a.getBoolean(R.styleable.PagerSlidingTabStrip_pIndicatorMatchText, indicatorMatchText);

        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pTabDividerPadding, dividerPadding);

        tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pTabPaddingLeftRight, tabPaddingLeftRight);

        indicatorPaddingBottom = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pIndicatorPaddingBottom, indicatorPaddingBottom);

        tabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pTabBackground, tabBackground);

        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pScrollOffset, scrollOffset);

        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pTabTextAllCaps, textAllCaps);

        // Left null when the attribute is absent, in which case applyTabStyles falls back to the
        // single textColor.
        textColorStateList = a.getColorStateList(R.styleable.PagerSlidingTabStrip_pTabTextColor);

        textSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pTabTextSize, textSize);

        tabItemMinWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pTabItemMinWidth, tabItemMinWidth);
        // The stored integer is the enum ordinal; both lookups go through values() in declared
        // order.
        tabMode = TabMode.values()[a.getInt(R.styleable.PagerSlidingTabStrip_pTabMode, 0)];
        focusMode = FocusMode.values()[a.getInt(R.styleable.PagerSlidingTabStrip_pFocusMode, 0)];
        a.recycle();

        Resources resources = this.getResources();
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Stroke width sets the thickness of the divider lines drawn with drawLine in onDraw.
        dividerPaint.setStrokeWidth(dividerWidth);

        indicatorTextPadding = resources.getDimensionPixelSize(R.dimen.tab_strip_indicator_text_padding);
        // One LayoutParams object shared by every tab: wrap the width, fill the height.
        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        if (locale == null) {
            // Used only for the manual upper-casing on builds older than ICS.
            locale = resources.getConfiguration().locale;
        }

        setupTabContainers(context);
    }

    /**
     * Non-CENTER modes put the LinearLayout straight into the scroll view. CENTER nests it,
     * centred, inside a full-size RelativeLayout. Either way the bottom margin of underlineHeight
     * keeps the tabs above the strip where onDraw paints the underline. Everything else works
     * through tabsContainer only.
     */
    private void setupTabContainers(final Context context) {
        if (tabMode == TabMode.CENTER) {

            centerContainer = new RelativeLayout(context);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            containerParams.bottomMargin = underlineHeight;
            centerContainer.setLayoutParams(containerParams);
            tabsContainer = new LinearLayout(context);
            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            tabsContainer.setLayoutParams(params);
            centerContainer.addView(tabsContainer);
            addView(centerContainer);
        } else {
            tabsContainer = new LinearLayout(context);
            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            containerParams.bottomMargin = underlineHeight;
            tabsContainer.setLayoutParams(containerParams);
            addView(tabsContainer);
        }
    }

    /**
     * Uses the adapter as the TabProvider when it implements that interface; otherwise the tabs
     * are built from page titles.
     */
    @Override
    public void setViewPager(TabBar pager) {
        Object adapter = pager.getAdapter();
        TabProvider tabProvider;
        if (adapter instanceof TabProvider) {
            tabProvider = (TabProvider) adapter;
        } else {
            tabProvider = null;
        }
        setViewPager(pager, tabProvider);
    }

    /**
     * Stores the pager and provider, then throws IllegalStateException if there is no adapter.
     * Then it subscribes the matching listener, queues a one-shot layout pass and builds the tabs.
     */
    public void setViewPager(TabBar pager, TabProvider provider) {
        this.viewPager = pager;
        this.tabProvider = provider;
        if (this.viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Tabs the adapter gets later (a tab host's updateTabs) are built then.
        this.viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populateTabs();
            }
        });
        if (this.viewPager instanceof FakePagerContainer) {
            this.viewPager.addListener(fakePagerPageListener);
        } else if (this.viewPager instanceof ListenerContainer) {
            ((ListenerContainer) this.viewPager).addListener(pagerPageListener);
        }
        // Tab widths are only known after layout, so scrollOffset and the first scroll to the
        // pager's current item wait for it. The listener removes itself first so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Builds before JELLY_BEAN only have the older, deprecated removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                currentPositionOffset = 0;
                updateScrollPosition();
                scrollToTab(currentPosition, 0);
            }
        });
        populateTabs();
    }

    /**
     * Walks the actual children rather than tabCount, so it works on any views currently in the
     * row.
     */
    public void setAllTabEnabled(boolean enabled) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Rebuilds every tab view from scratch, with tabCount taken from the adapter.
     * applyTabStyles(true) resets the FIXED-mode measuring. selectTab returns early when the
     * current item equals selectedPosition, but addTab has already marked that view selected, so
     * the highlight survives a rebuild.
     */
    public void populateTabs() {
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            // A provider may return null for some positions; those fall back to a TabItem with the
            // position as label and the page title as text.
            if (tabViewFactory != null && viewPager.getAdapter() instanceof TabAdapterBase) {
                TabItem item = new TabItem(Integer.toString(i));
                item.customView = tabViewFactory.createTabView(i, ((TabAdapterBase) viewPager.getAdapter()).getTabs().get(i));
                addTab(i, item);
            } else if (tabProvider != null && tabProvider.getTab(i) != null) {
                addTab(i, tabProvider.getTab(i));
            } else {
                addTab(i, new TabItem(Integer.toString(i), viewPager.getAdapter().getPageTitle(i)));
            }
        }
        applyTabStyles(true);

        selectTab(viewPager.getCurrentItem());
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /** Shows the title on the tab at the position, when that tab is a text. */
    public void setTitle(int position, CharSequence title) {
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
            // A longer title shares the width out again.
            applyTabStyles(true);
        }
    }

    public void setTabViewFactory(TabViewFactory factory) {
        this.tabViewFactory = factory;
    }

    public void setOnTabSelectChangeListener(OnTabSelectChangeListener listener) {
        this.tabSelectListener = listener;
    }

    public void setInterceptor(TabInterceptor tabInterceptor) {
        this.tabInterceptor = tabInterceptor;
    }

    /**
     * Returns -1 until a tab has been selected.
     */
    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    /**
     * populateTabs adds positions in order 0, 1, 2 after clearing the row, so the index passed to
     * addView always equals the current child count.
     */
    private void addTab(final int position, TabItem tab) {
        View tabView = tab.createView(getContext(),
                position,
                viewPager,
                tabClickListener,
                tabInterceptor);
        if (position == selectedPosition) {
            tabView.setSelected(true);
        }
        tabsContainer.addView(tabView, position);
    }

    /**
     * Measures the text's pixel width with the view's own Paint. Non-TextView tabs give 0, so with
     * indicatorMatchText such a tab gets a zero-width indicator before the padding is taken off.
     */
    private int measureTabText(View tab) {
        if (tab instanceof TextView) {
            TextView textView = (TextView) tab;
            int tabWidth = (int) textView.getPaint().measureText(textView.getText().toString());
            return tabWidth;
        }
        return 0;
    }

    private void refreshTabStyles() {
        applyTabStyles(true);
    }

    /**
     * Resets layout params, background, side padding and text style on the first tabCount
     * children. The padding reset also removes the extra padding FIXED mode added, which is why
     * tabsMeasured is cleared: onMeasure must share out the width again.
     */
    private void applyTabStyles(boolean active) {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setLayoutParams(tabLayoutParams);
            // A resource id of 0 clears the background. A drawable set through
            // setTabBackground(Drawable) then replaces it, and the same instance is put on every
            // tab.
            v.setBackgroundResource(tabBackground);
            if (tabBackgroundDrawable != null) {
                v.setBackgroundDrawable(tabBackgroundDrawable);
            }
            v.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, textStyle);
                if (textColorStateList != null) {
                    tab.setTextColor(textColorStateList);
                } else {
                    tab.setTextColor(textColor);
                }

                // setAllCaps() is only available from API 14, so the upper case is made manually if we are on a
                // pre-ICS-build
                if (textAllCaps) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        // Upper-cases the stored text itself with the view's locale, because
                        // setAllCaps is not available on these builds.
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
        if (active) {
            tabsMeasured = false;
        }
    }

    /**
     * Sets scrollOffset from measured widths, so it is only meaningful after a measure pass. FIRST
     * leaves one first-tab width of room to the left. CENTER centres a tab as wide as the first
     * one; for example, a view 360 wide with a 120 wide first tab gives (360 - 120) / 2 = 120.
     */
    private void updateScrollPosition() {
        switch (focusMode) {
            case FIRST: {
                if (tabsContainer.getChildCount() > 0) {
                    scrollOffset = tabsContainer.getChildAt(0).getMeasuredWidth();
                }
                break;
            }
            case INIT_TAB: {
                // Adds up widths of the tabs before the current one while the next still fits.
                // With width 300, tabs of 100 and currentPosition 3: 100, then 200, then 300 + 100
                // > 300 backs off to 200. scrollToTab(3) then scrolls to 300 - 200 = 100, and tab
                // 3 sits at 200..300 on screen.
                if (currentPosition > 0 && currentPosition < tabCount) {
                    int width = getMeasuredWidth();
                    scrollOffset = 0;
                    for (int i = 0; i < currentPosition; i++) {
                        int measureWidth = tabsContainer.getChildAt(i).getMeasuredWidth();
                        // i + 1 is at most currentPosition, which is below tabCount, so this child
                        // exists.
                        int nextMeasureWidth = tabsContainer.getChildAt(i + 1).getMeasuredWidth();
                        scrollOffset += measureWidth;
                        if (scrollOffset + nextMeasureWidth > width) {
                            scrollOffset -= measureWidth;
                            break;
                        }
                    }
                } else if (currentPosition == 0 && tabsContainer.getChildCount() > 0) {
                    scrollOffset = tabsContainer.getChildAt(0).getMeasuredWidth();
                }
                break;
            }
            case CENTER: {
                int width = getMeasuredWidth();
                int measureWidth = tabsContainer.getChildCount() > 0 ? tabsContainer.getChildAt(0).getMeasuredWidth() : 0;
                scrollOffset = (width - measureWidth) / 2;
                break;
            }
        }
        // Only read by onDraw in CENTER mode, where the row sits inside centerContainer.
        centerOffset = tabsContainer.getLeft();
    }

    /**
     * Only FIXED mode, once per styling pass, and not when the width is UNSPECIFIED. It measures
     * once to get the natural tab widths. If they fit, the spare width is shared out and the view
     * is measured again; if they overflow, the tabs keep their natural widths and the row scrolls.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (tabMode == TabMode.FIXED && !tabsMeasured && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            if (tabItemMinWidth > 0) {
                for (int i = 0; i < tabCount; i++) {
                    tabsContainer.getChildAt(i).setMinimumWidth(tabItemMinWidth);
                }
            }
            if (!tabsMeasured) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            int parentWidth = getMeasuredWidth();

            int tabsWidth = 0;
            for (int i = 0; i < tabCount; i++) {
                tabsWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
            }

            if (tabsWidth > 0 && parentWidth > 0) {
                // scrollOffset is taken from this first pass, before any extra padding is added.
                updateScrollPosition();
                if (tabsWidth <= parentWidth) {
                    // With a minimum tab width the whole row is centred by container padding.
                    // tabsWidth > 0 means tabCount is at least 1, so the division below is never
                    // by zero.
                    if (tabItemMinWidth > 0) {
                        int padding = (parentWidth - tabsWidth) / 2;
                        tabsContainer.setPadding(padding, 0, padding, 0);
                    } else {
                        // Each tab gets the same extra padding per side and the rounding remainder
                        // goes to the container. With parent 370 and tabs 300: 70 / 3 / 2 = 11 per
                        // side, 66 used, and (70 - 66) / 2 = 2 on each side of the container.
                        int posPadding = (parentWidth - tabsWidth) / tabCount / 2;
                        int plusWidth = (posPadding * tabCount * 2);
                        int paddingLeft = (parentWidth - tabsWidth - plusWidth) / 2;
                        tabsContainer.setPadding(paddingLeft, 0, paddingLeft, 0);
                        for (int i = 0; i < tabCount; ++i) {
                            View v = tabsContainer.getChildAt(i);
                            v.setPadding(v.getPaddingLeft() + posPadding, v.getPaddingTop(), v.getPaddingRight() + posPadding, v.getPaddingBottom());
                        }
                    }
                    // Padding changed after the first pass, so the view is measured again to pick
                    // up the wider tabs.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                // Only set once both widths are positive, so measuring is retried until the tabs
                // actually have width.
                tabsMeasured = true;
            }
            // Skips the final super call because the measured size is already set by one of the
            // passes above.
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Restyling clears tabsMeasured so the new width is shared out again. The scroll is posted so
     * it runs after the relayout, when tab positions reflect the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        applyTabStyles(true);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(selectedPosition, 0);
            }
        });
    }


    /**
     * Scrolls so that the tab's left edge, plus the offset, lands scrollOffset pixels from the
     * view's left. Tab 0 with no offset is not shifted, so it sits flush left. Example: tab left
     * 300 and scrollOffset 200 give scrollTo(100); HorizontalScrollView clamps out-of-range
     * values.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        // With no tabs there is no child to read a position from.
        if (tabCount == 0) {
            return;
        }

        int newScrollX = tabsContainer.getChildAt(tabPosition).getLeft() + positionOffset;
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    /**
     * Does nothing for the already selected position or one outside 0..tabCount-1, so
     * selectedPosition stays valid. Otherwise the old tab is deselected and reported with false
     * before the new one is selected and reported with true.
     */
    private void selectTab(int position) {
        if (this.selectedPosition == position) {
            return;
        }
        if (position >= tabCount || position < 0) {
            return;
        }
        // While selectedPosition is still -1 this is null, so no deselect callback fires.
        View lastTab = tabsContainer.getChildAt(this.selectedPosition);
        if (lastTab != null) {
            lastTab.setSelected(false);
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(this.selectedPosition, lastTab, false);
            }
        }
        this.selectedPosition = position;
        View newTab = tabsContainer.getChildAt(this.selectedPosition);
        if (newTab != null) {
            newTab.setSelected(true);
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(this.selectedPosition, newTab, true);
            }
        }
    }

    /**
     * Draws in content coordinates, so the drawing scrolls with the tabs: underline first, then
     * the indicator over it, then the dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw underline
        indicatorPaint.setColor(underlineColor);
        // Fills the bottom underlineHeight pixels across the container's width, the strip kept
        // free by the container's bottom margin.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);


        // draw indicator line
        indicatorPaint.setColor(indicatorColor);

        // default: line below current tab
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Starts from the current tab's width and text width; both are blended toward the next tab
        // below.
        int tabWidth = currentTab.getWidth();
        int textWidth = measureTabText(currentTab);
        // if there is a next tab, interpolate tab and text widths between current and next tab
        if (currentPosition + 1 < viewPager.getAdapter().getCount()) {
            int nextTabWidth = tabsContainer.getChildAt(currentPosition + 1).getWidth();
            int nextTextWidth = measureTabText(tabsContainer.getChildAt(currentPosition + 1));
            tabWidth = (int) (tabWidth + (nextTabWidth - tabWidth) * currentPositionOffset);
            textWidth = (int) (textWidth + (nextTextWidth - textWidth) * currentPositionOffset);
            if (textWidth > tabWidth) {
                textWidth = tabWidth;
            }
        }

        // Precedence: a text-matched width wins over indicatorWidth, and an indicatorWidth of 0
        // means the full tab width.
        int indicatorDefWidth = indicatorWidth;
        if (indicatorDefWidth == 0) {
            indicatorDefWidth = tabWidth;
        }
        if (indicatorMatchText) {
            indicatorDefWidth = textWidth;
        }

        // Centres the indicator under the current tab, using integer division. Tab left 200, width
        // 120 and indicator 40 give 200 + 40 = 240 to 320 - 40 = 280.
        float lineLeft = currentTab.getLeft() + (currentTab.getWidth() - indicatorDefWidth) / 2;
        float lineRight = currentTab.getRight() - (currentTab.getWidth() - indicatorDefWidth) / 2;

        // Tab coordinates are relative to the nested container, so its left edge is added to place
        // the bar under the tab.
        if (tabMode == TabMode.CENTER) {
            lineLeft += centerOffset;
            lineRight += centerOffset;
        }

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);

            float nextLineLeft = nextTab.getLeft() + (nextTab.getWidth() - indicatorDefWidth) / 2;
            float nextLineRight = nextTab.getRight() - (nextTab.getWidth() - indicatorDefWidth) / 2;

            if (tabMode == TabMode.CENTER) {
                nextLineLeft += centerOffset;
                nextLineRight += centerOffset;
            }

            lineLeft = (currentPositionOffset * nextLineLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextLineRight + (1f - currentPositionOffset) * lineRight);
        }
        // Shrinks a text-matched indicator by the configured padding at each end.
        lineLeft += indicatorMatchText ? indicatorTextPadding : 0;
        lineRight -= indicatorMatchText ? indicatorTextPadding : 0;
        // The bar is indicatorHeight tall and sits indicatorPaddingBottom above the bottom edge.
        canvas.drawRect(lineLeft, height - indicatorHeight - indicatorPaddingBottom, lineRight, height - indicatorPaddingBottom, indicatorPaint);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // Draws a line at the right edge of every tab except the last, inset dividerPadding from
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            float dividerX = tab.getRight() + (tabMode == TabMode.CENTER ? centerOffset : 0f);
            canvas.drawLine(dividerX, dividerPadding, dividerX, height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Only stored. onMeasure reads it in FIXED mode while tabsMeasured is false, so it takes
     * effect after the next applyTabStyles.
     */
    public void setTabItemMinWidth(int tabItemMinWidth) {
        this.tabItemMinWidth = tabItemMinWidth;
    }

    /**
     * Resolves the resource to a colour now and repaints; the indicator colour is only read in
     * onDraw.
     */
    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Takes pixels, not dp, and only repaints, since the height is only used when drawing.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    /**
     * Pixels. 0 falls back to the tab width, and the value is ignored while indicatorMatchText is
     * set.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Takes pixels. The size is put on the TextView tabs with COMPLEX_UNIT_PX in applyTabStyles.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        applyTabStyles(true);
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        refreshTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        refreshTabStyles();
    }

    /**
     * Loads a ColorStateList from a resource id; once set, it takes priority over the single text
     * colour.
     */
    public void setTextColorStateList(int resId) {
        this.textColorStateList = this.getResources().getColorStateList(resId);
        refreshTabStyles();
    }

    public void setTextColorStateList(ColorStateList colors) {
        this.textColorStateList = colors;
        refreshTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.textStyle = style;
        refreshTabStyles();
    }

    public int getTabBackground() {
        return tabBackground;
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
        refreshTabStyles();
    }

    /**
     * A non-null drawable replaces the resource background on every tab in applyTabStyles.
     */
    public void setTabBackground(Drawable drawable) {
        this.tabBackgroundDrawable = drawable;
        refreshTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
        applyTabStyles(true);
    }

    public int getIndicatorPaddingBottom() {
        return indicatorPaddingBottom;
    }

    public void setIndicatorPaddingBottom(int indicatorPaddingBottom) {
        this.indicatorPaddingBottom = indicatorPaddingBottom;
        refreshTabStyles();
    }

    public TabMode getTabMode() {
        return tabMode;
    }

    /**
     * Entering or leaving CENTER needs a different container tree, so the views are removed,
     * rebuilt and filled again, which needs a pager already set. scrollOffset and centerOffset are
     * then recomputed after the next layout. Switching between FIXED and SCROLLABLE only stores
     * the mode for the next measure.
     */
    public void setTabMode(TabMode tabMode) {
        if (tabMode != this.tabMode) {
            // switching into or out of CENTER needs a different container hierarchy
            final boolean prepareAnim = tabMode == TabMode.CENTER || this.tabMode == TabMode.CENTER;
            this.tabMode = tabMode;
            if (prepareAnim) {
                removeAllViews();
                setupTabContainers(getContext());
                populateTabs();
                tabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        updateScrollPosition();
                    }
                });
            }
        }
    }

    /**
     * Ignores positions at or beyond the adapter's count. It changes the selection and repaints,
     * leaving currentPosition and the scroll position as they are.
     */
    private class PagerPageListener implements OnPageSelectListener {

        @Override
        public void onPageSelected(int position) {
            if (PagerSlidingTabStrip.this.viewPager.getAdapter().getCount() <= position) {
                return;
            }
            PagerSlidingTabStrip.this.selectTab(position);
            invalidate();
        }
    }

    /**
     * Besides selecting, it moves the indicator to the new position with zero offset and scrolls
     * that tab into place.
     */
    private class FakePagerPageListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (PagerSlidingTabStrip.this.viewPager.getAdapter().getCount() <= position) {
                return;
            }
            PagerSlidingTabStrip.this.currentPosition = position;
            PagerSlidingTabStrip.this.scrollToTab(position, 0);
            PagerSlidingTabStrip.this.selectTab(position);
            invalidate();
        }
    }
    
    /**
     * Assumes the state is the SavedState built below. Only currentPosition comes back, so the
     * indicator is drawn under the saved tab; requestLayout makes the view lay out again.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Holds only the indicator position. The parcel carries the parent state first and then the
     * int, and the constructor below reads them in that same order.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
