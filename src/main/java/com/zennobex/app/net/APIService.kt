/*
 * Declares the app's REST calls as a Retrofit interface. Retrofit generates the implementation,
 * and each method builds one HTTP request whose response body is converted into the bean type
 * inside the returned RxJava Observable. Requests carry data in three shapes: form fields
 * (@FormUrlEncoded with @Field), a caller-built JSON RequestBody, or query parameters on GET. A
 * few default arguments pull shared state into the request: the current shop id from CommonData,
 * the device token from UMengUtils, and the current date string from DateUtils. Paths with a
 * leading slash resolve from the host root, while paths without one resolve against the path of
 * the base URL.
 */
package com.zennobex.app.net

import com.zennobex.app.common.CommonData
import com.zennobex.app.event.BaseResBean
import com.zennobex.app.event.CouponPayResBean
import com.zennobex.app.event.CouponResBean
import com.zennobex.app.event.DayArrangeResBean
import com.zennobex.app.event.EmployeeListResBean
import com.zennobex.app.event.ExamListResBean
import com.zennobex.app.event.LoginResBean
import com.zennobex.app.event.MessageResBean
import com.zennobex.app.event.MySalaryResBean
import com.zennobex.app.event.OrderListResBean
import com.zennobex.app.event.PermissionResBean
import com.zennobex.app.event.PunchInfoResBean
import com.zennobex.app.event.QiNiuTokenResBean
import com.zennobex.app.event.ReportDayResBean
import com.zennobex.app.event.ReportMonthResBean
import com.zennobex.app.event.RolesListResBean
import com.zennobex.app.event.SalaryCheckPublicResBean
import com.zennobex.app.event.SalaryDetailResBean
import com.zennobex.app.event.SalaryListResBean
import com.zennobex.app.event.ShopInfoResDataBean
import com.zennobex.app.event.ShopMonthClassResBean
import com.zennobex.app.event.StockListDataResBean
import com.zennobex.app.event.StockResBean
import com.zennobex.app.event.SupportListResBean
import com.zennobex.app.utils.DateUtils
import com.zennobex.app.utils.UMengUtils

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin default arguments on these methods are filled in at the call site on every call, not
 * stored once. So CommonData.getShopId(), UMengUtils.deviceToken and
 * DateUtils.getCurrentLongestStr() are read fresh each time an argument is omitted, and an
 * explicit value skips them. The shop id goes out as a String shopId header in changePwd,
 * updateShop and changeUserHeader, as an Int header in updateShopLocation, and as a form field in
 * getShopDetail. deleteMsg and readMsg send the same field to the same path, so they produce
 * identical requests. getShopMonthClass and findArrangeInfoByMonth also share a path and differ
 * only in the bean the response is parsed into.
 */
