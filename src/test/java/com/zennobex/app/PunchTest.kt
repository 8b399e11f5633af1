package com.zennobex.app

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import com.zennobex.app.common.CommonData
import com.zennobex.app.ui.activity.GuideActivity
import com.zennobex.app.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

class PunchTest : AppTest() {

    /** Puts the device at [lat]/[lng], connected to the Wi-Fi [bssid] (none when null). */
    private fun at(lat: Double, lng: Double, bssid: String? = null) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
        })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without a BSSID the Wi-Fi network is reported as disconnected, so only the location can
        // place the device.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            if (bssid != null) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true,
            if (bssid != null) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A null BSSID leaves the connection info without one.
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setBSSID(bssid) })
    }

    private fun MainActivity.punchState() = findViewById<TextView>(R.id.tvMainPunchState).text.toString()

    private fun MainActivity.punch(): String? {
        // Clearing earlier toasts makes the wait below stop only on this punch's reply.
        ShadowToast.reset()
        findViewById<View>(R.id.btnMainPunch).performClick()
        waitUntil { toast() != null }
        return toast()
    }

    /**
     * Returns user 3's latest attendance record, or null when there is none.
     */
    private fun staffAttendance() = server.store.schedule.attendances.lastOrNull { it.userId == 3 }

    @Test
    fun seesThePunchState() {
        val main = loginToHome("staff")
        // The punch state comes from a request after login, so it is empty at first.
        waitUntil { main.punchState().isNotEmpty() }
        // staff works all of today in the seed, and punched last month
        assertTrue(main.punchState(), main.punchState().contains("今日班次：") && main.punchState().contains(" 00:00:00 - "))
        assertTrue(main.punchState(), main.punchState().contains("上次打卡：签到 "))
    }

    @Test
    fun clocksInAtTheShopThenOutOverItsWifi() {
        val main = loginToHome("staff")
        val before = server.store.schedule.attendances.size
        at(31.2356, 121.4807) // a few metres from shop 1, no Wi-Fi
        assertEquals("上班打卡成功", main.punch())
        val a = staffAttendance()!!
        // The clock-in adds exactly one record, signed in but not yet signed out.
        assertEquals(before + 1, server.store.schedule.attendances.size)
        assertNotNull(a.signinDate)
        assertNull(a.signoutDate)
        waitUntil { main.punchState().contains("签到 ${a.signinDate}，签退 -") }

        at(30.0, 120.0, "A0:B1:C2:D3:E4:01") // far away, but on shop 1's Wi-Fi
        // This second punch is accepted on the shop's Wi-Fi alone, even though the location is far
        // from the shop.
        assertEquals("下班打卡成功", main.punch())
        assertNotNull(staffAttendance()!!.signoutDate)
        waitUntil { main.punchState().contains("签退 ${staffAttendance()!!.signoutDate}") }
    }

    @Test
    fun refusedAwayFromTheShop() {
        val main = loginToHome("staff")
        val before = server.store.schedule.attendances.size
        at(30.0, 120.0, "11:22:33:44:55:66")
        assertEquals("不在门店范围内，请连接门店WiFi或到店后打卡", main.punch())
        // A refused punch saves nothing.
        assertEquals(before, server.store.schedule.attendances.size)
    }

    @Test
    fun restartWithStoredLoginKeepsThePermissions() {
        loginToHome("admin")
        // Emptying the stored permissions means they can only come back through the reload on
        // restart.
        CommonData.updateCurrentPromission(arrayListOf())
        val guide = launch(GuideActivity::class.java)
        // With a login stored, the launcher goes straight to the home screen.
        val main = next<MainActivity>(guide)
        waitUntil { CommonData.isAdminPermission() }
        // Each of these five entries must be visible again once the admin permissions are back.
        for (id in listOf(R.id.tvMainClass, R.id.tvMainSupport, R.id.tvMainPerson, R.id.tvMainSalary, R.id.tvMainShop)) {
            assertEquals(View.VISIBLE, main.findViewById<View>(id).visibility)
        }
    }
}
