package com.zennobex.app.event

/**
 * @Package: com.zennobex.app.event
 */
data class SupportInfoResBean(
    val applyList: ArrayList<SupportApplyInfoBean>?,//申请信息列表
    val arrangeId: Int,  //绑定人员id（需要支援人员id）
    val begin: String,   //开始时间
    val createDate: String,  //信息创建时间
    val createUserId: Int,   //创建人id，店长id
    val date: String,    //日期
    val day: Int,        //日
    val empNum: Int,     //申请人数
    val end: String,     //结束时间
    val id: Int,         //支援信息id
    val isDeleted: Int,  //是否被删除（1.是、0.否）
    val month: Int,      //月份
    val shopId: Int,     //需要支援的店铺信息id
    val timestamp: Long, //修改时间戳
    val year: Int        //年份
)
