/*
 * One feedback control the server hands back with a saved training log (TrainingLogResponse).
 */
package com.gartetro.keep.data.model.training.feed;

public class FeedbackControlEntity {
}
