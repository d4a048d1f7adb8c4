package com.gartetro.keep.data.model.home;

import java.io.Serializable;

/**
 * The spoken commentary of a step of a daily workout.
 */
public class CommentaryData implements Serializable {
}
