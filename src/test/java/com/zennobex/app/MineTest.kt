package com.zennobex.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.zennobex.app.common.CommonData
import com.zennobex.app.ui.activity.ChangePasswordActivity
import com.zennobex.app.ui.activity.FindPwdActivity
import com.zennobex.app.ui.activity.GuideActivity
import com.zennobex.app.ui.activity.LoginActivity
import com.zennobex.app.ui.activity.MainActivity
import com.zennobex.app.ui.activity.PersonnelListActivity
import com.zennobex.app.ui.activity.ResetPwdActivity
import com.zennobex.app.ui.activity.VerifyActivity
import com.zennobex.app.ui.activity.WebViewActivity
import com.zennobex.app.common.SPUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class MineTest : AppTest() {

    private fun mineTab(user: String = "staff"): MainActivity {
        val main = loginToHome(user)
        main.findViewById<RadioButton>(R.id.rbMainMine).performClick()
        idle()
        return main
    }

    @Test
    fun changeAvatarUploadsThePickedImage() {
        val main = mineTab()
        main.findViewById<View>(R.id.ivMainHeader).performClick()
        idle()
        // Tapping the avatar starts the picture picker for a result; the test then plays the
        // picker's part.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", pick.intent.component!!.className)
        // the picker hands back the chosen picture as a LocalMedia list
        val file = File(app.cacheDir, "head.png")
        // A real 8×8 PNG is written so that the uploaded bytes can be compared with the file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/png" }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(media)))
        val user = server.store.users.first { it.username == "staff" }
        // The upload and the profile update both happen on the server, and waiting for the key
        // covers both.
        waitUntil { user.imgKey.isNotEmpty() }
        // single fails if more than one file was stored; the key ends with the picked file's name.
        val key = server.store.uploads.files.keys.single()
        assertEquals(key, user.imgKey)
        assertTrue(key.endsWith("_head.png"))
        assertArrayEquals(file.readBytes(), server.store.uploads.files[key])
    }

    @Test
    fun changePasswordReplacesTokenAndWrongOldShowsServerMessage() {
        val main = mineTab()
        main.findViewById<View>(R.id.llMineChangePwd).performClick()
        val screen = next<ChangePasswordActivity>(main)
        // Fills in the old, new and repeated passwords, then taps the bar's save action.
        fun save(old: String, new: String, again: String = new) {
            screen.findViewById<TextView>(R.id.etChangeOld).text = old
            screen.findViewById<TextView>(R.id.etChangeNew).text = new
            screen.findViewById<TextView>(R.id.etChangeNewAgain).text = again
            screen.findViewById<View>(R.id.bar_tv_right).performClick()
        }
        // The mismatch is caught in the app: the toast is there without waiting, and nothing is
        // sent.
        save("123456", "654321", "654320")
        assertEquals("两次密码不一致！", toast())
        // A wrong old password reaches the server, and the app shows the server's message as a
        // toast.
        save("000000", "654321")
        waitUntil { toast() == "原密码错误" }
        // The old token is kept to check that a successful change swaps it for a new one the
        // server knows and drops the old one.
        val oldToken = CommonData.getUserToken()
        save("123456", "654321")
        waitUntil { toast() == "修改成功" }
        assertTrue(screen.isFinishing)
        assertEquals("654321", server.store.users.first { it.username == "staff" }.password)
        assertTrue(CommonData.getUserToken() != oldToken && CommonData.getUserToken() in server.store.tokens)
        assertFalse(oldToken in server.store.tokens)
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        val main = mineTab()
        assertEquals("张小二", main.findViewById<TextView>(R.id.tvMineUserName).text.toString())
        main.findViewById<View>(R.id.btnMineLogout).performClick()
        // Logout asks for confirmation in a dialog; tapText returns false if no such button is
        // found.
        assertTrue(tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        assertTrue(main.isFinishing)
        assertNull(CommonData.userInfo)
        assertFalse(CommonData.isLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgottenPasswordChecksPhoneCountsDownAndSendsNothing() {
        // Agreeing to privacy and granting permissions beforehand lets the launcher go straight on
        // to login.
        SPUtils.put(app, CommonData.PRIVACY_AGREE, true)
        grantAll()
        val login = next<LoginActivity>(launch(GuideActivity::class.java))
        login.findViewById<View>(R.id.llForget).performClick()
        val find = next<FindPwdActivity>(login)
        find.findViewById<TextView>(R.id.etForgetPhone).text = "1234"
        find.findViewById<View>(R.id.btnForgetNext).performClick()
        // A four-digit number fails the phone check at once, without a request.
        assertEquals("请输入正确的手机号", toast())
        find.findViewById<TextView>(R.id.etForgetPhone).text = "13800000004"
        find.findViewById<View>(R.id.btnForgetNext).performClick()
        val verify = next<VerifyActivity>(find)
        assertEquals("13800000004", verify.findViewById<TextView>(R.id.tvVerifyPhone).text.toString())
        val send = verify.findViewById<TextView>(R.id.tvVerifySendCode)
        send.performClick()
        idle()
        // After one tick the button shows 59 seconds left and stays disabled; advancing the clock
        // 60 seconds restores its label and enables it.
        assertEquals("59s", send.text.toString())
        assertFalse(send.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("发送验证码", send.text.toString())
        assertTrue(send.isEnabled)
        verify.findViewById<View>(R.id.btnVerify).performClick()
        val reset = next<ResetPwdActivity>(verify)
        reset.findViewById<TextView>(R.id.etResetFirst).text = "654321"
        reset.findViewById<TextView>(R.id.etResetSecond).text = "654320"
        reset.findViewById<View>(R.id.btnVerify).performClick()
        assertEquals("两次输入不一致！", toast())
        reset.findViewById<TextView>(R.id.etResetSecond).text = "654321"
        reset.findViewById<View>(R.id.btnVerify).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)
        assertTrue(reset.isFinishing)
        // No token exists and every password is still the seed's, so no step of this flow reached
        // the server.
        assertTrue(server.store.tokens.isEmpty())
        assertTrue(server.store.users.all { it.password == "123456" })
    }

    @Test
    fun callAColleague() {
        val main = mineTab()
        main.findViewById<View>(R.id.llMineColleague).performClick()
        val list = next<PersonnelListActivity>(main)
        // Row 1 is the colleague whose number the dialog shows.
        list.findViewById<RecyclerView>(R.id.rvPersonnelList).tapRow(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("13800000002", dialog.findViewById<TextView>(R.id.tvDialogContent).text.toString())
        dialog.findViewById<View>(R.id.tvDialogRight).performClick()
        // CALL_PHONE was granted during loginToHome; confirming starts an ACTION_CALL intent with
        // a tel: URI for that number.
        idle()
        val call = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13800000002", call.dataString)
    }

    @Test
    fun openLegalPage() {
        val main = mineTab()
        main.findViewById<View>(R.id.tvServiceRule).performClick()
        val page = next<WebViewActivity>(main)
        // The service-rule entry opens a web view on the article's address, which is read back as
        // the shadow's last loaded URL.
        assertEquals("http://app-host.example/starter-tomcat-1.0/article/4",
            shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
