package com.zennobex.app.event

/**
 * Same fields and types as AddEmpReqBean, so renaming a property here changes this request's
 * serialized key and does not affect the other class.
 */
data class AddEmploeeReqBean(
    val behaviourLevel: Int,//行为等级
    val birthDay: String,//生日
    val country: String,
    val couponSurplus: String,
    val createDate: String,//创建时间
    val idCard: String,//身份证
    val isDeleted: Int,//是否删除
    val isFiveInsurance: Int,
    val isFund: Int,
    val isInsurance: Int,
    val joinedTime: String,//入职时间
    val level: Int,//等级
    val levelChangeTime: String,//等级变更时间
    val mobile: String,//手机号
    val name: String,//姓名
    val passExam: Int,//是否考试通过
    val sex: Int,//性别
    val shopId: Int,//门店编号
    val shopName: String,//门店名称
    val skillLevel: Int,//技能等级
    val updateDate: String//更新时间
)
