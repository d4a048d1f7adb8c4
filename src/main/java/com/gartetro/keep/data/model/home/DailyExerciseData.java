package com.gartetro.keep.data.model.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * The exercise a step of a daily workout shows, with its videos (one per trainer gender).
 */
@Getter
public class DailyExerciseData implements Serializable {
    private String _id;
    private String name;
    private String picture;
    private List<DailyExerciseDataVideo> videos = new ArrayList<>();
}
