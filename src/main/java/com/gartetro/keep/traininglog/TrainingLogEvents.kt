package com.gartetro.keep.traininglog

import com.gartetro.keep.data.persistence.model.TrainingLogRecord

/** The log screen closed after a workout. */
class TrainingLogExitEvent

/** A kept log was uploaded: lists of logs refresh. */
class TrainingLogUpdateEvent

/** The user deleted a kept log that was not uploaded. */
class DeleteTrainingLogEvent(val record: TrainingLogRecord)
