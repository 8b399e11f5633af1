/*
 * Wraps a list of MessageInfoBean records in a BaseResBean subtype.
 */
package com.zennobex.app.event

import java.util.ArrayList

data class MessageResBean(val data: ArrayList<MessageInfoBean>) : BaseResBean() {

}
