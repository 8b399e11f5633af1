/*
 * Carries arrangeId, begin and end strings and empNum as one request payload.
 */
package com.zennobex.app.event

data class RequestLaunchReqBean(val arrangeId:Int, val begin:String, val empNum:Int, val end:String)
