/*
 * Holds one exam record with its list of question details; the body adds four mutable counters for
 * question count, current position, wrong answers and answer score.
 */
package com.zennobex.app.event

/**
 * The counters sit outside the constructor, so the generated equals, hashCode, copy and toString
 * ignore them.
 */
data class ExamListResBeanData(
    val createDate: String,
    val createUserId: Int,
    val employeeName: String,
    val examDate: String,
    val examDetailList: List<ExamDetail>,
    val id: Int,
    val mobile: String,
    val remark: String,
    val score: Int,
    val shopId: Int,
    val shopName: String,
    val status: Int,
    val timestamp: Long,
    val updateDate: String,
    val updateUserId: Int,
    val usedTime: Int,
    val userId: Int
) {
    /** 试题数 */
    var questionsCount = 0

    /** 当前数 */
    var currentCount = 0

    /** 错误数 */
    var wrongCount = 0

    /** 答题分数 */
    var answerScore = 0
}
