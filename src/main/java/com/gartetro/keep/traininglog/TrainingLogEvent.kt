package com.gartetro.keep.traininglog

/**
 * Posted on EventBus when a training log has been sent.
 */
class TrainingLogEvent
