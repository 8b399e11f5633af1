/*
 * Carries one record of per-field integer counts, a total amount and a year/month/day date, plus
 * creator and updater audit fields.
 */
package com.zennobex.app.event

import com.zennobex.app.common.CommonData
import com.zennobex.app.utils.DateUtils

/**
 * The amount is passed in separately and is never computed from the rmb fields here. The audit
 * defaults are evaluated anew on each construction, and the two date strings are read separately.
 */
data class CrashCheckReqBean(val workType: String,
                             val rmb100: Int,
                             val rmb50: Int,
                             val rmb20: Int,
                             val rmb10: Int,
                             val rmb5: Int,
                             val rmb1: Int,
                             val rmb05: Int,
                             val rmb01: Int,
                             val amount: Double,
                             val year: Int,
                             val month: Int,
                             val day: Int,
                             val createUserId: Int = CommonData.userId,
                             val createDate: String = DateUtils.currentLongestStr,
                             val updateDate: String = DateUtils.currentLongestStr,
                             val updateUserId: Int = CommonData.userId)
