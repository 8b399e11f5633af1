/*
 * Drives the report screens end to end against the test server and checks each figure on screen
 * against the report data held in `server.store`. Most tests go through `openHub`/`openDay`, which
 * click through from the home screen and block until the three shift tabs show the store's totals.
 * After that, tests act as a user would through `pick`, `pickImage` and row taps, then wait for
 * the store and the screen to agree. The store is read afresh on each `reports` access, so
 * expected values always come from its current state.
 */
package com.zennobex.app

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Reports
import backend.ok
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.ui.activity.AddCrashCheckActivity
import com.zennobex.app.ui.activity.ReportActivity
import com.zennobex.app.ui.activity.ReportDayActivity
import com.zennobex.app.ui.activity.ReportMonthActivity
import com.zennobex.app.ui.activity.ReportSmsActivity
import com.zennobex.app.ui.activity.ReserveFundActivity
import com.zennobex.app.ui.activity.SpecialPayActivity
import com.zennobex.app.ui.fragment.ReportDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.LocalDate

class ReportTest : AppTest() {

    /**
     * A getter rather than a stored value, so each use reads whatever store the server holds at
     * that moment.
     */
    private val reports get() = server.store.reports
    /**
     * Fixed when the test instance is made, so every date in one test agrees with the screen's
     * default day.
     */
    private val today = LocalDate.now()

    private fun openHub(): ReportActivity {
        val main = loginToHome()
        // The report entry is looked up on the decor view, then the screen it starts is returned,
        // typed by the caller's expected result.
        main.window.decorView.findViewById<View>(R.id.tvMainReport).performClick()
        return next(main)
    }

    /** The day screen at [date] (picked with the date picker when it is not today), with all tabs filled. */
    private fun openDay(date: LocalDate = today): ReportDayActivity {
        val hub = openHub()
        hub.findViewById<View>(R.id.llReportDay).performClick()
        val day = next<ReportDayActivity>(hub)
        // The day screen opens on today, so the picker is only needed for another date.
        if (date != today) {
            day.findViewById<View>(R.id.tvDetailDate).performClick()
            pick(date.year, date.monthValue, date.dayOfMonth)
        }
        // Expected bill totals in tab order (morning, night, all day), formatted to two decimals
        // as the tabs show them.
        val expect = reports.day(1, date).map { "%.2f".format(it.totalAmount) }
        // Blocks until all three tabs show their totals; without this, later reads could see a tab
        // that has not loaded yet.
        waitUntil { (0..2).all { text(tab(day, it), R.id.tvDetailBillAmount) == expect[it] } }
        return day
    }

    /**
     * Finds the tab by its `WorkType` argument: 0 is MORNING, 1 NIGHT and 2 ALL_DAY; `first`
     * throws if that tab is missing.
     */
    private fun tab(day: ReportDayActivity, n: Int): ReportDetailsFragment =
        day.supportFragmentManager.fragments.filterIsInstance<ReportDetailsFragment>()
            .first { it.arguments!!.getString("WorkType") == listOf("MORNING", "NIGHT", "ALL_DAY")[n] }

    /**
     * Needs the fragment's view to exist, which holds only after the tab has been created.
     */
    private fun text(f: ReportDetailsFragment, id: Int) = f.view!!.findViewById<TextView>(id).text.toString()

