/*
 * Checks the shift screens, a staff member's month and day views and a manager's month and day
 * editing, by sending taps and touch gestures to the custom calendar and interval slider. `tapDay`
 * finds the calendar's day grid, `dayScreen` waits for the day list, and `press`/`drag` build
 * MotionEvent sequences that share one down time. Each test then checks `server.store.schedule`
 * for the swaps, leaves and shift details that the screens sent.
 */
package com.zennobex.app

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.event.ArrangeDetail
import com.zennobex.app.ui.activity.AddAskForLeaveActivity
import com.zennobex.app.ui.activity.ClassListManagerActivity
import com.zennobex.app.ui.activity.ClassManagerActivity
import com.zennobex.app.ui.activity.MainActivity
import com.zennobex.app.ui.activity.MyClassManagerActivity
import com.zennobex.app.ui.activity.TestActivity
import com.zennobex.app.ui.adapter.ClassTimeAdapter
import com.zennobex.app.ui.weight.CalendarSelectView
import com.zennobex.app.ui.weight.IntervalSelectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.time.LocalDate

class ScheduleTest : AppTest() {
    private val today = LocalDate.now()

    private fun myMonth(user: String): MyClassManagerActivity {
        val main = loginToHome(user)
        main.findViewById<RadioButton>(R.id.rbMainMine).performClick()
        idle()
        main.findViewById<View>(R.id.llMineClass).performClick()
        return next(main)
    }

    private fun manageMonth(main: MainActivity): ClassManagerActivity {
        main.findViewById<View>(R.id.tvMainClass).performClick()
        return next(main)
    }

