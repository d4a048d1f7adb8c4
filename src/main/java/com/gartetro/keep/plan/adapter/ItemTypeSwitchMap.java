/*
 * Holds two lookup tables that turn each ItemType constant's ordinal into a case number from 1 to
 * 8, so code can switch on an int instead of the enum. The static initializer fills both tables
 * with the same mapping: WORKOUT 1, REST_DAY 2, COACH 3, TITLE 4, EXTRA 5, AD 6, ARTICLE 7,
 * CALORIE 8. Any ItemType constant not assigned here keeps the array default of 0.
 */
package com.gartetro.keep.plan.adapter;

import com.gartetro.keep.plan.mvp.model.ScheduleDayBaseModel;

/**
 * Ordinal lookup tables for switches over {@link ScheduleDayBaseModel.ItemType}.
 */
public final class ItemTypeSwitchMap {
    /**
     * Sized by values().length so every ordinal is a valid index. For example, if AD had ordinal
     * 5, index 5 would hold 6, and a lookup reads table[type.ordinal()].
     */
    public static final int[] $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType = new int[ScheduleDayBaseModel.ItemType.values().length];
    /**
     * Declared final without an initializer, so the static block below must assign it exactly
     * once. It gets its own array rather than sharing the first one.
     */
    public static final int[] $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$;

    static {
        // Case numbers come only from these assignments, not from the enum's ordinals. Reordering
        // the enum therefore keeps the mapping valid, while changing a number here changes what
        // that case means to every reader of the table.
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.WORKOUT.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.REST_DAY.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.COACH.ordinal()] = 3;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.TITLE.ordinal()] = 4;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.EXTRA.ordinal()] = 5;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.AD.ordinal()] = 6;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.ARTICLE.ordinal()] = 7;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType[ScheduleDayBaseModel.ItemType.CALORIE.ordinal()] = 8;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$ = new int[ScheduleDayBaseModel.ItemType.values().length];
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.WORKOUT.ordinal()] = 1;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.REST_DAY.ordinal()] = 2;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.COACH.ordinal()] = 3;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.TITLE.ordinal()] = 4;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.EXTRA.ordinal()] = 5;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.AD.ordinal()] = 6;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.ARTICLE.ordinal()] = 7;
        $SwitchMap$com$gartetro$keep$plan$mvp$model$ScheduleDayBaseModel$ItemType$[ScheduleDayBaseModel.ItemType.CALORIE.ordinal()] = 8;
    }
}