    /** Turns the wheels of the latest picker as a user would, then confirms it. */
    private fun pick(vararg values: Int) {
        // Values map to the wheels by position, in the order `pickers` returns them, so the year
        // comes before the month and day.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val wheels = pickers(dialog.window!!.decorView)
        values.forEachIndexed { i, v ->
            val old = wheels[i].value
            wheels[i].value = v
            // Setting `value` alone does not notify a NumberPicker's listener, so the change is
            // reported by hand; the screen can then update dependent wheels, such as the month
            // range.
            shadowOf(wheels[i]).onValueChangeListener?.onValueChange(wheels[i], old, v)
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the confirm handler and any request it starts run before the test goes on.
        idle()
    }

    /** Answers the picture picker that [activity] started with a real file of the cache dir. */
    private fun pickImage(activity: Activity, name: String) {
        // The file is written so the picker's result points at content that exists; its name is
        // what the tests later match with `endsWith`.
        pickImage(activity, File(app.cacheDir, name).apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 7, 7)) })
    }

    /** The latest day (not today) whose morning shift paid something out of the till. */
    private fun dayWithPays(): LocalDate = (1L..40L).map { today.minusDays(it) }
        .first { reports.day(1, it)[0].payList.isNotEmpty() }

    @Test
    fun viewADaysThreeShifts() {
        val day = openDay()
        val infos = reports.day(1, today)
        for (n in 0..2) {
            val f = tab(day, n)
            assertEquals("%.2f".format(infos[n].receivable), text(f, R.id.tvDetailBillInAmount))
            // The order count on screen is the sum of in-store and takeaway orders.
            assertEquals("${infos[n].storeNum + infos[n].takeawayNum}", text(f, R.id.tvDetailOrderAmount))
            assertEquals("${infos[n].totalCups}", text(f, R.id.tvDetailCapAmount))
            // One saved-check row per entry of the shift's check list.
            assertEquals(infos[n].checkList.size, f.view!!.findViewById<RecyclerView>(R.id.rvReportSave).adapter!!.itemCount)
        }
    }

    @Test
    fun changeTheDate() {
        val date = today.minusDays(3)
        val day = openDay(date)
        // Month and day are zero-padded to two digits, so March 7 reads "03月07日".
        assertEquals("%02d月%02d日".format(date.monthValue, date.dayOfMonth), day.findViewById<TextView>(R.id.tvDetailDate).text.toString())
        assertEquals(date.dayOfMonth, day.currentDay)

        // a date whose report has no night shift shows an empty night tab, not the last date's
        val bare = today.minusDays(4)
        // Under the store's lock, the date's report is replaced with one that keeps its fund but
        // drops the shift whose `workType` is "晚班", which is the night tab's data.
        synchronized(server.store) { reports.days[1 to bare] = reports.days[1 to bare]!!.let { Reports.Day(it.shifts.filter { s -> s.workType != "晚班" }, it.fund) } }
        day.findViewById<View>(R.id.tvDetailDate).performClick()
        pick(bare.year, bare.monthValue, bare.dayOfMonth)
        val morning = "%.2f".format(reports.day(1, bare)[0].totalAmount)
        // Waiting for the morning figure shows that the new date has loaded before the night tab
        // is checked.
        waitUntil { text(tab(day, 0), R.id.tvDetailBillAmount) == morning }
        assertEquals("", text(tab(day, 1), R.id.tvDetailBillAmount))
        assertEquals(0, (tab(day, 1).view!!.findViewById<RecyclerView>(R.id.rvReportSave).adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun attachAPayVoucherImage() {
        val date = dayWithPays()
        val day = openDay(date)
        val pay = reports.day(1, date)[0].payList[0]
        // Tapping the right-hand cell of the first pay row starts the image picker.
        tab(day, 0).view!!.findViewById<RecyclerView>(R.id.rvReportPay).tapRow(0, R.id.tvItemRight)
        pickImage(day, "voucher.jpg")
        // `pay` came from the store, so this waits until the upload has set the key on that same
        // object.
        waitUntil { pay.imgKey != null }
        assertTrue(pay.imgKey!!.endsWith("voucher.jpg"))
        waitUntil { toast() == "操作成功" }
        // the tab reloads and shows the voucher image in place of the prompt
        val rv = tab(day, 0).view!!.findViewById<RecyclerView>(R.id.rvReportPay)
        // A layout pass is needed on each check, otherwise `findViewHolderForAdapterPosition` has
        // no holder to return.
        waitUntil { rv.measureAndLayout(); rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.ivItemRight)?.visibility == View.VISIBLE }
    }

    @Test
    fun addEditAndDeleteASpecialCost() {
        val day = openDay()
        tab(day, 0).view!!.findViewById<View>(R.id.tvDetailSpecialPay).performClick()
        val add = next<SpecialPayActivity>(day)
        assertTrue(tapText(add.window.decorView, "鲜奶"))
        add.type(R.id.etSpecialNum, "3")
        // a price being typed may be a lone decimal point for a moment
        add.type(R.id.etSpecialPrice, ".")
        // Quantity 3 × price 141.6 gives the 424.8 that the amount field must show before saving.
        add.type(R.id.etSpecialPrice, "141.6")
        add.type(R.id.etSpecialMark, "补货")
        assertEquals("424.8", add.findViewById<TextView>(R.id.tvSpecialAmount).text.toString())
        add.findViewById<View>(R.id.btnSpecialCommit).performClick()
        waitUntil { add.isFinishing }
        // Kept so that later asserts read the same shift's list after the edit and the delete.
        val shift = reports.days[1 to today]!!.shifts[0]
        assertEquals(424.8, shift.specs.single().amount, 0.0)

        val rv = tab(day, 0).view!!.findViewById<RecyclerView>(R.id.rvReportSpecPay)
        waitUntil { rv.adapter!!.itemCount == 1 }
        rv.tapRow(0)
        val edit = next<SpecialPayActivity>(day)
        edit.type(R.id.etSpecialNum, "2")
        edit.findViewById<View>(R.id.btnSpecialCommit).performClick()
        waitUntil { edit.isFinishing }
        // Editing the quantity to 2 recomputes the amount to 2 × 141.6 = 283.2; `single` also
        // shows that the edit did not add a second entry.
        assertEquals(283.2, shift.specs.single().amount, 0.0)

        // Waits until the tab shows the reloaded cash outlay before the row is tapped again, so
        // the tap reaches the updated list.
        waitUntil { text(tab(day, 0), R.id.tvDetailCashPayMore) == "%.2f".format(reports.day(1, today)[0].cashOutlay) }
        rv.tapRow(0)
        val del = next<SpecialPayActivity>(day)
        // On an existing cost, the bar's right action deletes it.
        del.findViewById<View>(R.id.bar_tv_right).performClick()
        waitUntil { shift.specs.isEmpty() }
        waitUntil { rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun countTheCash() {
        val day = openDay()
        tab(day, 0).view!!.findViewById<View>(R.id.tvDetailBillCashCheck).performClick()
        val count = next<AddCrashCheckActivity>(day)
        count.type(R.id.tvAddCrash100, "2")
        count.type(R.id.tvAddCrash05, "3")
        count.findViewById<View>(R.id.saveCrash).performClick()
        waitUntil { count.isFinishing }
        // 2 in the 100 field and 3 in the 05 field save as 2 × 100 + 3 × 0.5 = 201.5.
        assertEquals(201.5, reports.days[1 to today]!!.shifts[0].cashChecks.single().amount, 0.0)
        // The tab shows the saved count with two decimals.
        waitUntil { text(tab(day, 0), R.id.tvDetailBillCashCheck) == "201.50" }
    }

    @Test
    fun viewPettyCashAndAttachAReceipt() {
        val day = openDay()
        tab(day, 0).view!!.findViewById<View>(R.id.tvAddReportReserveFund).performClick()
        val fundScreen = next<ReserveFundActivity>(day)
        val fund = reports.days[1 to today]!!.fund
        // The balance shows the fund's `ecash`, and the start amount shows its `scash`.
        waitUntil { fundScreen.findViewById<TextView>(R.id.tvReserveFundBalance).text.toString() == "%.2f".format(fund.ecash) }
        assertEquals("%.2f".format(fund.scash), fundScreen.findViewById<TextView>(R.id.tvReserveFundStart).text.toString())
        fundScreen.findViewById<RecyclerView>(R.id.rvReportReserveFund).tapRow(0)
        // Tapping a fund row opens a popup; its update entry starts the image picker.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_update).performClick()
        pickImage(fundScreen, "receipt.jpg")
        waitUntil { fund.reserveFundDetailList[0].imgUrl != null }
        assertTrue(fund.reserveFundDetailList[0].imgUrl!!.endsWith("receipt.jpg"))
        // The screen's adapter must pick up the new image too, not only the store.
        waitUntil { fundScreen.mReserveFundAdapter.data[0].imgUrl != null }
    }

    @Test
    fun viewAMonth() {
        val hub = openHub()
        hub.findViewById<View>(R.id.llReportMonth).performClick()
        val month = next<ReportMonthActivity>(hub)
        val info = reports.month(1, today.year, today.monthValue)
        // Month totals show through `toString()`, not two-decimal formatting, so zero reads "0.0".
        waitUntil { month.findViewById<TextView>(R.id.tvDetailBillAmount).text.toString() == info.totalAmount.toString() }
        assertEquals(info.storeNum.toString(), month.findViewById<TextView>(R.id.tvDetailOrderNormal).text.toString())
        val rv = month.findViewById<RecyclerView>(R.id.rvReportPay)
        assertEquals(info.payList.size, rv.adapter!!.itemCount)
        // 实收: one row per payment type with the month's sum
        val checks = month.findViewById<RecyclerView>(R.id.rvReportCheck)
        // The rows must be laid out before `childCount` counts them.
        checks.measureAndLayout()
        // Each row's texts must be exactly the payment type and its two-decimal amount, in the
        // store's order.
        assertEquals(info.checkList.map { listOf(it.payType, format2DecimalStr(it.amount)) },
            (0 until checks.childCount).map { texts(checks.getChildAt(it)) })

        // a month without a report may come without its lists: none of the last month's rows stay
        server.routes.post("/ydd_report_app/rest/report/daily/sum/") { ok(mapOf("totalAmount" to 0.0)) }
        val ago = today.minusMonths(3)
        month.findViewById<View>(R.id.tvDetailDate).performClick()
        // The month picker has only year and month wheels.
        pick(ago.year, ago.monthValue)
        waitUntil { month.findViewById<TextView>(R.id.tvDetailBillAmount).text.toString() == "0.0" }
        assertEquals(0, checks.adapter!!.itemCount)
        assertEquals(0, rv.adapter!!.itemCount)
    }

    @Test
    fun exportAMonthByEmailAndARefusedAddress() {
        val hub = openHub()
        hub.findViewById<View>(R.id.llReportAmount).performClick()
        val sms = next<ReportSmsActivity>(hub)
        sms.findViewById<View>(R.id.etEmsTime).performClick()
        pick(today.year, today.monthValue)
        sms.type(R.id.etEmsAddress, "boss@example")
        sms.findViewById<View>(R.id.btnEmsSend).performClick()
        // The short address is refused on the spot, with no request, so the toast is read without
        // waiting.
        assertEquals("输入有误", toast())
        sms.type(R.id.etEmsAddress, "boss@example.com")
        sms.findViewById<View>(R.id.btnEmsSend).performClick()
        waitUntil { sms.isFinishing }
        // `single` shows that the refused attempt sent nothing and the valid one sent exactly one
        // export.
        val export = reports.exports.single()
        assertEquals(listOf("report", today.monthValue, "boss@example.com"), listOf(export.kind, export.month, export.to))

        hub.findViewById<View>(R.id.llReportAmount).performClick()
        // A fresh export screen comes prefilled with the last address used.
        assertEquals("boss@example.com", next<ReportSmsActivity>(hub).findViewById<TextView>(R.id.etEmsAddress).text.toString())
    }
}
