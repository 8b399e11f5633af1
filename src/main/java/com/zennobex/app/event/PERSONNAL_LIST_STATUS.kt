/*
 * Two list states, STATUS_NORMAL and STATUS_CALL, with no attached data.
 */
package com.zennobex.app.event

enum class PERSONNAL_LIST_STATUS {
    STATUS_NORMAL,
    STATUS_CALL
}
