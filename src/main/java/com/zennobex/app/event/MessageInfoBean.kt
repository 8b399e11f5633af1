/*
 * Holds one message record as an immutable data class, so equals, hashCode, toString and copy
 * cover all sixteen constructor properties. Implementing Serializable lets instances pass through
 * Java serialization.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * isDeleted and isReaded are Int rather than Boolean, so callers compare numbers.
 */
data class MessageInfoBean(val alert: String,
                           val content: String,
                           val createDate:String,
                           val createUserId:Int,
                           val id:Int,
                           val isDeleted:Int,
                           val isReaded:Int,
                           val opt:Int,
                           val optId:Int,
                           val passUrl:String,
                           val refuseUrl:String,
                           val shopId:Int,
                           val timestamp:Long,
                           val type:String,
                           val userId:Int,
                           val result:Int) : Serializable {}
