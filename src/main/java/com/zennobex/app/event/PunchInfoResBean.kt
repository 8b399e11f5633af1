/*
 * Response whose data is one PunchInfoBean holding the punch window and last record.
 */
package com.zennobex.app.event

data class PunchInfoResBean (
    val data: PunchInfoBean
) : BaseResBean()
