/*
 * Tests stock checks and purchase orders, both reached from the home stock tile. The tests create
 * and edit a check, delete two list rows, add an order with a picked image, edit and delete an
 * order, and hide the orders entry from a user without order rights. The stock property reads the
 * server's stock store on every access, so assertions see its current contents. Helpers open the
 * hub as a given user, tap views by id, confirm pickers at their preset value, and wait until a
 * row's view holder exists before reaching into it.
 */
package com.zennobex.app

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Stock
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennobex.app.ui.activity.OrderDetailActivity
import com.zennobex.app.ui.activity.OrderListActivity
import com.zennobex.app.ui.activity.StockDetailActivity
import com.zennobex.app.ui.activity.StockListActivity
import com.zennobex.app.ui.activity.StockManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

class StockTest : AppTest() {

    /**
     * A getter rather than a stored value, so each use reads the store as it is now.
     */
    private val stock get() = server.store.stock

    private fun openHub(user: String = "admin"): StockManagerActivity {
        val main = loginToHome(user)
        val entry = main.window.decorView.findViewById<View>(R.id.tvMainStock)
        entry.performClick()
        return next(main)
    }

    /**
     * Extension so a test can tap a view by id on any activity; it returns performClick's result.
     */
    private fun <T : Activity> T.tap(id: Int) = findViewById<View>(id).performClick()

    /** Confirms the latest picker as it stands. */
    private fun confirmPicker() {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Running the looper lets the picker's pick callback update the screen before the next
        // step.
        idle()
    }

