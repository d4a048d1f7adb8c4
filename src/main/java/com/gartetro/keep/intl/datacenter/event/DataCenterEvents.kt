package com.gartetro.keep.intl.datacenter.event

import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig

/** A page's selected stats (a graph column, or the all-time record) and its date text. */
class DataCenterEvent(val content: StatsDetailContent?, val config: DataCenterConfig, val key: String) {
    fun content() = content
    fun config() = config
}

/** A page's selected column changed. */
class DataCenterChangeEvent(val config: DataCenterConfig)

/** A page's graph has no logs at all. */
class EmptyLogEvent(val config: DataCenterConfig)

/** A page's detail (its config's type and position). */
class DataCenterDetailEvent(private val config: DataCenterConfig) {
    fun config() = config
}
