/*
 * Holds five lookup tables indexed by App ordinal. In each one only yoga maps to 1, and every
 * other constant keeps the default 0. So table[app.ordinal()] gives 1 for yoga and 0 for anything
 * else.
 */
package com.calnozo.ad.service;

import com.gartetro.keep.common.utils.App;

public final class AppSwitchMapService {
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App = new int[App.values().length];
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App$;
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App$$;
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App$$$;
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App$$$$;

    static {
        $SwitchMap$com$gartetro$keep$common$utils$App[App.yoga.ordinal()] = 1;
        // Each later table is created in the static block before its yoga entry is written,
        // because a final static field must be assigned exactly once there.
        $SwitchMap$com$gartetro$keep$common$utils$App$ = new int[App.values().length];
        $SwitchMap$com$gartetro$keep$common$utils$App$[App.yoga.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App$$ = new int[App.values().length];
        $SwitchMap$com$gartetro$keep$common$utils$App$$[App.yoga.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App$$$ = new int[App.values().length];
        $SwitchMap$com$gartetro$keep$common$utils$App$$$[App.yoga.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App$$$$ = new int[App.values().length];
        $SwitchMap$com$gartetro$keep$common$utils$App$$$$[App.yoga.ordinal()] = 1;
    }
}
