/*
 * Response type wrapping one ExamListResBeanData and extending BaseResBean.
 */
package com.zennobex.app.event

data class ExamListResBean(
        val data: ExamListResBeanData
) : BaseResBean()
