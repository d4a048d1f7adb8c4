/*
 * Tracks the exercise currently being trained: its names, log type, progression variants with
 * their volume data, and done versus target counts.
 */
package com.gartetro.keep.data.model.logdata

import com.gartetro.keep.data.model.training.UnitDataForTrain

import java.io.Serializable

// 训练过程中当前动作的数据
class GroupLogData : Serializable{
    var exercise: String ?= null  // 动作名称
    var type: String ?= null      // log类型
    var name: String ?= null      // 合集名称
    var equipmentDataList : List<UnitDataForTrain> ?= null // 各进阶动作训练量数据
    var equipments: List<String> ?= null   //当前动作对应的进阶,eg. 俯卧撑、斜板俯卧撑
    /**
     * Reps completed, compared against totalRep; both start at zero.
     */
    var actualRep: Int = 0    // 完成次数
    private var totalRep: Int = 0
    /**
     * Seconds completed and target seconds, the time-based counterpart of the rep pair.
     */
    var actualSec: Int = 0
    var totalSec: Int = 0
}
