/*
 * Serializable bundle of one finished workout's figures and group logs, passed as an intent extra
 * to the send screen and turned into the upload request there.
 */
package com.gartetro.androidtv.base.sendlog

import com.gartetro.keep.data.model.logdata.GroupLogData
import com.gartetro.keep.data.model.logdata.TrainingSendLogData
import java.io.Serializable

class LogDataModel : Serializable {
    var workoutId: String? = null
    var workoutName: String? = null
    var coverUrl: String? = null

    // 单位: 秒
    var duration: Int = 0
    var steps: Int = 0
    var calories: Float = 0f

    var metaInfo: TrainingSendLogData.MetaInfo? = null

    var groupLogs: List<GroupLogData>? = null
}
