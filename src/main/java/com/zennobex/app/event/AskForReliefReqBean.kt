/*
 * Pairs source and target arrange ids; type defaults to 1 when omitted.
 */
package com.zennobex.app.event

data class AskForReliefReqBean(
    val sourceArrangeId: Int,
    val targetArrangeId: Int,
    val type: Int = 1
)