    private fun rowView(rv: RecyclerView, position: Int, id: Int): View {
        // Only laid-out rows have view holders, so layout is forced on each poll until the row is
        // bound.
        waitUntil { rv.measureAndLayout(); rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun createAStockCheck() {
        val list = next<StockListActivity>(openHub().apply { tap(R.id.llStockManage) })
        list.tap(R.id.bar_tv_right)
        val detail = next<StockDetailActivity>(list)
        val rv = detail.findViewById<RecyclerView>(R.id.rvStockDetail)
        // Six adapter entries; the first is the header row, so item list index 0 is adapter row 1.
        waitUntil { detail.mAdapter.data.size == 6 }
        // row 0 is the total and date header that admins see
        rowView(rv, 1, R.id.ivItemAdd).performClick()
        rowView(rv, 1, R.id.ivItemAdd).performClick()
        // Row 1 gets two presses of the add button, row 2 stays at 0 and row 3 is typed as 4,
        // which saves the counts [2.0, 0.0, 4.0] asserted below.
        rowView(rv, 3, R.id.etItemNumber).let { (it as TextView).text = "4" }
        idle()
        // The header total is recomputed from the entered counts without a save.
        assertEquals("83.00", detail.findViewById<TextView>(R.id.tvTopStockSum).text.toString())
        detail.tap(R.id.btnSave)
        waitUntil { detail.isFinishing }
        val check = stock.checks.maxByOrNull { it.id }!!
        assertEquals(listOf(2.0, 0.0, 4.0), check.itemStockList.take(3).map { it.num })
        // The first item's stored amount is 25.0 after two units.
        assertEquals(25.0, check.itemStockList[0].amount, 0.0)
    }

    @Test
    fun editAndDeleteAStockCheck() {
        val hub = openHub("manager")
        val list = next<StockListActivity>(hub.apply { tap(R.id.llStockManage) })
        list.findViewById<RecyclerView>(R.id.rv_stock_list).tapRow(0, R.id.llStockItemContainer)
        val detail = next<StockDetailActivity>(list)
        val drv = detail.findViewById<RecyclerView>(R.id.rvStockDetail)
        // One press of the minus button saves 5.0, one below the count the check was opened with.
        rowView(drv, 1, R.id.ivItemMinus).performClick()
        detail.tap(R.id.btnSave)
        waitUntil { detail.isFinishing }
        assertEquals(5.0, stock.checks.single().itemStockList[0].num, 0.0)

        // two rows deleted in quick succession both leave the list
        synchronized(server.store) { stock.saveCheck(1, 2, Stock.CheckReq(0, stock.checks.single().checkDate, 0, listOf())) }
        val again = next<StockListActivity>(hub.apply { tap(R.id.llStockManage) })
        val rows = again.findViewById<RecyclerView>(R.id.rv_stock_list)
        // Both delete views are fetched before any click, so the second click uses a view from the
        // list as it was before the first deletion.
        val dels = listOf(rowView(rows, 0, R.id.tv_item_del), rowView(rows, 1, R.id.tv_item_del))
        dels.forEach { it.performClick() }
        waitUntil { stock.checks.isEmpty() }
        // Both the store and the adapter end up empty, so neither deletion was lost.
        assertEquals(0, (rows.adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun addAnOrderWithAnImage() {
        val list = next<OrderListActivity>(openHub().apply { tap(R.id.llOrderManage) })
        list.tap(R.id.bar_tv_right)
        val detail = next<OrderDetailActivity>(list)
        detail.tap(R.id.llDetailOrderType); confirmPicker()
        detail.tap(R.id.llDetailOrderTime); confirmPicker()
        detail.tap(R.id.llDetailArrivalTime); confirmPicker()
        detail.findViewById<TextView>(R.id.etDetailAmount).text = "860"
        val img = detail.findViewById<RecyclerView>(R.id.rvOrderDetailImg)
        img.tapRow(0)
        // The picker's result points at this small file in the cache directory.
        val file = File(app.cacheDir, "order.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        // Tapping the add-image tile starts an activity for result; the test waits for that
        // request before answering it with pickImage.
        waitUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        pickImage(detail, file)
        // The image list grows to two entries once the picked file is added.
        waitUntil { img.adapter!!.itemCount == 2 }
        detail.tap(R.id.btnSave)
        waitUntil { detail.isFinishing }
        val order = stock.orders.single { it.amount == 860.0 }
        // The order type confirmed at the picker's preset value is saved with this name.
        assertEquals("大货", order.typeName)
        assertEquals(1, order.orderDetailList.size)
        assertTrue(order.orderDetailList[0].imgKey.endsWith("order.jpg"))
    }

    @Test
    fun editAndDeleteAnOrder() {
        // Seeds the only order with one stored image named old.jpg, so the edit below has an
        // existing image to send.
        stock.orders.single().let { it.orderDetailList = listOf(Stock.OrderImage(1, it.id, 1, "old.jpg", it.createDate, 2, 0)) }
        val path = "/ydd_report_app/rest/report/order/updateOrderGoodsAndCleanDetail/"
        val update = server.routes.find("POST", path)!!
        var sent = ""
        // Wraps the existing update handler to capture the request body, then passes the request
        // on unchanged.
        server.routes.post(path) { sent = it.text; update.handler(it) }
        val hub = openHub()
        val list = next<OrderListActivity>(hub.apply { tap(R.id.llOrderManage) })
        list.findViewById<RecyclerView>(R.id.rv_order_list).tapRow(0, R.id.llOrderItemContainer)
        val detail = next<OrderDetailActivity>(list)
        // The stored amount is shown with two decimals.
        assertEquals("1280.00", detail.findViewById<TextView>(R.id.etDetailAmount).text.toString())
        detail.findViewById<TextView>(R.id.etDetailAmount).text = "1500"
        detail.tap(R.id.btnSave)
        waitUntil { detail.isFinishing }
        assertEquals(1500.0, stock.orders.single().amount, 0.0)
        // the order's image is sent once
        assertEquals(1, Regex("old\\.jpg").findAll(sent).count())

        val again = next<OrderListActivity>(hub.apply { tap(R.id.llOrderManage) })
        waitUntil { again.shows("1500.00") }
        again.findViewById<RecyclerView>(R.id.rv_order_list).tapRow(0, R.id.tv_item_del)
        waitUntil { stock.orders.isEmpty() }
    }

    @Test
    fun aUserWithoutOrderRightsSeesNoOrdersEntry() {
        val hub = openHub("staff")
        // For staff the orders entry is gone while stock checks stay visible.
        assertEquals(View.GONE, hub.findViewById<View>(R.id.llOrderManage).visibility)
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.llStockManage).visibility)
    }
}
