/*
 * Carries a login response's user data.
 */
package com.zennobex.app.event

/**
 * Inherits its remaining response fields from BaseResBean.
 */
data class LoginResBean(
    val data: UserInfoBean
) : BaseResBean()
