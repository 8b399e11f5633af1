/*
 * Pairs a DayArrangeBean payload with a key string.
 */
package com.zennobex.app.event

/**
 * Generated equals covers only data and key, not BaseResBean properties.
 */
data class DayArrangeResBean(val data: DayArrangeBean, val key: String): BaseResBean()
