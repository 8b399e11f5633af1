/*
 * Checks the shop settings screens, from home through the shop detail screen into each sub-screen,
 * and verifies that each save reaches the server's shop 1 record. After some saves it also checks
 * the cached shop bean in `CommonData`. `openShop` waits until the detail fields have loaded
 * before any test acts. Device state such as the Wi-Fi connection and the last known location is
 * staged through Robolectric shadows before the screens read it.
 */
package com.zennobex.app

import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.zennobex.app.common.CommonData
import com.zennobex.app.ui.activity.MapLocationActivity
import com.zennobex.app.ui.activity.MapLocationTestActivity
import com.zennobex.app.ui.activity.ShopDetailActivity
import com.zennobex.app.ui.activity.ShopOpenTimeActivity
import com.zennobex.app.ui.activity.ShopRentActivity
import com.zennobex.app.ui.activity.ShopSalarySettingActivity
import com.zennobex.app.ui.activity.ShopWifiManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

class ShopTest : AppTest() {

    /**
     * Re-reads shop 1 from the store on each access; `!!` fails the test if that shop is missing.
     */
    private val shop get() = server.store.shop(1)!!

    /** Home tab → the shop entry, once its fields are loaded. */
    private fun openShop(): ShopDetailActivity {
        val main = loginToHome()
        val entry = main.window.decorView.findViewById<View>(R.id.tvMainShop)
        // The shop entry becomes visible only after login data loads, so it is not clicked before
        // then.
        waitUntil { entry.visibility == View.VISIBLE }
        entry.performClick()
        val detail = next<ShopDetailActivity>(main)
        waitUntil { detail.findViewById<TextView>(R.id.etStoreName).text.toString() == "人民广场店" }
        return detail
    }

    /** Sets the wheels of the latest picker and confirms it. */
    private fun pick(vararg values: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val wheels = mutableListOf<NumberPicker>()
        // Collects the NumberPickers depth-first, which fixes the order in which the values are
        // applied.
        fun find(v: View) { if (v is NumberPicker) wheels += v else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(dialog.window!!.decorView)
        // Unlike the report tests' picker helper, no change listener is called here, so only the
        // final wheel values count.
        values.forEachIndexed { i, v -> wheels[i].value = v }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun editTheShopsDetails() {
        val detail = openShop()
        detail.type(R.id.etStoreName, "人民广场旗舰店")
        detail.type(R.id.etStorePhone, "021-63270099")
        detail.findViewById<View>(R.id.btnStoreSave).performClick()
        waitUntil { detail.isFinishing }
        assertEquals("人民广场旗舰店", shop.shopName)
        assertEquals("021-63270099", shop.shopPhone)
        // The save also updates the cached shop bean, not only the server.
        assertEquals("人民广场旗舰店", CommonData.getShopBean()!!.shopName)
    }

    @Test
    fun setOpeningHours() {
        val detail = openShop()
        detail.findViewById<View>(R.id.tvStoreOpenTime).performClick()
        val hours = next<ShopOpenTimeActivity>(detail)
        assertEquals("09:00", hours.findViewById<TextView>(R.id.tvStartTime).text.toString())
        hours.findViewById<View>(R.id.llStartTime).performClick()
        // The start picker takes the hour and then the minute: 8 and 30 give 08:30.
        pick(8, 30)
        hours.findViewById<View>(R.id.llEndTime).performClick()
        pick(21, 0)
        assertEquals("08:30", hours.findViewById<TextView>(R.id.tvStartTime).text.toString())
        hours.findViewById<View>(R.id.bar_tv_right).performClick()
        waitUntil { hours.isFinishing }
        assertEquals("08:30" to "21:00", shop.open to shop.close)
    }

    @Test
    fun setTheLocation() {
        val detail = openShop()
        detail.findViewById<View>(R.id.tvStoreLocation).performClick()
        val map = next<MapLocationActivity>(detail)
        val baidu = map.findViewById<MapView>(R.id.mMapView).map
        // The map opens centred on the shop's stored latitude.
        assertEquals(31.2355, baidu.mapStatus.target.latitude, 1e-9)
        baidu.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(31.24, 121.49)).build()))
        map.findViewById<View>(R.id.bar_tv_right).performClick()
        waitUntil { map.isFinishing }
        // Saving takes the map's current centre as the shop's position.
        assertEquals(31.24 to 121.49, shop.latitude to shop.longitude)
        assertEquals(31.24, CommonData.getShopBean()!!.latitude, 1e-9)
    }

    @Test
    fun setSalarySettings() {
        val detail = openShop()
        detail.findViewById<View>(R.id.llShopSalary).performClick()
        val salary = next<ShopSalarySettingActivity>(detail)
        // The level-3 wage shows as a plain `toString()` of a double, so it reads "3000.0".
        assertEquals("3000.0", salary.findViewById<TextView>(R.id.etSalaryLevel3).text.toString())
        salary.type(R.id.etSalaryLevel3, "3100")
        salary.type(R.id.etBaseSalary, "2600")
        salary.findViewById<View>(R.id.btnSalarySettingSave).performClick()
        waitUntil { salary.isFinishing }
        assertEquals(3100.0, shop.salaryInfoList.first { it.level == 3 }.wage, 0.0)
        assertEquals(2600.0, shop.baseWage, 0.0)
    }

    @Test
    fun setTheWifi() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setBSSID("AA:BB:CC:DD:EE:FF")
        shadowOf(info).setSSID("shop-wifi")
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
        shadowOf(wifi).setConnectionInfo(info)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val detail = openShop()
        detail.findViewById<View>(R.id.tvStoreWifi).performClick()
        val screen = next<ShopWifiManagerActivity>(detail)
        idle()
        // The shop's stored address is listed before anything is saved.
        assertTrue(screen.shows("a0b1c2d3e401"))
        // The current BSSID is shown lowercase without colons: AA:BB:CC:DD:EE:FF becomes
        // aabbccddeeff.
        assertEquals("aabbccddeeff", screen.findViewById<TextView>(R.id.tvCurrentWifiBassid).text.toString())
        screen.findViewById<View>(R.id.btnShopWifiSave).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("aabbccddeeff", shop.wifiMac)
        assertEquals("aabbccddeeff", CommonData.getShopBean()!!.wifiMac)
    }

    @Test
    fun setRentFigures() {
        val detail = openShop()
        detail.findViewById<View>(R.id.llShopRent).performClick()
        val rent = next<ShopRentActivity>(detail)
        // Rent shows with two decimals.
        assertEquals("30000.00", rent.findViewById<TextView>(R.id.etStoreRent).text.toString())
        rent.type(R.id.etStoreRent, "32000")
        rent.type(R.id.etStoreVenueCost, "650.5")
        rent.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { rent.isFinishing }
        assertEquals(32000.0 to 650.5, shop.shopRent to shop.venueCost)
    }

    @Test
    fun mapTestScreenLogsTheDistanceToTheShop() {
        loginToHome("staff")
        val shop = CommonData.getShopBean()!!
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // 0.001 degree of latitude north of the shop, at the current time.
            latitude = shop.latitude + 0.001; longitude = shop.longitude; time = System.currentTimeMillis()
        })
        launch(MapLocationTestActivity::class.java)
        waitUntil { ShadowLog.getLogsForTag("location distance").isNotEmpty() }
        // 0.001 degree of latitude is about 111.3 m, so the logged distance must fall within 0.5 m
        // of that.
        assertEquals(111.3, ShadowLog.getLogsForTag("location distance").last().msg.toDouble(), 0.5)
    }
}
