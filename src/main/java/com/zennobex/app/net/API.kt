/*
 * Gathers the server base addresses and the REST endpoint paths into one singleton of string
 * constants. BASE_URL selects which server is used. BASE_IMG_URL and PRIVACY_URL are separate full
 * addresses. The remaining constants are relative paths under a shared app prefix, each labelled
 * with the operation it performs. Some paths start with a slash and some do not, and most end in
 * one. Because they are const val, their values are inlined into each caller at compile time, so
 * editing one only takes effect once the callers are rebuilt.
 */
package com.zennobex.app.net

/**
 * Declared as an object, so the constants are reached as API.NAME without an instance. The one
 * non-const member, BASE_URL, is set when the object is first initialised.
 */
object API {
    /**
     * Points at a fixed IP address and port over plain HTTP. Recent Android versions refuse
     * cleartext traffic unless the app's network security configuration allows it.
     */
    const val BASE_URL_DEBUG = "http://203.0.113.10:9081/";
    /**
     * The only HTTPS base, and its path is just a slash. Under standard URL resolution, a relative
     * path resolved against it gives the same address whether or not the path starts with a slash,
     * e.g. "a/b/" and "/a/b/" both land at the host root followed by a/b/.
     */
    const val BASE_URL_RELEASE = "https://app.shop-reports.example/";
    /**
     * A separate host for images, also over plain HTTP. Nothing in this object combines it with
     * the endpoint paths below.
     */
    const val BASE_IMG_URL = "http://img.shop-reports.example/";

    /**
     * A plain val fixed to the release server, so switching to the debug server means assigning
     * BASE_URL_DEBUG here. Unlike the const members, it is read from the object at run time rather
     * than inlined into callers.
     */
    val BASE_URL = BASE_URL_RELEASE

    /**
     * A complete address on its own host and path rather than a path under BASE_URL. It does not
     * follow the server choice made above.
     */
    const val PRIVACY_URL = "http://shop-reports.example/starter-tomcat-1.0/article/4";

    // 授权登录
    const val USER_LOGIN = "ydd_report_app/rest/user/login/"

    //退出登录
    const val USER_LOG_OUt = "/ydd_report_app/rest/user/logout/"

    //修改头像
    const val CHANGE_HEADER = "/ydd_report_app/rest/user/changeImg/"

    //改变登录密码
    const val CHANGE_PWD = "ydd_report_app/rest/user/changePassWord/"

    //员工列表
    const val EMPLOYEE_LIST = "ydd_report_app/rest/employee/list/"

    //商户详情
    const val SHOP_DETAIL = "/ydd_report_app/rest/shop/queryById/"

    //综合营业表
    const val REPORT_DAY = "/ydd_report_app/rest/report/daily/listFix/"

    //月总表
    const val REPORT_MONTH = "/ydd_report_app/rest/report/daily/sum/"

    //获取七牛上传token
    const val GET_QINIU_TOKEN = "/ydd_report_app/rest/fileUpLoad/getQiniuToken"

    //资金专项花费
    const val SPECIAL_COST_ADD = "/ydd_report_app/rest/report/spec/add/"

    //资金专项花费 更新
    const val SPECIAL_COST_UPDATE = "/ydd_report_app/rest/report/spec/update/"

    //资金专项花费 删除
    const val SPECIAL_COST_DEL = "ydd_report_app/rest/report/spec/delete/"

    //支付验证码
    const val COUPON_PAY_CHECK = "/ydd_report_app/rest/report/emp/payCheck/"

    //增加资金明细详情图片
    const val UPDATE_FUND_DETAIL_IMG = "/ydd_report_app/rest/report/fund/updateFundDetailImg/"

    //绑定商户
    const val USER_ASSIGN = "/ydd_report_app/rest/assign/assign/"

    //解绑定商户
    const val USER_ASSIGN_REVOKE = "/ydd_report_app/rest/assign/revoke/"

    //代金券
    const val EMPLOEE_COUPON = "/ydd_report_app/rest/report/emp/findSelfEmpVoucher/"

    //代金券改变
    const val CHANGE_EMP_VOUCHER = "/ydd_report_app/rest/report/emp/changeEmpVoucher/"

    //特殊添加图片
    const val SPECIAL_ADD_IMG = "/ydd_report_app/rest/report/spec/addImg/"

    //特殊删除图片
    const val SPECIAL_DEL_IMG = "/ydd_report_app/rest/report/spec/delImg/"

    //添加现金核对明细
    const val CRASH_CHECK = "/ydd_report_app/rest/report/cashCheck/addCashCheckDetail/"


    //请假申请
    const val ASK_FOR_LEAVE = "ydd_report_app/rest/leave/askForLeave/"

    //按申请人查询请假列表
    const val ASK_FOR_LEAVE_LIST = "ydd_report_app/rest/leave/listLeaveByRequestUserId/"

    //取消请假
    const val ASK_FOR_LEAVE_CANCEL = "ydd_report_app/rest/leave/cancelLeave/"

    //审批请假
    const val ASK_FOR_LEAVE_HANDLE = "ydd_report_app/rest/leave/approvalLeave/"

    //按条件查询排班明细
    const val DAY_ARRANGE_DETAIL = "/ydd_report_app/rest/arrange/listArrangeDetailByCondition/"

