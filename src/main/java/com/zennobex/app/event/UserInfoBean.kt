/*
 * User details holding employee and role lists, a token and an image key.
 */
package com.zennobex.app.event

import java.util.ArrayList

/**
 * The lists and token are var, so they can be replaced after construction; only employeeList may
 * be null.
 */
data class UserInfoBean(
    var employeeList: ArrayList<EmployeeBean>?,
    var rolesInfoList: ArrayList<RolesInfoBean>,
    var token: String,
    val userId: Int,
    val imgKey: String
)
