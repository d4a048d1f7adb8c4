/*
 * A table sized by App.values().length maps each constant's ordinal to a case number: training 1,
 * yoga 2, women 3, and any other constant 0.
 */
package com.calnozo.ad.service.widget;

import com.gartetro.keep.common.utils.App;

public final class AppSwitchMapWidget {
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App = new int[App.values().length];

    static {
        $SwitchMap$com$gartetro$keep$common$utils$App[App.training.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.yoga.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.women.ordinal()] = 3;
    }
}
