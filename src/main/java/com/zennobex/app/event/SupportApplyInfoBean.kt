package com.zennobex.app.event

import java.io.Serializable

/**
 * @Package: com.zennobex.app.event
 */
data class SupportApplyInfoBean(
    val applyUserId: Int,           //申请人id
    val applyUserShopId: Int,   //申请人所属店铺id
    val backUpShopId: Int,  //需要支援的店铺id
    val backupId: Int,             //支援信息id
    val begin: String,      //支援开始时间
    val createDate: String, //支援信息创建时间
    val date: String,       //支援日期
    val emp: EmployeeBean?,            //申请人员详情
    val end: String,        //支援结束时间
    val id: Int,            //申请支援信息id
    val isDeleted: Int,     //是否已删除(1.是、0.否）
    var result: Int,           //申请结果（2.同意、3.拒绝）
    val timestamp: Long //修改时间戳
) : Serializable {
    /**
     * Derived on every read from the mutable result, so changing result to 2 selects the entry and
     * any other value, including 3, deselects it; the value is never stored.
     */
    val isSelected: Boolean
        get() = result == 2 //申请结果为2时，处于选中状态
}
