/*
 * Checks the salary screens for a staff member and for an admin against the server's salary store.
 * Staff see their own months and a read-only detail. The admin computes, publishes and withdraws a
 * month, and edits one person's item. `staffItem` finds user 3's record for last month in the
 * store, so each expected figure is taken from the same record the screens load. The app is logged
 * in afresh by each test through `loginToHome` with the role the test needs.
 */
package com.zennobex.app

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.ui.activity.MySalaryActivity
import com.zennobex.app.ui.activity.MySalaryDetailActivity
import com.zennobex.app.ui.activity.SalaryDetailActivity
import com.zennobex.app.ui.activity.SalaryDetailEditActivity
import com.zennobex.app.ui.activity.SalaryDetailSelectEditActivity
import com.zennobex.app.ui.activity.SalaryListManagerActivity
import com.zennobex.app.ui.adapter.SalaryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate

class SalaryTest : AppTest() {
    private val now = LocalDate.now()
    /**
     * Last month, the month that `staffItem` reads and that the admin test picks.
     */
    private val last = now.minusMonths(1)

    /**
     * `single` throws unless exactly one item matches user 3, last month's year and last month's
     * number.
     */
    private fun staffItem() = server.store.salaries.items.single { it.userId == 3 && it.year == last.year && it.month == last.monthValue }

    /**
     * Logs in as admin and opens the salary list for the current month.
     */
    private fun salaryList(): SalaryListManagerActivity {
        val main = loginToHome("admin")
        main.findViewById<View>(R.id.tvMainSalary).performClick()
        return next(main)
    }

    @Test
    fun mySalaryMonthsAndAMonthsDetail() {
        val main = loginToHome("staff")
        main.findViewById<RadioButton>(R.id.rbMainMine).performClick()
        idle()
        main.findViewById<View>(R.id.llMineSalary).performClick()
        val months = next<MySalaryActivity>(main)
        val rv = months.findViewById<RecyclerView>(R.id.rvSalaryMy)
        // The month label joins year and month without zero padding, and a layout pass runs on
        // each check so the rows exist.
        waitUntil { rv.measureAndLayout(); months.shows("${last.year}年${last.monthValue}月") }
        rv.tapRow(0)
        val detail = next<SalaryDetailActivity>(months)
        val total = detail.findViewById<TextView>(R.id.tvEmpTotalSalary)
        waitUntil { total.text.isNotEmpty() }
        val item = staffItem()
        // The total and work time show through `format2DecimalStr`, so they are compared in that
        // form.
        assertEquals(format2DecimalStr(item.total()), total.text.toString())
        assertEquals(format2DecimalStr(item.workTime), detail.findViewById<TextView>(R.id.etEmpWorkTime).text.toString())
        // 40 minutes late on the 10th: 10 minutes over the 30 allowed, at 2 each, and no attendance bonus
        assertEquals("40", detail.findViewById<TextView>(R.id.etEmpWorkTimeLate).text.toString())
        assertEquals("20.00", detail.findViewById<TextView>(R.id.etEmpDeductionLate).text.toString())
        assertEquals("0.0", detail.findViewById<TextView>(R.id.etEmpAttendanceBonus).text.toString())
        // Staff get no edit action on their own detail.
        assertFalse(detail.findViewById<View>(R.id.bar_tv_right).visibility == View.VISIBLE)

        // The detail screen is opened directly, with no extras, and must still show its title.
        val other = launch(MySalaryDetailActivity::class.java)
        assertEquals("工资详情", other.findViewById<TextView>(R.id.bar_center).text.toString())
    }

    @Test
    fun computePublishAndWithdrawAMonth() {
        val screen = salaryList()
        val publish = screen.findViewById<TextView>(R.id.bar_tv_right1)
        val compute = screen.findViewById<View>(R.id.bar_tv_right2)
        // The publish button gets its handler only once the month's state has loaded, so clicking
        // earlier could do nothing.
        waitUntil { publish.hasOnClickListeners() }
        assertEquals("发布", publish.text.toString())
        assertEquals(View.VISIBLE, compute.visibility)
        compute.performClick()
        val rv = screen.findViewById<RecyclerView>(R.id.rvSalary)
        waitUntil { rv.measureAndLayout(); screen.shows("张小二") }
        // Computing creates an item for each of users 1 to 4 for this month.
        assertEquals(setOf(1, 2, 3, 4), server.store.salaries.of(1, now.year, now.monthValue).map { it.userId }.toSet())

        publish.performClick()
        waitUntil { publish.text.toString() == "取消发布" }
        // While a month is published, the compute action is hidden; withdrawing shows it again.
        assertEquals(View.GONE, compute.visibility)
        // Published months are kept as (1, year, month) triples.
        assertTrue(Triple(1, now.year, now.monthValue) in server.store.salaries.published)

        publish.performClick()
        waitUntil { publish.text.toString() == "发布" }
        assertEquals(View.VISIBLE, compute.visibility)
        assertFalse(Triple(1, now.year, now.monthValue) in server.store.salaries.published)
    }

    @Test
    fun editAPersonsSalaryItemChangesTheTotals() {
        val screen = salaryList()
        screen.findViewById<View>(R.id.bar_center).performClick()
        val month = ShadowAlertDialog.getLatestAlertDialog()
        // Wheels are paired by position with year and then month, and each change is reported to
        // the listener, as in the report tests.
        pickers(month.window!!.decorView).zip(listOf(last.year, last.monthValue)).forEach { (wheel, v) ->
            // as a turn of the wheel: the month wheel's range follows the year
            val old = wheel.value
            wheel.value = v
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, v)
        }
        month.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val rv = screen.findViewById<RecyclerView>(R.id.rvSalary)
        waitUntil { rv.measureAndLayout(); screen.shows("张小二") }
        // Taps user 3's row wherever the adapter placed it; `indexOfFirst` gives -1 if that row is
        // missing.
        rv.tapRow((rv.adapter as SalaryAdapter).data.indexOfFirst { it.userId == 3 })
        val detail = next<SalaryDetailActivity>(screen)
        val total = detail.findViewById<TextView>(R.id.tvEmpTotalSalary)
        val before = staffItem().total()
        // Waits until the detail shows the store's total, so `before` matches what is on screen.
        waitUntil { total.text.toString() == format2DecimalStr(before) }

        detail.findViewById<View>(R.id.bar_tv_right).performClick()
        val items = next<SalaryDetailSelectEditActivity>(detail)
        items.findViewById<RecyclerView>(R.id.rvSalaryDetailListShop).tapRow(0)
        val edit = next<SalaryDetailEditActivity>(items)
        val bonus = edit.findViewById<EditText>(R.id.etEmpBonus)
        bonus.requestFocus()
        bonus.setText("100")
        // The edit screen updates its total as the bonus is typed, before anything is saved: the
        // old total plus 100.
        assertEquals(format2DecimalStr(before + 100), edit.findViewById<TextView>(R.id.tvEmpTotalSalary).text.toString())
        edit.findViewById<View>(R.id.btnSalary).performClick()
        waitUntil { toast() == "更新成功" }
        assertEquals(100.0, staffItem().otherBonus, 0.0)
        // The detail screen reloads after the save and shows the new total.
        waitUntil { total.text.toString() == format2DecimalStr(before + 100) }
        assertTrue(edit.isFinishing)
    }
}
