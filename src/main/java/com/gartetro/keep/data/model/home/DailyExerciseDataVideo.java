package com.gartetro.keep.data.model.home;

import java.io.Serializable;

import lombok.Getter;

/**
 * One video of an exercise: for men ("m") or women ("f"), with its preview picture.
 */
@Getter
public class DailyExerciseDataVideo implements Serializable {
    private String url;
    private String gender;
    private String thumbnail;
}
