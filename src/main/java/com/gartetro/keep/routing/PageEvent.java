/*
 * A mutable bean: the constructors set the name and optionally the params, setters fill the rest,
 * and every boolean flag starts false.
 */
package com.gartetro.keep.routing;

import java.util.HashMap;

/**
 * One page view for EventTracker: the page's name, its params, and whether it is a high-priority
 * page (a ":highPriority" tag in the page registry).
 */
public class PageEvent {
    /**
     * EventTracker drops the event when this is null or empty.
     */
    private String pageName;
    /**
     * May be null: EventTracker then reports no params, and it skips entries whose value is null.
     */
    private HashMap<String, Object> params;
    private boolean highPriority;
    private boolean autoTrack;
    private boolean enabled;
    private boolean finishAfterLogin;
    private String subPage;

    /**
     * Leaves the name null, so the event is not reported until setPageName gives one.
     */
    public PageEvent() {
    }

    public PageEvent(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The caller's map is kept, not copied, so its later changes show in the event.
     */
    public PageEvent(String pageName, HashMap<String, Object> params) {
        this.pageName = pageName;
        this.params = params;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isAutoTrack() {
        return autoTrack;
    }

    public void setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getFinishAfterLogin() {
        return finishAfterLogin;
    }

    public void setFinishAfterLogin(boolean finishAfterLogin) {
        this.finishAfterLogin = finishAfterLogin;
    }

    public void setSubPage(String subPage) {
        this.subPage = subPage;
    }
}
