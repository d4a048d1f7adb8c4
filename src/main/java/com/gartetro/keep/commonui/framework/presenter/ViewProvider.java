package com.gartetro.keep.commonui.framework.presenter;

import android.view.View;

/**
 * A view side of a Presenter: hands out the Android view it shows the data in.
 */
public interface ViewProvider {
    View getView();
}