    //查询月排班信息
    const val MONTH_CLASS_INFOS = "/ydd_report_app/rest/arrange/findArrangeInfoByMonth/"

    //权限接口
    const val USER_PERMISSION = "/ydd_report_app/rest/user/getPormissions/"

    //打卡
    const val PUNCH = "ydd_report_app/rest/attendance/clock/";

    //打卡详情
    const val PUNCH_INFO = "/ydd_report_app/rest/attendance/info/";

    //修改排班明细
    const val UPDATE_DAY_ARRANGE_DETAIL = "/ydd_report_app/rest/arrange/updateArrangeDetail/";

    //添加订货单
    const val ORDER_ADD = "/ydd_report_app/rest/report/order/addOrderGoodsWithDetail/";

    //删除订货单
    const val ORDER_DELETE = "/ydd_report_app/rest/report/order/deleteOrderGoods/";

    //查询订货单
    const val ORDER_LIST = "/ydd_report_app/rest/report/order/listOrderGoods/";

    //更新订货单
    const val ORDER_UPDATE = "/ydd_report_app/rest/report/order/updateOrderGoodsAndCleanDetail/";

    //upDate employee
    const val UPDATE_EMPLOYEE = "/ydd_report_app/rest/employee/update/";

    //delete emp
    const val DEL_EMPLOYEE = "/ydd_report_app/rest/employee/delete/";

    //update shop
    const val UPDATE_SHOP = "ydd_report_app/rest/shop/updateShopModel/";

    //update location
    const val UPDATE_SHOP_LOCATION = "/ydd_report_app/rest/shop/updateShopCoor/";

    //update salary
    const val UPDATE_SALARY = "/ydd_report_app/rest/salary/update/";

    //checkPublicSalary
    const val CHECK_PUBLIC_SALARY = "/ydd_report_app/rest/salary/checkPublicSalary/";

    //impublicSalary
    const val IMPUBLIC_SALARY = "/ydd_report_app/rest/salary/imPublicSalary/";

    //publicSalary
    const val PUBLIC_SALARY = "/ydd_report_app//rest/salary/publicSalary/";

    //addEmployee
    const val ADD_EMPLOYEE = "/ydd_report_app/rest/employee/add/";

    //calculateSalary
    const val CALCULATE_SALARY = "/ydd_report_app/rest/salary/calculateSalary/";

    //manageUserSalary
    const val MANAGE_USER_SALARY = "/ydd_report_app/rest/salary/manageUserSalary/";

    //self salary detail
    const val SALARY_DETAIL_SELF = "/ydd_report_app/rest/salary/userSalary/";

    //超级管理员查询工资
    const val SEARCH_SALARY = "/ydd_report_app/rest/salary/shopSalaries/"


    //普通用户查询工资
    const val SEARCH_SALARY_SELF = "/ydd_report_app/rest/salary/userSalaryList/"


    //消息列表
    const val MESSAGE_LIST = "ydd_report_app/rest/message/listMessageInfo/";

    //消息已读
    const val MESSAGE_READED = "ydd_report_app/rest/message/readed/";

    //发送日表邮件
    const val REPORT_SEND_EMS = "/ydd_report_app/rest/report/export/exportReportToEmailAsync/";

    //发送排班表邮件
    const val REPORT_ARRANGE_EMS = "/ydd_report_app/rest/report/export/exportArrangeToEmailAsync/";

    //查询月排班信息
    const val ARRANGE_INFO_BY_MONTH = "/ydd_report_app/rest/arrange/findArrangeInfoByMonth/";

    //查询所有角色权限信息
    const val LIST_ROLES_INFO = "ydd_report_app/rest/shop/listRolesInfo/";

    //申请添加员工
    const val APPLY_LAUNCH = "/ydd_report_app/rest/backup/apply/";

    //处理添加员工申请
    const val HANDLE_LAUNCH = "/ydd_report_app/rest/backup/approve/";

    //根据商户查询申请记录
    const val LIST_BACKUP_APPLY = "/ydd_report_app/rest/backup/listBackupApply/";

    //添加凭证号-带图片
    const val ADD_PAY_IMG = "/ydd_report_app/rest/report/pay/updatePayImg/";

    //创建考试记录
    const val CREATE_EXAM = "/ydd_report_app/rest/report/exam/createExam/";

    //更新考试
    const val UPDATE_EXAM = "/ydd_report_app/rest/report/exam/updateExam/";

    //申请补助
    const val REQUEST_RELIEF = "/ydd_report_app/rest/relief/askForRelief/";

    //审阅补助申请
    const val HANDLE_RELIEF = "/ydd_report_app/rest/relief/approvalRelief/";

    //报货查询
    const val STOCK_LIST = "/ydd_report_app/rest/report/item/listItemCheck/";

    //报货删除
    const val STOCK_DELETE_ITEM_CHECK = "/ydd_report_app/rest/report/item/deleteItemCheck/";

    //报货添加
    const val STOCK_ADD_ITEM_CHECK_DATA = "/ydd_report_app/rest/report/item/getAddItemCheckData/";

    //报货修改
    const val STOCK_UPDATE_ITEM_CHECK = "/ydd_report_app/rest/report/item/updateItemCheck/";

    //生成排班
    const val CREATE_ARRANGE_BY_WORK_SHIFTS_GROUP = "/ydd_report_app/rest/workShifts/createArrangeByWorkShiftsGroup/"
}
