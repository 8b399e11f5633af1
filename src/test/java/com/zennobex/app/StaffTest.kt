/*
 * Drives the staff-management screens under Robolectric, from the admin home through the personnel
 * hub, and checks each outcome against the test server's store. The tests cover what the list
 * shows, the order in which the detail form refuses input, saving new and edited people,
 * soft-deleting a person, and granting or revoking a permission with a switch. openManager and
 * openList give each test its starting screen, and the list helper waits for all four rows so the
 * row indices used later point at loaded data. Every save is asserted only after the form is
 * finishing, because the screen closes only once the server reply has been handled.
 */
package com.zennobex.app

import android.app.AlertDialog
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.ui.activity.PersonAuthorizationActivity
import com.zennobex.app.ui.activity.PersonManagerActivity
import com.zennobex.app.ui.activity.PersonnelDetailActivity
import com.zennobex.app.ui.activity.PersonnelListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StaffTest : AppTest() {

    /**
     * Logs in as admin, taps the personnel tile on the home window and returns the activity that
     * the tap started.
     */
    private fun openManager(): PersonManagerActivity {
        val main = loginToHome("admin")
        main.window.decorView.findViewById<View>(R.id.tvMainPerson).performClick()
        return next(main)
    }

    private fun openList(): Pair<PersonnelListActivity, RecyclerView> {
        val manager = openManager()
        manager.findViewById<View>(R.id.tvPersonList).performClick()
        val list = next<PersonnelListActivity>(manager)
        val rv = list.findViewById<RecyclerView>(R.id.rvPersonnelList)
        // The adapter count is read after a forced measure and layout on each poll; the test data
        // gives four rows, so tapRow(2) and tapRow(3) below refer to bound rows.
        waitUntil { rv.measureAndLayout(); rv.adapter!!.itemCount == 4 }
        return list to rv
    }

    /** Turns the latest picker's first wheel to [index] (when given) and confirms. */
    private fun pick(index: Int? = null) {
        // Takes the most recent dialog, so it must be called right after the tap that opens the
        // picker.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (index != null) {
            val wheel = pickers(dialog.window!!.decorView)[0]
            val old = wheel.value
            wheel.value = index
            // Setting NumberPicker.value from code does not fire its listener, so the listener is
            // called by hand with the old and new values; without this the dialog would still
            // confirm its earlier selection.
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, index)
        }
        // With no index the picker is confirmed at its preset value, which is how the birthday is
        // filled in.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * first throws if no stored employee has that name, which fails the test.
     */
    private fun employee(name: String) = server.store.employees.first { it.name == name }

    @Test
    fun listStaff() {
        val (list, _) = openList()
        assertTrue(list.shows("张小二(服务员)") && list.shows("13800000003"))
        assertTrue(list.shows("李经理(店经理)"))
        assertFalse(list.shows("钱多多"))
    }

    @Test
    fun addAPersonAndARefusedForm() {
        val (list, _) = openList()
        list.findViewById<View>(R.id.bar_tv_right).performClick()
        val form = next<PersonnelDetailActivity>(list)
        val save = form.findViewById<View>(R.id.btnSavePersonnel)
        // The empty form gives the generic refusal; the steps below show the checks run in order:
        // required fields, then phone format, then birthday.
        save.performClick()
        assertEquals("请正确填写信息", toast())
        form.findViewById<TextView>(R.id.etPersonnelName).text = "陈新"
        form.findViewById<TextView>(R.id.etPersonnelIdCard).text = "310101199901010011"
        // Ten digits pass the name and ID checks but are refused by the phone-format check.
        form.findViewById<TextView>(R.id.etPersonnelPhone).text = "1390000001"
        save.performClick()
        assertEquals("请正确的手机号", toast())
        form.findViewById<TextView>(R.id.etPersonnelPhone).text = "13900000011"
        save.performClick()
        assertEquals("请选择生日", toast())
        form.findViewById<View>(R.id.tvPersonnelBirth).performClick()
        pick()
        form.findViewById<View>(R.id.tvPersonnelLevel).performClick()
        // Wheel index 4 is shown as the level label and saved as level 4, as asserted below.
        pick(4)
        assertEquals("训练员", form.findViewById<TextView>(R.id.tvPersonnelLevel).text.toString())
        save.performClick()
        waitUntil { form.isFinishing }
        val added = employee("陈新")
        assertEquals(1, added.shopId)
        assertEquals(4, added.level)
        assertEquals("13900000011", added.mobile)
    }

    @Test
    fun editAPerson() {
        val (list, rv) = openList()
        // Row 2 opens the existing record whose id is 103.
        rv.tapRow(2)
        val form = next<PersonnelDetailActivity>(list)
        assertEquals("张小二", form.findViewById<TextView>(R.id.etPersonnelName).text.toString())
        form.findViewById<TextView>(R.id.etPersonnelName).text = "张小三"
        form.findViewById<View>(R.id.btnSavePersonnel).performClick()
        waitUntil { form.isFinishing }
        // The id is still 103, so saving the form updated the record rather than adding a new one.
        assertEquals(103, employee("张小三").id)
        // an edit keeps the dates of joining, of the record and of the last level change
        assertEquals(listOf("2023-03-01 09:00:00"), employee("张小三").run { setOf(joinedTime, createDate, levelChangeTime) }.toList())
    }

    @Test
    fun aPersonLeaves() {
        val (list, rv) = openList()
        rv.tapRow(3)
        val form = next<PersonnelDetailActivity>(list)
        // On an existing person the form's right bar button removes them; the store keeps the
        // record and sets isDeleted to 1.
        form.findViewById<View>(R.id.bar_tv_right).performClick()
        waitUntil { form.isFinishing }
        assertEquals(1, employee("赵敏").isDeleted)
    }

    @Test
    fun grantAndRevokeDispatcherRights() {
        val manager = openManager()
        manager.findViewById<View>(R.id.tvPersonPermission).performClick()
        val auth = next<PersonAuthorizationActivity>(manager)
        val rv = auth.findViewById<RecyclerView>(R.id.rvAuthorizationList)
        waitUntil { rv.measureAndLayout(); rv.adapter!!.itemCount == 4 }
        // Lays the list out again before each lookup, because after an adapter reload the view
        // holder for a row may be a different one.
        fun switchOf(row: Int): Switch {
            rv.measureAndLayout()
            return rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.switchAuth)
        }
        assertFalse(switchOf(2).isChecked)
        switchOf(2).performClick()
        waitUntil { toast() == "授权成功" }
        // After the grant the store holds exactly one permission string under key (3, 1); the
        // revoke below empties it.
        assertEquals(listOf("assgin"), server.store.permissionsOf(3, 1))
        switchOf(2).performClick()
        waitUntil { toast() == "取消授权成功" }
        assertEquals(listOf<String>(), server.store.permissionsOf(3, 1))
        // a refused grant reloads the list from the server; a switch that the reload turns on
        // (granted meanwhile elsewhere) sends nothing
        employee("赵敏").isDeleted = 1
        // Changes to the store from the test thread are made under its lock, because the server
        // thread reads the same map.
        synchronized(server.store) { server.store.permissions.getOrPut(3 to 1) { mutableSetOf() }.add("assgin") }
        switchOf(3).performClick()
        waitUntil { toast() == "该用户不是本店员工" }
        // The refusal makes the screen reload, and the deleted person drops out, so four rows
        // become three.
        waitUntil { rv.adapter!!.itemCount == 3 }
        // Row 2 now comes back checked from the reload, and the toast is still the refusal, so no
        // grant request went out for that switch.
        assertTrue(switchOf(2).isChecked)
        assertEquals("该用户不是本店员工", toast())
    }
}
