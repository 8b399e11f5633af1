package com.zennobex.app.event

/**
 * Unlike DelPersonReqBean, the id is a Long; the caller supplies the timestamp.
 */
data class DelSpecCostReqBean(val id: Long, val timestamp: Long)
