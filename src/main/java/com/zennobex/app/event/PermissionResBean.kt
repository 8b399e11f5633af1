/*
 * Response that carries permission strings as an ArrayList in data, extending BaseResBean.
 */
package com.zennobex.app.event

data class PermissionResBean (
    val data: ArrayList<String>
) : BaseResBean()
