/*
 * Keeps the signed-in session: the user, current shop and role are saved through SPUtils as JSON
 * strings under fixed keys and parsed back with Gson on every read. The permission list lives only
 * in memory, so every permission check answers false until updateCurrentPromission has run. logout
 * blanks the three stored keys, and the getters then return null. The server base URL and a
 * comma-joined list of saved URLs are stored the same way.
 */
package com.zennobex.app.common

import android.util.Log
import com.zennobex.app.event.OnCurrentShopUpdateEvent
import com.zennobex.app.event.RolesInfoBean
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.event.UserInfoBean
import com.zennobex.app.extensions.getMAppContext
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.toGson
import com.baidu.mapapi.model.LatLng
import com.google.gson.Gson

object CommonData {
    const val PERMISSION_ADMIN = "admin" // 管理员
    const val PERMISSION_MANAGER = "manageShop" //管理
    const val PERMISSION_ASSGIN = "assgin" // 派单
    const val PERMISSION_SHOP_OWNER = "shopOwner"  // 店家
    const val PERMISSION_REGION_MANAGER = "regionManager"  // 区域经理
    const val TYPE_MSG_SUPPORT = "backup"  //支援
    const val TYPE_MSG_LEAVE = "leave"  //请假
    const val TYPE_MSG_RELIEF = "relief"  //解除
    /**
     * Each check is an exact membership test on the list last passed to updateCurrentPromission.
     */
    fun isAdminPermission():Boolean{
        return USER_PERMISSION.contains("admin")
    }

    fun isShopManagerPermission():Boolean{
        return USER_PERMISSION.contains("manageShop")
    }
    fun isAssginPermission():Boolean{//派单
        return USER_PERMISSION.contains("assgin")
    }
    fun isShopOwnerPermission():Boolean{//店家
        return USER_PERMISSION.contains("shopOwner")
    }

    fun isRegionManagerPermission():Boolean{//区域经理
        return USER_PERMISSION.contains("regionManager")
    }
    fun isAdminOrManagerPermission():Boolean{ //是否是admin或管理
        return isAdminPermission() || isShopManagerPermission()
    }
    fun isEditAllSalaryPermission():Boolean{ //编辑薪资权限 admin 管理 店家 区域经理
        return isAdminPermission() || isShopManagerPermission() || isShopOwnerPermission() || isRegionManagerPermission()
    }

    fun isHasEditPermission():Boolean{ //是否是admin 管理员 派单
        return isAdminPermission() || isShopManagerPermission() || isAssginPermission()
    }
    fun isHasOrderPermission():Boolean{ //是否是admin 管理员 派单 店家  区域管理
        return isAdminPermission() || isShopManagerPermission() || isAssginPermission() || isShopOwnerPermission() || isRegionManagerPermission()
    }
    const val PRIVACY_AGREE = "PRIVACY_AGREE"
    private val USER_INFO = "USER_INFO"
    private val SHOP_BEAN = "SHOP_BEAN"
    const val DEFAULT_START_STR = "2017-1"
    const val DEFAULT_END_STR = "2050-12"
    const val DEFAULT_START_YEAR = "2017"
    const val DEFAULT_START_MONTH = "1"
    const val DEFAULT_END_YEAR = "2050"
    const val DEFAULT_END_MONTH = "12"
    private val ROLE_BEAN = "ROLE_BEAN"


    /**
     * Returns 0 when no user record is stored, so callers see 0 before login and after logout.
     */
    val userId: Int get() {
        return userInfo?.userId ?: 0
    }

    fun getUserToken(): String {
        return userInfo?.token ?: ""
    }

    fun getShopId(): Int {
        return getShopBean()?.id ?: 0
    }

    fun getRoleBean(): RolesInfoBean? {
        // The empty string is both the read default and what logout writes, so an unset key and a
        // logged-out state both return null.
        val content = SPUtils.get(getMAppContext(), ROLE_BEAN, "") as String
        if (content.length > 0) {
            return Gson().fromJson(content, RolesInfoBean::class.java)
        }
        return null
    }

    fun getShopBean(): ShopInfoResData? {
        val content = SPUtils.get(getMAppContext(), SHOP_BEAN, "") as String
        if (content.length > 0) {
            return Gson().fromJson(content, ShopInfoResData::class.java)
        }
        return null
    }

