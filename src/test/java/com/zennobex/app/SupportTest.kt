/*
 * Tests the support-request flow from the home support tile. A new request is checked for
 * validation, for the stored request, and for the message created for another shop; an existing
 * request is opened to list, accept and remove an applicant. openApplicants waits for the single
 * request row and its publish-time text before tapping it, so the applicant screen opens from
 * loaded data. Results are read back from server.store supports, applies and messages.
 */
package com.zennobex.app

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.ui.activity.RequestSupportActivity
import com.zennobex.app.ui.activity.SupportActivity
import com.zennobex.app.ui.activity.SupportPersonListActivity
import com.zennobex.app.ui.adapter.SupportPersonnelAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SupportTest : AppTest() {

    private fun openSupport(): SupportActivity {
        val main = loginToHome("admin")
        main.window.decorView.findViewById<View>(R.id.tvMainSupport).performClick()
        return next(main)
    }

    /** Sets the hour wheel of the latest date-time picker and confirms. */
    private fun pickHour(hour: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The hour wheel is at index 3 of the date-time picker; only its value is set before the
        // dialog is confirmed.
        pickers(dialog.window!!.decorView)[3].value = hour
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun openApplicants(): Pair<SupportPersonListActivity, RecyclerView> {
        val support = openSupport()
        val rv = support.findViewById<RecyclerView>(R.id.rvSupport)
        // Waits for the publish-time text as well as the row count, so the tapped row holds loaded
        // data.
        waitUntil { rv.measureAndLayout(); rv.adapter!!.itemCount == 1 && support.shows("发布时间") }
        rv.tapRow(0)
        val people = next<SupportPersonListActivity>(support)
        return people to people.findViewById(R.id.rvPersonnelList)
    }

    @Test
    fun askForSupport() {
        val support = openSupport()
        support.findViewById<View>(R.id.bar_tv_right).performClick()
        val ask = next<RequestSupportActivity>(support)
        // Submitting with nothing filled in gives the form's refusal toast.
        ask.findViewById<View>(R.id.btnRequest).performClick()
        assertEquals("信息填写不正确", toast())
        ask.findViewById<View>(R.id.tvStartTime).performClick()
        pickHour(10)
        ask.findViewById<View>(R.id.tvEndTime).performClick()
        pickHour(18)
        // Only the hour was turned, so the end time reads hour 18 with zero minutes and seconds.
        assertTrue(ask.findViewById<TextView>(R.id.tvEndTime).text.endsWith(" 18:00:00"))
        ask.findViewById<TextView>(R.id.etPersonNum).text = "3"
        ask.findViewById<View>(R.id.btnRequest).performClick()
        waitUntil { ask.isFinishing }
        assertEquals("提交成功", toast())
        // The new request is the last one in the store.
        val made = server.store.supports.last()
        assertEquals(1, made.shopId)
        assertEquals(3, made.empNum)
        assertEquals(ask.findViewById<TextView>(R.id.tvStartTime).text.toString(), made.begin)
        // Submitting also stores a backup message for shop 2 that points at the new request's id.
        assertTrue(server.store.messages.any { it.type == "backup" && it.optId == made.id && it.shopId == 2 })
    }

    @Test
    fun seeARequestWithItsApplicants() {
        val (people, rv) = openApplicants()
        waitUntil { rv.measureAndLayout(); rv.adapter!!.itemCount == 1 }
        assertTrue(people.shows("孙丽(服务员)") && people.shows("13800000006"))
    }

    @Test
    fun acceptAndRemoveAnApplicant() {
        val (people, rv) = openApplicants()
        val adapter = rv.adapter as SupportPersonnelAdapter
        // The test keeps this apply record and reads its result after each action: 2 after
        // accepting, 1 after removing.
        val apply = server.store.supports.first { it.shopId == 1 }.applyList[0]
        rv.tapRow(0)
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(ask).contains("选择孙丽到店支援？"))
        tapText(ask, "确定")
        // Waits for the adapter item's selected flag, which is set once the server has replied.
        waitUntil { adapter.data[0].isSelected }
        assertEquals(2, apply.result)
        rv.tapRow(0)
        val remove = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(remove).contains("是否把孙丽从名单中移除？"))
        tapText(remove, "确定")
        waitUntil { !adapter.data[0].isSelected }
        assertEquals(1, apply.result)
        assertEquals("操作成功", toast())
    }
}
