/*
 * Holds one exam question with its options, score and answer; every constructor value is fixed
 * except selected, and state can also change.
 */
package com.zennobex.app.event

import java.io.Serializable

data class ExamDetail(
        val answer: String,
        val createDate: String,
        val createUserId: Int,
        val employeeName: String,
        val examQuestionId: Int,
        val examTestId: Int,
        val fullScore: Int,
        val id: Int,
        val num: Int,
        val optionA: String,
        val optionB: String,
        val optionC: String,
        val optionD: String,
        val question: String,
        val content: String,
        val score: Int,
        val shopId: Int,
        val shopName: String,
        val timestamp: Long,
        val type: Int,
        val updateDate: String,
        var selected: String,
        val updateUserId: Int,
        val userId: Int
) : Serializable{
    /**
     * Declared in the body, so state is left out of the data class's equals, hashCode, toString
     * and copy.
     */
    var state = 0
}