interface APIService {

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/user/login/")
    fun userLogin(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("device_token") device_token: String = UMengUtils.deviceToken
    ): Observable<LoginResBean>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/user/changePassWord/")
    fun changePwd(
        @Header("shopId") shopId: String = CommonData.getShopId().toString(),
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Observable<LoginResBean>


    /**
     * 退出登录
     * */
    @GET("/ydd_report_app/rest/user/logout/")
    fun userLogout(): Observable<LoginResBean>

    /**
     * 获取七牛上传凭证
     */
    @POST("/ydd_report_app/rest/fileUpLoad/getQiniuToken")
    fun getQiniuToken(): Observable<QiNiuTokenResBean>


    /**
     * 上传市场费用信息
     * (addSpecialCost)
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/spec/add/")
    fun addSpecialCost(@Body body: RequestBody): Observable<BaseResBean>


    /**
     * 上传市场费用图片
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/spec/addImg/")
    fun addSpecialCostImg(
        @Field("id") id: Int, @Field("imgKey") imgKey: String
    ): Observable<BaseResBean>


    /**
     * 删除费用明细的图片
     * */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/spec/delImg/")
    fun delSpecialCost(
        @Field("id") id: Int, @Field("imgKey") imgKey: String
    ): Observable<BaseResBean>


    /**
     * 修改费用明细
     * */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/spec/update/")
    fun updateSpecialCost(@Body body: RequestBody): Observable<BaseResBean>


    /**
     *修改店面信息
     * */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("ydd_report_app/rest/shop/updateShopModel/")
    fun updateShop(@Header("shopId") shopId: String = CommonData.getShopId().toString(), @Body body: RequestBody): Observable<BaseResBean>

    /**
     * 员工入账
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/salary/imPublicSalary/")
    fun imPublicSalary(@Field("month") month: Int, @Field("year") year: Int): Observable<BaseResBean>

    /**
     * 获取店面详情
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/shop/queryById/")
    fun getShopDetail(@Field("shopId") shopId: Int): Observable<ShopInfoResDataBean>

    /**
     * 修改店面的坐标信息
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/shop/updateShopCoor/")
    fun updateShopLocation(
        @Header("shopId") shopId: Int, @Field("latitude") latitude: Double, @Field("longitude") longitude: Double
    ): Observable<BaseResBean>

    /**
     * 修改用户头像
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/user/changeImg/")
    fun changeUserHeader(
        @Header("shopId") shopId: String = CommonData.getShopId().toString(), @Field("imgKey") imgKey: String
    ): Observable<LoginResBean>


    /**
     * 自动排班
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/workShifts/createArrangeByWorkShiftsGroup/")
    fun getAutoWorkTime(
        @Field("begin") begin: String, @Field("end") end: String
    ): Observable<BaseResBean>


    /**
     * 报表详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/daily/listFix/")
    fun reportDay(@Body body: RequestBody): Observable<ReportDayResBean>

    /**
     * 月报表汇总
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/daily/sum/")
    fun reportMonth(@Body body: RequestBody): Observable<ReportMonthResBean>

    /**
     * 获取员工工资详情
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/salary/manageUserSalary/")
    fun manageUserSalary(
        @Field("empUserId") empUserId: Int, @Field("month") month: Int, @Field("year") year: Int
    ): Observable<SalaryDetailResBean>

    /**
     * 获取本人工资详情
     */
    @GET("/ydd_report_app/rest/salary/userSalary/")
    fun getSelfSalaryDetail(
        @Query("year") year: Int, @Query("month") month: Int
    ): Observable<BaseResBean>

    /**
     * 店面工资列表
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/salary/shopSalaries/")
    fun searchSalary(
        @Field("year") year: Int, @Field("month") month: Int
    ): Observable<SalaryListResBean>

    /**
     * 工资计算
     * （calculateSalary）
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/salary/calculateSalary/")
    fun calculateSalary(
        @Field("totalBonus") totalBonus: Double, @Field("month") month: Int, @Field("year") year: Int
    ): Observable<SalaryListResBean>

    /**
     * 公布工资/取消公布工资
     */
    @FormUrlEncoded
    @POST("/ydd_report_app//rest/salary/publicSalary/")
    fun publicSalary(
        @Field("month") month: Int, @Field("year") year: Int
    ): Observable<BaseResBean>

    /**
     * 工资列表菜单检查公布状态
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/salary/checkPublicSalary/")
    fun checkPublicSalary(
        @Field("month") month: Int, @Field("year") year: Int
    ): Observable<SalaryCheckPublicResBean>


    /**
     * 上传工资
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/salary/update/")
    fun updateSalary(@Body salary: RequestBody): Observable<BaseResBean>


    /**
     * 我的工资列表
     * (searchSalarySelf)
     */
    @GET("/ydd_report_app/rest/salary/userSalaryList/")
    fun searchSalarySelf(): Observable<MySalaryResBean>


    /**
     * 添加员工
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/employee/add/")
    fun addEmployee(@Body body: RequestBody): Observable<BaseResBean>


    /**
     * 修改员工
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/employee/update/")
    fun updateEmployee(@Body body: RequestBody): Observable<BaseResBean>


    /**
     * 删除员工
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/employee/delete/")
    fun delEmployee(@Body body: RequestBody): Observable<BaseResBean>

    /**
     * 获取角色列表
     * */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("ydd_report_app/rest/shop/listRolesInfo/")
    fun getRolesList(): Observable<RolesListResBean>


    /**
     * 获得员工列表
     */
    @POST("ydd_report_app/rest/employee/list/")
    fun getEmployeeList(): Observable<EmployeeListResBean>


    /*
     * 获取应用权限
     */

    @POST("/ydd_report_app/rest/user/getPormissions/")
    fun getShopPermission(): Observable<PermissionResBean>

    /**
     * 获得排班信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/arrange/listArrangeDetailByCondition/")
    fun getDayArrange(@Body body: RequestBody): Observable<DayArrangeResBean>

    /**
     * 更新排班详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/arrange/updateArrangeDetail/")
    fun updateDayArrange(@Body body: RequestBody): Observable<BaseResBean>

    /**
     * 获取打卡信息
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/attendance/info/")
    fun punchInfo(@Field("date") date: String = DateUtils.getCurrentLongestStr()): Observable<PunchInfoResBean>

    /**
     * 出勤记录签到
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/attendance/clock/")
    fun punch(
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("wifimac") wifimac: String,
        @Field("date") date: String = DateUtils.getCurrentLongestStr()
    ): Observable<BaseResBean>

    /**
     * 排班列表
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/arrange/findArrangeInfoByMonth/")
    fun getShopMonthClass(
        @Field("year") year: Int,
        @Field("month") month: Int
    ): Observable<ShopMonthClassResBean>

    /**
     * 排班计划
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/arrange/findArrangeInfoByMonth/")
    fun findArrangeInfoByMonth(
        @Field("year") year: Int, @Field("month") month: Int
    ): Observable<BaseResBean>

    /**
     * 申请补办
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/relief/askForRelief/")
    fun requestRelief(@Body body: RequestBody): Observable<BaseResBean>


    /**
     * 审批补办申请
     */
    @GET("/ydd_report_app/rest/relief/approvalRelief/")
    fun handleRelief(
        @Query("reliefId") reliefId: Int, @Query("result") result: Int, @Query("timestamp") timestamp: Long
    ): Observable<BaseResBean>


    /**
     * 更新报表图片
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/pay/updatePayImg/")
    fun updatePayImg(
        @Field("payDetailId") payDetailId: Int, @Field("imgKey") imgKey: String
    ): Observable<BaseResBean>

    /**
     * 更新资金信息图片
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/fund/updateFundDetailImg/")
    fun updateFundDetailImg(
        @Field("fundDetailId") fundDetailId: Int, @Field("timestamp") timestamp: Long, @Field("imgKey") imgKey: String
    ): Observable<BaseResBean>

    /**
     * 支援相关部分
     */
    @POST("/ydd_report_app/rest/backup/listBackupApply/")
    fun listBackupApply(): Observable<SupportListResBean>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/backup/launch/")
    fun launch(@Body body: RequestBody): Observable<BaseResBean>

    /**
     * Form-encoded, so both values travel as text fields. For example, backupId = 12 and timestamp
     * = 5 produce the body backupId=12&timestamp=5. Unlike askForLeaveCancel, timestamp has no
     * default here, so every caller must supply it explicitly.
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/backup/apply/")
    fun applyLaunch(
        @Field("backupId") backupId: Int, @Field("timestamp") timestamp: Long
    ): Observable<BaseResBean>

    /**
     * Approves or rejects a support application. When the caller omits result, 2 is sent, so a
     * caller that means another outcome must pass it explicitly.
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/backup/approve/")
    fun handleLaunch(
        @Field("backupApplyId") backupApplyId: Int, @Field("timestamp") timestamp: Long, @Field("result") result: Int = 2
    ): Observable<BaseResBean>

    /**
     * Posts a single form field, so assignUserId = 7 becomes the body assignUserId=7 with content
     * type application/x-www-form-urlencoded. user_assign_revoke sends exactly the same field and
     * differs only in path. Swapping the two at a call site therefore compiles and runs without
     * any client-side error, and only the server's response tells them apart.
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/assign/assign/")
    fun user_assign(@Field("assignUserId") assignUserId: Int): Observable<BaseResBean>

    /**
     * Counterpart of user_assign, with the same single field and a different path. Neither of the
     * two carries a timestamp, unlike neighbouring mutation calls such as applyLaunch,
     * handleLaunch and deleteOrderGoods.
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/assign/revoke/")
    fun user_assign_revoke(@Field("assignUserId") assignUserId: Int): Observable<BaseResBean>

    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/order/listOrderGoods/")
    fun listOrderGoods(
        @Field("year") year: Int, @Field("month") month: Int
    ): Observable<OrderListResBean>

    @POST("/ydd_report_app/rest/report/order/addOrderGoodsWithDetail/")
    fun addOrderGoodsWithDetail(@Body itemCheck: RequestBody): Observable<BaseResBean>

    /**
     * Both fields are required and form-encoded. For example, orderGoodsId = 31 and timestamp = 5
     * post as orderGoodsId=31&timestamp=5. The id is an Int here, while delSpecial takes a Long
     * id, so ids held in different beans may need converting before being passed.
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/order/deleteOrderGoods/")
    fun deleteOrderGoods(
        @Field("orderGoodsId") orderGoodsId: Int, @Field("timestamp") timestamp: Long
    ): Observable<BaseResBean>

    @POST("/ydd_report_app/rest/report/order/updateOrderGoodsAndCleanDetail/")
    fun updateOrder(@Body itemCheck: RequestBody): Observable<BaseResBean>


    /**
     * 消息
     */
    @POST("ydd_report_app/rest/message/listMessageInfo/")
    fun getMsgList(): Observable<MessageResBean>

    /**
     * 消息已读
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/message/readed/")
    fun deleteMsg(
        @Field("msgId") msgId: Int
    ): Observable<BaseResBean>

    /**
     * 消息已读
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/message/readed/")
    fun readMsg(
        @Field("msgId") msgId: Int
    ): Observable<BaseResBean>

    /**
     * 发送报表到邮箱
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/export/exportReportToEmailAsync/")
    fun reportSendEms(
        @Field("year") year: Int, @Field("month") month: Int, @Field("to") to: String
    ): Observable<BaseResBean>

    /**
     * 发送排班到邮箱
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/export/exportArrangeToEmailAsync/")
    fun reportArrangeEms(
        @Field("year") year: Int, @Field("month") month: Int, @Field("to") to: String
    ): Observable<BaseResBean>

    /**
     * 请假申请
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/leave/askForLeave/")
    fun askForLeave(
        @Field("begin") begin: String,
        @Field("end") end: String,
        @Field("reason") reason: String
    ): Observable<BaseResBean>

    /**
     * 我的请假查询
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/leave/listLeaveByRequestUserId/")
    fun askForLeaveList(
        @Field("begin") begin: String,
        @Field("end") end: String,
        @Field("reason") reason: String
    ): Observable<BaseResBean>

    /**
     * 取消请假
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/leave/cancelLeave/")
    fun askForLeaveCancel(
        @Field("askLeaveId") askLeaveId: Int,
        @Field("timestamp") timestamp: Long = System.currentTimeMillis()
    ): Observable<BaseResBean>

    /**
     * 审批请假
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/leave/approvalLeave/")
    fun askForLeaveHandle(
        @Field("askLeaveId") askLeaveId: Int,
        @Field("result") result: Int,
        @Field("timestamp") timestamp: Long
    ): Observable<BaseResBean>

    /**
     * 建立考试
     */
    @POST("/ydd_report_app/rest/report/exam/createExam/")
    fun createExam(): Observable<ExamListResBean>


    /**
     * 修改考试
     * */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/exam/updateExam/")
    fun updateExam(@Body body: RequestBody): Observable<BaseResBean>

    /**
     * 修改员工代金券
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/emp/changeEmpVoucher/")
    fun changeEmpVoucher(@Field("amount") amount: Double): Observable<BaseResBean>


    /**
     * 获取本人代金券
     */
    @POST("/ydd_report_app/rest/report/emp/findSelfEmpVoucher/")
    fun emploeeCoupin(): Observable<CouponResBean>

    /**
     * 认证代金券
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/emp/payCheck/")
    fun couponPayCheck(@Field("code") code: String): Observable<CouponPayResBean>

    /**
     * 获取当天的盘点数据
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/item/getAddItemCheckData/")
    fun getAddItemCheckData(@Field("date") date: String = DateUtils.getCurrentLongestStr()): Observable<StockListDataResBean>

    /**
     * 获取商品库存查询
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/item/listItemCheck/")
    fun getStockList(@Field("year") year: Int, @Field("month") month: Int): Observable<StockResBean>


    /**
     * 更新盘点
     */
    @POST("/ydd_report_app/rest/report/item/updateItemCheck/")
    fun updateItemCheck(@Body itemCheck: RequestBody): Observable<BaseResBean>

    /**
     * 删除盘点
     */
    @FormUrlEncoded
    @POST("/ydd_report_app/rest/report/item/deleteItemCheck/")
    fun deleteItemCheck(@Field("id") id: Int, @Field("timestamp") timestamp: Long): Observable<BaseResBean>


    /**
     * 提交现金盘点
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/ydd_report_app/rest/report/cashCheck/addCashCheckDetail/")
    fun addCrashCheck(@Body body: RequestBody): Observable<BaseResBean>


    /**
     * 删除市场费用
     */
    @FormUrlEncoded
    @POST("ydd_report_app/rest/report/spec/delete/")
    fun delSpecial(@Field("id") id: Long, @Field("timestamp") timestamp: Long): Observable<BaseResBean>

}
