/*
 * Open, Serializable response base exposing code, msg and timestamp as read-only values.
 */
package com.zennobex.app.event

import java.io.Serializable

open class BaseResBean : Serializable {

    val code: String = ""
    val msg: String = ""
    val timestamp: String = ""
    var execTime: Int = 0
        private set

    /**
     * True only for exactly "SUCCESS", matched case-sensitively.
     */
    val status: Boolean get() {
        return code == "SUCCESS"
    }
}
