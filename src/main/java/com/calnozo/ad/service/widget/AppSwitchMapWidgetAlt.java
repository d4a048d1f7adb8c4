/*
 * Same mapping as AppSwitchMapWidget: table[app.ordinal()] gives 1 for training, 2 for yoga, 3 for
 * women and 0 for any other App.
 */
package com.calnozo.ad.service.widget;

import com.gartetro.keep.common.utils.App;

public final class AppSwitchMapWidgetAlt {
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App = new int[App.values().length];

    static {
        $SwitchMap$com$gartetro$keep$common$utils$App[App.training.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.yoga.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.women.ordinal()] = 3;
    }
}
