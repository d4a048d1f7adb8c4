/*
 * One video of an exercise: the trainer's gender ("m" or "f") and its address.
 */
package com.gartetro.keep.data.model.home;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class DailyExerciseDataVideo implements Serializable {
    private String gender;
    private String url;
}
