/*
 * Tests the staff voucher screens: balance and history, paying with a code that an outside till
 * charges over HTTP, not repeating a failed payment check at once, and a paid item's detail.
 * openVouchers goes through the mine tab and waits for the balance text before returning. In the
 * pay test, server.store.vouchers.payWaitMillis is raised partway through, so the first checks
 * fail quickly and a later check stays pending until the till charges the shown code.
 */
package com.zennobex.app

import android.view.View
import backend.fail
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.ui.activity.CouponActivity
import com.zennobex.app.ui.activity.CouponPayActivity
import com.zennobex.app.ui.activity.CouponPayItemActivity
import com.zennobex.app.ui.weight.CenterHintDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

class VoucherTest : AppTest() {

    /** Home → mine tab → vouchers, once the balance is shown. */
    private fun openVouchers(): CouponActivity {
        val main = loginToHome("staff")
        main.findViewById<RadioButton>(R.id.rbMainMine).performClick()
        idle()
        main.window.decorView.findViewById<View>(R.id.llMineCoupon).performClick()
        val coupons = next<CouponActivity>(main)
        waitUntil { coupons.findViewById<TextView>(R.id.tvCouponBalance).text.isNotEmpty() }
        return coupons
    }

    /** The till (an outside program) charges a code; its reply body. */
    private fun tillCharge(code: String, amount: String): String {
        // Posts a form straight to the test server's till route, bypassing the app.
        val c = URL(server.baseUrl + "till/charge").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write("code=$code&amount=$amount&shopId=1".toByteArray()) }
        // Reading the body throws if the server answers with an error status.
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Reads the private payCodeUrl field by reflection to get the code currently shown.
     */
    private fun CouponPayActivity.code(): String =
        CouponPayActivity::class.java.getDeclaredField("payCodeUrl").apply { isAccessible = true }.get(this) as String

    @Test
    fun balanceAndHistory() {
        val coupons = openVouchers()
        // A balance of 182.00 drops to 162 after the 20 charge later in this file.
        assertEquals("182.00", coupons.findViewById<TextView>(R.id.tvCouponBalance).text.toString())
        val list = coupons.findViewById<RecyclerView>(R.id.rvCoupon)
        waitUntil { list.measureAndLayout(); list.adapter!!.itemCount == 3 }
        assertTrue(coupons.shows("-18.00") && coupons.shows("+100.00"))
        list.tapRow(1)
        // Tapping history row 1 gives the no-detail toast instead of opening a screen.
        assertEquals("此记录没有详情", toast())
    }

    @Test
    fun payWithACodeThatTheTillCharges() {
        server.store.vouchers.payWaitMillis = 300
        val coupons = openVouchers()
        coupons.findViewById<View>(R.id.tvCouponPay).performClick()
        val pay = next<CouponPayActivity>(coupons)
        // The pay screen raises window brightness to full.
        assertEquals(1f, pay.window.attributes.screenBrightness)
        assertNotNull((pay.findViewById<ImageView>(R.id.ivCouponPayQCCode)).drawable)
        // an unpaid check fails and the screen shows a new code
        val first = pay.code()
        assertTrue(first.matches(Regex("20\\d{10}000003")))
        // the screen keeps asking whether the code was paid, so it never settles
        waitUntil(settle = false) { pay.code() != first }
        server.store.vouchers.payWaitMillis = 8000
        // the check after the next one that fails waits for the till
        val second = pay.code()
        // Waits up to 15 seconds for the code to change again, now that checks take 8000 ms.
        waitUntil(15000, settle = false) { pay.code() != second }
        val t = System.currentTimeMillis()
        // A further 300 ms lets the newest check reach the server before the till charges.
        waitUntil(settle = false) { System.currentTimeMillis() - t > 300 }
        var reply = ""
        // The till call blocks, so it runs on its own thread while this thread waits for the
        // success dialog.
        val till = Thread { reply = tillCharge(pay.code(), "20") }.apply { start() }
        waitUntil(settle = false) { ShadowDialog.getLatestDialog() is CenterHintDialog }
        till.join()
        assertTrue(reply, reply.contains("SUCCESS"))
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).toString(), texts(dialog).any { it.contains("20.00元") })
        assertTrue(texts(dialog).any { it.contains("人民广场店") })
        // 182 minus the 20 charge leaves 162.
        assertEquals(162.0, server.store.vouchers.of(3).amount, 0.001)
        // The first code, already replaced on screen, is refused by the till.
        assertTrue(tillCharge(first, "20").contains("付款码无效或已过期"))
    }

    @Test
    fun aCheckThatFailsAtOnceIsNotRepeatedAtOnce() {
        val checks = AtomicInteger()
        // Replaces the check route with one that counts calls and always fails.
        server.routes.post("/ydd_report_app/rest/report/emp/payCheck/") { checks.incrementAndGet(); fail("服务器错误") }
        val coupons = openVouchers()
        coupons.findViewById<View>(R.id.tvCouponPay).performClick()
        next<CouponPayActivity>(coupons)
        val t = System.currentTimeMillis()
        waitUntil(settle = false) { System.currentTimeMillis() - t > 1000 }
        // After one second only one check has been made.
        assertEquals(1, checks.get())
    }

    @Test
    fun seeAPaidItem() {
        val coupons = openVouchers()
        coupons.findViewById<RecyclerView>(R.id.rvCoupon).tapRow(0)
        val item = next<CouponPayItemActivity>(coupons)
        // Detail entry 0 is the record behind the tapped row 0.
        val paid = server.store.vouchers.of(3).empVoucherDetailList[0]
        assertTrue(item.shows("人民广场店") && item.shows("-18.0元") && item.shows("门店消费"))
        assertTrue(item.shows(paid.orderNum!!) && item.shows(paid.createDate))
        assertNotNull(item.findViewById<ImageView>(R.id.ivCouponPayBarCode).drawable)
    }
}
