/*
 * One card of the TV session detail's exercise row: a step of the workout and whether the male
 * trainer's video shows it.
 */
package com.gartetro.androidtv.base.model;

import com.gartetro.keep.data.model.home.DailyStep;

public class ExerciseCardModel {
    private DailyStep step;
    private boolean male;

    public DailyStep getStep() {
        return step;
    }

    public void setStep(DailyStep step) {
        this.step = step;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }
}
