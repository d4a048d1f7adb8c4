/*
 * A slide-to-unlock container. A rightward drag moves its content with the finger; on release, the
 * content either animates a screen width further and reports onUnlocked, or springs back.
 * onInterceptTouchEvent records the down position and claims the gesture once the horizontal move
 * passes touch slop. onTouchEvent drags the content, tracks velocity and decides the outcome, and
 * computeScroll steps the Scroller and fires the unlock callback when the animation stops. A touch
 * held for four seconds also reports onTipTimeout, once per gesture.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

@SuppressWarnings("all")
public class SlideUnlockView extends RelativeLayout {

    private Context         context;
    private Scroller        scroller;
    private VelocityTracker velocityTracker;
    /**
     * Display width in pixels. A drag of more than half of it counts as an unlock.
     */
    private int             screenWidth           = 0;
    private int             lastX                 = 0;
    private int             downX                 = 0;
    private long            touchDownTime;
    private boolean         tipShown;
    private boolean         unlocked              = false;
    /**
     * Release speed in px/s above which even a short drag unlocks. It is 400 scaled by density, so
     * 1200 at density 3.
     */
    private int slideThreshold;
    private SlidingTipListener slidingTipListener;


    public SlideUnlockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public interface SlidingTipListener {
        /**
         * 滑动解锁成功
         */
        void onUnlocked();

        /**
         * 点击长时间未操作，给与提示
         */
        void onTipTimeout();

    }

    public void setSlidingTipListener(SlidingTipListener slidingTipListener) {
        this.slidingTipListener = slidingTipListener;
    }

    private void initViews() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        scroller = new Scroller(context);
        slideThreshold = (int) (400 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX is set only here, because ACTION_DOWN reaches this method before
                // onTouchEvent. onTouchEvent measures the total drag from it.
                downX = (int) ev.getX();
                lastX = downX;
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int xDistance = (int) Math.abs(ev.getX() - downX);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the finger has moved at least the touch slop horizontally, later events go
                // to onTouchEvent instead of the children.
                if (xDistance >= slop) {
                    intercepted = true;
                }
                break;
            default:
                // do nothing
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int x = (int) event.getX();
        trackVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running return or unlock animation, so the content stays
                // where the finger catches it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int detalX;
                // This is the step since the previous event, using the lastX saved at the end of
                // each call. The content follows only while the finger is right of downX, and the
                // negated step moves it rightward.
                detalX = x - lastX;
                int distanceX = x - downX;
                if (distanceX > 0) {
                    scrollBy(-detalX, 0);
                }
                if (!tipShown) {
                    // The 4000 ms are measured from the down event and checked only on moves.
                    // tipShown limits this to one callback until the finger lifts.
                    if (System.currentTimeMillis() - touchDownTime >= 4000) {
                        slidingTipListener.onTipTimeout();
                        tipShown = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                tipShown = false;
                // A unit of 1000 gives velocity in pixels per second, the same unit as
                // slideThreshold.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                recycleVelocityTracker();
                int disTance = x - downX;
                if (disTance > 0) {
                    // Unlocks when the rightward drag passes half the screen width or the release
                    // speed passes the threshold. For example, on a 1080-px screen a 600-px drag
                    // unlocks at any speed.
                    if (Math.abs(disTance) > screenWidth / 2 || velocityX > slideThreshold) {
                        disTance = -screenWidth;
                        // Scrolls by a further full screen width in the drag direction. The
                        // unlocked flag is acted on in computeScroll once this animation ends.
                        animateScroll(getScrollX(), disTance, 600);
                        unlocked = true;
                    } else {
                        // Otherwise, scrolling back by the current offset returns scrollX to 0.
                        disTance = -getScrollX();
                        animateScroll(getScrollX(), disTance, 600);
                    }
                } else {
                    disTance = -getScrollX();
                    animateScroll(getScrollX(), disTance, 600);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tipShown = false;
                recycleVelocityTracker();
                animateScroll(getScrollX(), -getScrollX(), 600);
                break;
            default:
                break;
        }
        lastX = x;
        // Consuming every event keeps the whole gesture, including ACTION_UP, coming to this view.
        return true;
    }

    private void trackVelocity(MotionEvent event) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL; trackVelocity obtains a fresh tracker on the next gesture's first event.
     */
    private void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** 自动滚动动画 */
    private void animateScroll(int startX, int dx, int duration) {
        scroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's position and requests another frame. When the Scroller
        // stops reporting progress while an unlock is pending, the listener is told once and the
        // flag is cleared.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (unlocked) {
            slidingTipListener.onUnlocked();
            unlocked = false;
        }
    }

}
