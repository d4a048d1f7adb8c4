package com.gartetro.keep.commonui.framework.fragment.viewpager.callback;

import android.os.Bundle;

/**
 * A tab page that takes new arguments while it is shown.
 */
public interface TabArgumentsReceiver {

    void updateArguments(Bundle arguments);
}
