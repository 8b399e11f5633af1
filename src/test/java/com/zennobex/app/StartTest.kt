/*
 * Covers app start: the privacy consent dialog on the guide screen, the runtime permission
 * request, login outcomes, role and shop choice into home, token expiry, and switching the server
 * base URL. Consent is kept in SPUtils under PRIVACY_AGREE. When consent is stored and permissions
 * are already granted, the guide screen goes straight to login. Logins go to the test server, and
 * the test checks its token store to show that refused logins got no token.
 */
package com.zennobex.app

import android.content.pm.PackageManager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.common.CommonData
import com.zennobex.app.common.SPUtils
import com.zennobex.app.net.RequestUtils
import com.zennobex.app.ui.activity.ChangeBaseUrlActivity
import com.zennobex.app.ui.activity.GuideActivity
import com.zennobex.app.ui.activity.LoginActivity
import com.zennobex.app.ui.activity.MainActivity
import com.zennobex.app.ui.activity.SelectRoleActivity
import com.zennobex.app.ui.weight.PrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    @Test
    fun firstLaunchAsksConsentThenPermissionsThenLogin() {
        // On a fresh install the guide screen's latest dialog is the privacy dialog, and it is
        // showing.
        val guide = launch(GuideActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PrivacyDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tvOk).performClick()
        idle()
        // Agreeing stores consent before any permission is requested.
        assertTrue(SPUtils.get(app, CommonData.PRIVACY_AGREE, false) as Boolean)
        val asked = shadowOf(guide).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        // Robolectric does not answer permission requests, so the test calls the result callback
        // itself, with every requested permission granted.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(next<android.app.Activity>(guide) is LoginActivity)
        // The guide screen finishes after starting login, so Back does not return to it.
        assertTrue(guide.isFinishing)
    }

    @Test
    fun rejectingConsentClosesTheAppAndAgreedBeforeGoesStraightOn() {
        val guide = launch(GuideActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(guide.isFinishing)
        // Cancelling only finishes the screen; no other activity is started.
        assertNull(shadowOf(guide).nextStartedActivity)

        SPUtils.put(app, CommonData.PRIVACY_AGREE, true)
        // With consent saved and permissions granted beforehand, the second launch shows no
        // privacy dialog and moves straight on.
        grantAll()
        val again = launch(GuideActivity::class.java)
        assertFalse(ShadowDialog.getLatestDialog() is PrivacyDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(next<android.app.Activity>(again) is LoginActivity)
    }

    /**
     * Launches the login screen, fills in phone and password and taps login, then returns without
     * waiting for the reply.
     */
    private fun login(user: String, pwd: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.etLoginPhone).text = user
        login.findViewById<TextView>(R.id.etLoginPwd).text = pwd
        login.findViewById<View>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun goodLoginOpensRoleChoice() {
        val login = login("manager", "123456")
        assertTrue(next<android.app.Activity>(login) is SelectRoleActivity)
        assertEquals("李经理", CommonData.userInfo!!.employeeList!![0].name)
        // A good login leaves a non-empty token and user info whose first employee entry is the
        // manager.
        assertTrue(CommonData.getUserToken().isNotEmpty())
    }

    @Test
    fun loginRefusalsAndEmptyFields() {
        val wrong = login("manager", "bad")
        // The refusal arrives from the server asynchronously, so the test waits for any toast
        // before reading it.
        waitUntil { toast() != null }
        assertEquals("用户名或密码错误", toast())
        assertNull(shadowOf(wrong).nextStartedActivity)

        val refused = login("10012345", "123456")
        assertEquals("该账号无权登录", toast())
        login("", "123456")
        // The sleep plus idle gives any request from these attempts time to land; an empty token
        // store then shows that none of the three logins got a token.
        Thread.sleep(200); idle()
        assertNull(shadowOf(refused).nextStartedActivity)
        assertTrue(server.store.tokens.isEmpty())
    }

    @Test
    fun roleThenShopOpensHomeWithThreeTabs() {
        // With role = 1 the role is chosen and then the shop; the resulting shop id is 3, and
        // admin permission is set.
        val main = loginToHome("admin", role = 1)
        assertEquals(3, CommonData.getShopId())
        assertTrue(CommonData.isAdminPermission())
        assertTrue(CommonData.isLogin())
        for (id in listOf(R.id.rbMainMain, R.id.rbMainMsg, R.id.rbMainMine))
            assertTrue(main.findViewById<View>(id) is RadioButton)
        assertNotNull(main.supportFragmentManager.findFragmentById(R.id.flMain))
    }

    @Test
    fun expiredTokenGoesBackToLogin() {
        val main = loginToHome("staff")
        // Clearing the server's tokens makes the next request's token unknown, which the app
        // answers by going back to login.
        server.store.tokens.clear()
        main.findViewById<RadioButton>(R.id.rbMainMsg).performClick()
        // Login is started from the application context, so the check uses shadowOf(app) rather
        // than the main activity.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun switchServerAddChooseDelete() {
        // A base URL where nothing should answer is set first, so the login at the end only
        // succeeds if the entry chosen on this screen is used.
        CommonData.setBaseUrl("http://127.0.0.1:9/")
        val screen = launch(ChangeBaseUrlActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvChangeUrl)
        screen.findViewById<View>(R.id.bar_tv_right).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<TextView>(R.id.etDialog).text = server.baseUrl
        input.findViewById<View>(R.id.btnDialog).performClick()
        // The dialog's URL is added as a third entry alongside the two existing ones.
        assertEquals(3, CommonData.baseUrlList.size)
        // a long press offers to delete the first entry
        list.measureAndLayout()
        // Rows get view holders only after layout; a long press on row 0 opens a confirm dialog,
        // and tapText reports whether it found the button text.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertTrue(tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        assertEquals(listOf("http://api.example/", server.baseUrl), CommonData.baseUrlList)
        // Tapping an entry makes it the base URL and closes the screen.
        list.tapRow(1)
        assertEquals(server.baseUrl, CommonData.getBaseUrl())
        assertTrue(screen.isFinishing)
        // the next request goes to the chosen server
        val login = login("staff", "123456")
        assertTrue(next<android.app.Activity>(login) is SelectRoleActivity)
    }
}