    /** Taps a day of the month on show. */
    private fun tapDay(cal: CalendarSelectView, day: Int) {
        // Searches the view tree depth-first for the RecyclerView whose adapter is the calendar's
        // current one, by identity.
        fun grid(v: View): RecyclerView? = if (v is RecyclerView && v.adapter === cal.getCurrentDayAdapter()) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { grid(g.getChildAt(it)) } }
        // Grid cells also cover neighbouring months; `isBefore`/`isAfter` exclude those, so only
        // this month's day with that number is tapped.
        grid(cal)!!.tapRow(cal.getCurrentDayAdapter().dataList.indexOfFirst { !it.isBefore && !it.isAfter && it.day == day })
    }

    private fun dayScreen(from: android.app.Activity, shown: String = "张小二"): Pair<ClassListManagerActivity, RecyclerView> {
        val day = next<ClassListManagerActivity>(from)
        val rows = day.findViewById<RecyclerView>(R.id.rvClassManager)
        // Waits until a known name appears, showing that the rows have loaded and been laid out.
        waitUntil { rows.measureAndLayout(); day.shows(shown) }
        return day to rows
    }

    private fun slider(rows: RecyclerView, pos: Int): IntervalSelectView =
        rows.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(R.id.itemIntervalSelectView)

    /**
     * Touches at half the view's height; the event is recycled once it has been dispatched.
     */
    private fun touch(v: View, action: Int, x: Float, down: Long) =
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.height / 2f, 0).let { v.dispatchTouchEvent(it); it.recycle() }

    /** A finger put on [v] at [x] and lifted, after a second when [long]. */
    private fun press(v: View, x: Float, long: Boolean = false) {
        // All events of one gesture share this down time, so the view treats them as one sequence.
        val t = SystemClock.uptimeMillis()
        touch(v, MotionEvent.ACTION_DOWN, x, t)
        // The looper clock moves one second between down and up, so the touch counts as held.
        if (long) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(v, MotionEvent.ACTION_UP, x, t)
        // Lets any delayed tap handling run after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun drag(v: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        touch(v, MotionEvent.ACTION_DOWN, from, t)
        // A midpoint move comes before the final one, so the slider sees gradual motion and not a
        // jump.
        touch(v, MotionEvent.ACTION_MOVE, (from + to) / 2, t)
        touch(v, MotionEvent.ACTION_MOVE, to, t)
        touch(v, MotionEvent.ACTION_UP, to, t)
        idle()
    }

    /** The x of a slider position: half-hour steps from the middle of its first hour column. */
    private fun IntervalSelectView.xOf(index: Float) = (width / 17) / 2 + index * (width / 17)

    /** Opens the date-time picker behind [id], sets its hour wheel and confirms. */
    private fun pickHour(a: android.app.Activity, id: Int, hour: Int) {
        a.findViewById<View>(id).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Wheel 3 is the hour; the other wheels keep their defaults, so the date stays today.
        pickers(dialog.window!!.decorView)[3].value = hour
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun myMonthOpensADayReadOnly() {
        val my = myMonth("staff")
        tapDay(my.findViewById(R.id.calendarSelect), today.dayOfMonth)
        val (day, _) = dayScreen(my)
        assertTrue(day.shows("${today.monthValue}月${today.dayOfMonth}日"))
        assertTrue(day.shows("李经理") && day.shows("王总") && day.shows("赵敏"))
        // A shift covering the whole day reads 00:00-23:59.
        assertTrue(day.shows("00:00-23:59"))
        // Staff get no auto-schedule action.
        assertFalse(day.shows("自动排"))
    }

    /** Staff opens today's shifts, taps 李经理's and confirms the swap it offers. */
    private fun askTheManagerForASwap(): Pair<ClassListManagerActivity, ArrangeDetail> {
        val my = myMonth("staff")
        tapDay(my.findViewById(R.id.calendarSelect), today.dayOfMonth)
        val (day, rows) = dayScreen(my, "李经理")
        val data = (rows.adapter as ClassTimeAdapter).data
        val pos = data.indexOfFirst { it.userId == 2 }
        // A shift of type 0 is shown on a slider and is pressed at its centre; otherwise the row
        // shows a free label, which is tapped instead.
        if (data[pos].type == 0) slider(rows, pos).let { press(it, it.width / 2f) }
        else rows.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.tvItemClassFree).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(texts(ask.window!!.decorView).contains("请求与李经理换班？"))
        assertTrue(tapText(ask.window!!.decorView, "确定"))
        // Returns the day screen together with the row that was targeted, so callers can check the
        // request.
        return day to data[pos]
    }

    @Test
    fun tappingAColleaguesShiftAsksForASwap() {
        val (day, target) = askTheManagerForASwap()
        waitUntil { toast() == "申请提交成功" }
        val relief = server.store.schedule.reliefs.single()
        // The swap's source is staff user 3's shift today, and its target is the manager's row
        // that was tapped.
        assertEquals(server.store.schedule.detailsOf(1, today).first { it.userId == 3 }.id, relief.sourceArrangeId)
        assertEquals(target.id, relief.targetArrangeId)
        assertTrue(day.isFinishing)
    }

    @Test
    fun noSwapWithoutAShiftOfOnesOwn() {
        // Under the store's lock, user 3 loses today's shifts, so the server must refuse the swap.
        synchronized(server.store) { server.store.schedule.details.removeIf { it.userId == 3 && it.date == today } }
        val (day, _) = askTheManagerForASwap()
        waitUntil { toast() == "你当天没有排班，不能换班" }
        assertTrue(server.store.schedule.reliefs.isEmpty())
        // After a refusal the day screen stays open.
        assertFalse(day.isFinishing)
    }

    @Test
    fun askForLeaveRefusesAStartAfterTheEnd() {
        val my = myMonth("staff")
        my.findViewById<View>(R.id.bar_tv_right).performClick()
        val ask = next<AddAskForLeaveActivity>(my)
        pickHour(ask, R.id.llStartTime, 18)
        pickHour(ask, R.id.llEndTime, 9)
        ask.findViewById<EditText>(R.id.etReason).setText("家里有事")
        ask.findViewById<View>(R.id.btnRequest).performClick()
        // 18:00 to 09:00 is refused by the screen itself; no leave reaches the store.
        assertEquals("开始时间不得晚于结束时间", toast())
        assertTrue(server.store.schedule.leaves.isEmpty())

        pickHour(ask, R.id.llStartTime, 8)
        ask.findViewById<View>(R.id.btnRequest).performClick()
        waitUntil { toast() == "提交成功" }
        val leave = server.store.schedule.leaves.single()
        assertEquals(3, leave.userId)
        assertEquals("家里有事", leave.reason)
        // The date part is today because only the hour wheels were changed.
        assertEquals("$today 08:00:00", leave.begin)
        assertEquals("$today 09:00:00", leave.end)
        assertTrue(ask.isFinishing)
    }

    @Test
    fun autoScheduleFillsTwoChosenDays() {
        // `role = 1` logs in to a shop that has no shifts yet, so every detail counted below comes
        // from the auto-schedule.
        val manager = manageMonth(loginToHome("admin", role = 1)) // 天河店: nothing arranged yet
        val cal = manager.findViewById<CalendarSelectView>(R.id.calendarSelect)
        tapDay(cal, 1)
        tapDay(cal, 2)
        manager.findViewById<View>(R.id.bar_tv_right).performClick()
        waitUntil { toast() == "操作成功" }
        val filled = server.store.schedule.details.filter { it.shopId == 3 }
        // Two chosen days filled with three shifts each give 6 details.
        assertEquals(6, filled.size)
        assertEquals(setOf(1, 2), filled.map { it.day }.toSet())
        // Each filled day shows its work-hour total as a hint.
        waitUntil { cal.getCurrentDayAdapter().dataList.count { !it.isBefore && !it.isAfter && it.hintText == "24.0工时" } == 2 }
        // The selection is cleared after a successful auto-schedule.
        assertTrue(cal.getSelectedDays().isEmpty())
    }

    @Test
    fun editADayAndSaveIt() {
        val manager = manageMonth(loginToHome("admin"))
        val cal = manager.findViewById<CalendarSelectView>(R.id.calendarSelect)
        // Waits for the month's hints so the calendar has loaded before a day is tapped.
        waitUntil { cal.getCurrentDayAdapter().dataList.any { it.hintText.isNotEmpty() } }
        tapDay(cal, today.dayOfMonth)
        val (day, rows) = dayScreen(manager)
        val data = (rows.adapter as ClassTimeAdapter).data
        // a long press on staff's shift switches it to leave
        val s = data.indexOfFirst { it.userId == 3 }
        press(slider(rows, s), 10f, long = true)
        val choice = ShadowAlertDialog.getLatestAlertDialog()
        // `setValueInternal` is called with notify set to true, so the wheel reports the change to
        // its listener, which setting `value` would not do; index 1 picks the second choice.
        ReflectionHelpers.callInstanceMethod<Any>(pickers(choice.window!!.decorView)[0], "setValueInternal",
            ClassParameter.from(Int::class.javaPrimitiveType, 1), ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        rows.measureAndLayout()
        // Type 1 is the leave state that is later checked in the saved data.
        assertEquals(1, data[s].type)
        // another shift starts two hours earlier by its slider's left edge
        val w = data.indexOfFirst { it.type == 0 && it.userId != 3 }
        val hours = data[w].hours
        // Reads the hour from a begin time such as "yyyy-MM-dd 10:00:00", giving 10.
        val begin = data[w].begin.substring(11, 13).toInt()
        val v = slider(rows, w)
        // Drags the left edge leftward by four half-columns (31 × 4 = 124 px at width 1080), which
        // the asserts below expect to add two hours.
        drag(v, v.xOf(v.currentMin), v.xOf(v.currentMin) - (v.width / 17) / 2 * 4)
        assertTrue(day.shows("(${hours + 2})"))
        day.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { toast() == "保存成功" }
        val saved = server.store.schedule.detailsOf(1, today)
        assertEquals(1, saved.first { it.userId == 3 }.type)
        saved.first { it.id == data[w].id }.let {
            assertEquals(hours + 2, it.hours, 0.0)
            // The saved begin is two hours earlier and zero-padded: a begin hour of 10 saves as
            // 08:00:00.
            assertEquals("$today %02d:00:00".format(begin - 2), it.begin)
        }
        assertTrue(day.isFinishing)
    }

    @Test
    fun testScreenSliderReportsTheInterval() {
        val test = launch(TestActivity::class.java)
        test.window.decorView.run {
            // A fixed 1080×1920 layout gives the slider a known width for `xOf`.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val v = test.findViewById<IntervalSelectView>(R.id.testIntervalSelectView)
        v.setSelectedIndex(2f, 4f)
        // The right edge at index 4 is dragged four half-columns to the right, and the screen must
        // then report "10.0-14.0".
        drag(v, v.xOf(4f), v.xOf(4f) + (v.width / 17) / 2 * 4)
        assertEquals("10.0-14.0", test.findViewById<TextView>(R.id.tvTest).text.toString())
    }
}
