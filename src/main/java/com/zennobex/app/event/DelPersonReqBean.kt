/*
 * Identifies a person by string id for deletion, plus a timestamp.
 */
package com.zennobex.app.event

data class DelPersonReqBean(val id: String, val timestamp: Long)
