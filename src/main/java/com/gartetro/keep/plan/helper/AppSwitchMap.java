/*
 * Maps each App constant's ordinal to a case number (training 1, yoga 2, women 3) in two
 * separately allocated tables that the static initializer fills identically. Any other App
 * constant maps to the default 0.
 */
package com.gartetro.keep.plan.helper;

import com.gartetro.keep.common.utils.App;

/**
 * Ordinal lookup tables for switches over {@link App}.
 */
public final class AppSwitchMap {
    /**
     * Indexed by ordinal(), so it is sized by values().length to keep any constant's lookup in
     * bounds.
     */
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App = new int[App.values().length];
    public static final int[] $SwitchMap$com$gartetro$keep$common$utils$App$;

    static {
        $SwitchMap$com$gartetro$keep$common$utils$App[App.training.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.yoga.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$common$utils$App[App.women.ordinal()] = 3;
        $SwitchMap$com$gartetro$keep$common$utils$App$ = new int[App.values().length];
        $SwitchMap$com$gartetro$keep$common$utils$App$[App.training.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$common$utils$App$[App.yoga.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$common$utils$App$[App.women.ordinal()] = 3;
    }
}
