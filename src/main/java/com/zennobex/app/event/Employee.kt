/*
 * Holds one employee record as a Serializable data class, with flags and levels stored as plain
 * Ints.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Every field is var, so equals and hashCode, which cover all eighteen fields, change when a field
 * is reassigned; an instance held as a map key or set element would then be lost.
 */
data class Employee(var behaviourLevel: Int,
                    var birthDay: String,
                    var country: String,
                    var id: Int,//员工id
                    var idCard: String,
                    var isDeleted: Int,
                    var isFiveInsurance: Int,
                    var isFund: Int,
                    var isInsurance: Int,
                    var level: Int,
                    var mobile: String,
                    var name: String,//员工名称
                    var passExam: Int,
                    var sex: Int,
                    var shopId: Int,
                    var skillLevel: Int,
                    var timestamp: Long,
                    var userId: Int) : Serializable
