/*
 * Defines the string keys that the writer and the reader of a passed value must both use, such as
 * keys for shop, date parts, report ids and item beans. Each value is spelled exactly like its
 * constant's name, so no two keys collide.
 */
package com.zennobex.app.common

object IntentJumpKey {
    const val KEY_SALARY_LIST_INTENT_SHOP_DETAIL = "KEY_SALARY_LIST_INTENT_SHOP_DETAIL"
    const val INTENT_SHOP_BEAN = "INTENT_SHOP_BEAN"
    /**
     * Year, month and day are three separate keys, so a date is passed as up to three values that
     * the receiver reads one by one.
     */
    const val KEY_YEAR = "KEY_YEAR"
    const val KEY_MONTH = "KEY_MONTH"
    const val KEY_DAY = "KEY_DAY"
    const val KEY_STOCK_ITEM_BEAN = "KEY_STOCK_ITEM_BEAN"//出入库
    const val INTENT_EXTRA_RESERVE_FUND = "INTENT_EXTRA_RESERVE_FUND"//备用金
    const val INTENT_EXTRA_URL = "INTENT_EXTRA_URL"
    const val KEY_REPORT_ID = "KEY_REPORT_ID"//日销售报表
    const val KEY_CLASS_DAY_EDITABLE = "KEY_CLASS_DAY_EDITABLE"//日销售报表是否可以编辑
    const val KEY_REPORT_CRASH_CHECK = "KEY_REPORT_CRASH_CHECK"//日销售报表修改
    const val KEY_REPORT_DAILY_WORKTYPE = "KEY_REPORT_DAILY_WORKTYPE"
    const val PERSONNAL_LIST_SUPPORT_ID = "PERSONNAL_LIST_SUPPORT_ID"//人选列表
    const val PERSONNAL_LIST_SUPPORT_LIST = "PERSONNAL_LIST_SUPPORT_LIST"//已选人列表
    const val KEY_EMPLOYEE_BEAN = "KEY_EMPLOYEE_BEAN"//人员信息
    const val INTENT_SHOP_RES_BEAN = "INTENT_SHOP_RES_BEAN"
    const val KEY_ORDER_ITEM_BEAN = "KEY_ORDER_ITEM_BEAN"//订单
    const val KEY_SPECIAL_COST_BEAN = "KEY_SPECIAL_COST_BEAN"//特殊费用
    const val COUPON_PAY_ITEM = "COUPON_PAY_ITEM"//卷
    const val PERSONNAL_LIST_STATUS = "PERSONNAL_LIST_STATUS"//班次状态
    /**
     * These keys fix only the name of a value. Its type is set by the code that writes it, and the
     * reader must read it back as the same type.
     */
    const val KEY_SALARY_DETAIL_EDITABLE = "KEY_SALARY_DETAIL_EDITABLE"
    const val KEY_SALARY_DETAIL_WHERE = "KEY_SALARY_DETAIL_WHERE"
    const val VERIFY_PHONE_NUMBER = "VERIFY_PHONE_NUMBER"
    const val KEY_SALARY_BEAN= "KEY_SALARY_BEAN"//信息bean
    const val KEY_SALARY_DETAIL_IS_MINE= "KEY_SALARY_DETAIL_IS_MINE"//是否是自己看自己的
    const val KEY_MESSAGE_BEAN= "KEY_MESSAGE_BEAN"//消息
}
