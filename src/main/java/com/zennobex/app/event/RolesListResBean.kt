/*
 * Response wrapper extending BaseResBean whose list of roles in data may be null.
 */
package com.zennobex.app.event

data class RolesListResBean(
    val data: ArrayList<RolesInfoBean>?
): BaseResBean()
