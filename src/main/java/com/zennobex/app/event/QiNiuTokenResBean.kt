/*
 * Response extending BaseResBean that adds a single string data field.
 */
package com.zennobex.app.event

data class QiNiuTokenResBean(
    val data: String
):BaseResBean()