    /**
     * Re-read and re-parsed on each access, so every read gives a separate object. Changing one
     * does not persist unless it is passed to updateUserInfos.
     */
    val userInfo: UserInfoBean? get() {
        val content = SPUtils.get(getMAppContext(), USER_INFO, "") as String
        if (content.length > 0) {
            return Gson().fromJson(content, UserInfoBean::class.java)
        }
        return null
    }

    fun isLogin(): Boolean {
        return userInfo != null && getShopBean() != null && getShopBean() != null
    }

    fun updateUserInfos(userInfo: UserInfoBean) {
        Log.i("updateUserInfo", "userId=${userInfo.userId}")
        // If toGson yields null, nothing is written and the previously stored user stays.
        toGson(userInfo)?.let {
            SPUtils.put(
                getMAppContext(),
                USER_INFO,
                it
            )
        }
    }

    fun updateCurrentShopBean(bean: ShopInfoResData) {
        toGson(bean)?.let {
            SPUtils.put(
                getMAppContext(),
                SHOP_BEAN,it)
        }
    }
    fun updateCurrentRoleBean(bean: RolesInfoBean) {
        toGson(bean)?.let {
            SPUtils.put(
                getMAppContext(),
                ROLE_BEAN,
                it)
        }
    }

    /**
     * Does nothing when no shop is stored. Otherwise the parsed copy gets the new coordinates and
     * is written back whole, since editing the parsed object alone is not saved.
     */
    fun updateShopLocation(target: LatLng) {
        getShopBean()?.let {
            it.latitude = target.latitude
            it.longitude = target.longitude
            updateCurrentShopBean(
                it
            )
        }
    }

    /**
     * USER_PERMISSION is untouched here and keeps its last list until updateCurrentPromission is
     * called again.
     */
    fun logout() {
        SPUtils.put(
            getMAppContext(),
            USER_INFO,
            ""
        )
        SPUtils.put(
            getMAppContext(),
            SHOP_BEAN,
            ""
        )
        SPUtils.put(
            getMAppContext(),
            ROLE_BEAN,
            ""
        )
    }

    /**
     * Not saved through SPUtils, so it starts empty on every process start.
     */
    private var USER_PERMISSION = ArrayList<String>()

    /**
     * 权限
     */
    fun updateCurrentPromission(permission: ArrayList<String>) {
        // Stores the caller's list itself, not a copy, so later edits to that list change the
        // permission checks too.
        USER_PERMISSION = permission
        // Posted after the assignment, so handlers already see the new permissions.
        postEvent(OnCurrentShopUpdateEvent())
    }
    private val BASE_URL = "BASE_URL"
    private val BASE_URL_LIST = "BASE_URL_LIST"
    fun getBaseUrl():String{
        val url = SPUtils.get(getMAppContext(), BASE_URL, "") as String
        // 未设置时使用默认地址
        return if (url.length == 0) "https://app.server.example/" else url
    }
    fun setBaseUrl(value:String){
        SPUtils.put(
            getMAppContext(),
            BASE_URL,
            value)
    }

    fun addBaseUrl(url:String){
        // Rewrites the whole stored list with no duplicate check, so adding the same URL twice
        // keeps both entries.
        val list = baseUrlList
        list.add(url)
        baseUrlList = list
    }
    /**
     * ["a","b"] is stored as "a,b" and splits back into the same two items. An empty string gives
     * an empty list. An item that itself contains a comma comes back as several items.
     */
    var baseUrlList:ArrayList<String> get(){
        val urlStr = SPUtils.get(getMAppContext(), BASE_URL_LIST, "") as String
        var list = ArrayList<String>()
        if (urlStr.length != 0){
            list.addAll(urlStr.split(","))
        }
        return list
    }
    set(value){
        val builder = StringBuffer()
        // A comma follows every item except the last, so there is no trailing separator. An empty
        // list writes an empty string.
        value.forEachIndexed{index,item ->
            if (index < value.size - 1){
                builder.append("$item,")
            }else{
                builder.append("$item")
            }
        }
        SPUtils.put(
            getMAppContext(),
            BASE_URL_LIST,builder.toString())
    }
}
