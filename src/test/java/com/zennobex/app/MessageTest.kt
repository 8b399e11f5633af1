package com.zennobex.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Message
import com.zennobex.app.event.MessageInfoBean
import com.zennobex.app.extensions.getColorCompat
import com.zennobex.app.ui.activity.MainActivity
import com.zennobex.app.ui.activity.MessageDetailActivity
import com.zennobex.app.ui.activity.MipushTestActivity
import com.zennobex.app.ui.adapter.MessageAdapter
import com.zennobex.app.ui.fragment.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class MessageTest : AppTest() {

    /** Setup through the server's own route: [user] (in shop 1) posts [form] to [path]. */
    private fun post(user: String, path: String, form: String) {
        // login returns null for a wrong password, hence the !!; the second element of its pair is
        // the token.
        val token = server.store.login(user, "123456", "")!!.second
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The token and shopId headers make the request count as the user's own, in shop 1.
        c.setRequestProperty("token", token)
        c.setRequestProperty("shopId", "1")
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        // A reply without SUCCESS fails the test here, during setup, rather than later on the
        // screen.
        assertTrue(c.inputStream.reader().readText().contains("SUCCESS"))
    }

    private fun messagesTab(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.rbMainMsg).performClick()
        idle()
        val list = main.window.decorView.findViewById<RecyclerView>(R.id.rvMessage)
        // itemCount alone can count the empty view's row, so the adapter's data must also hold
        // messages.
        waitUntil { list.adapter!!.itemCount > 0 && (list.adapter as MessageAdapter).data.isNotEmpty() }
        return list
    }

    private fun rows(list: RecyclerView): List<MessageInfoBean> = (list.adapter as MessageAdapter).data

    /** Opens row [position]'s detail, taps [button] and comes back to the list, which reloads on resume. */
    private fun decide(main: MainActivity, list: RecyclerView, position: Int, button: Int): MessageDetailActivity {
        list.tapRow(position)
        val detail = next<MessageDetailActivity>(main)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llMsgDetailBtn).visibility)
        detail.findViewById<View>(button).performClick()
        // Waiting for the detail to finish also lets the decision's request complete, because
        // waitUntil settles the network as well.
        waitUntil { detail.isFinishing }
        val before = rows(list)
        // The detail was launched on its own, so the main activity never resumes; calling the
        // fragment's onResume starts the reload that coming back would.
        main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().onResume()
        // The reload replaces the data list, so an identity check tells the new rows from the old
        // ones.
        waitUntil { rows(list) !== before }
        return detail
    }

    @Test
    fun listShowsTitlesAndOpeningOneMarksItRead() {
        server.store.addMessage(Message(3, 1, "门店通知", "明早八点开门"))
        val main = loginToHome("staff")
        val list = messagesTab(main)
        // Rows are only bound to views after a layout, and shows reads the views.
        list.measureAndLayout()
        // a one-line message is all title
        assertTrue(main.shows("明早八点开门"))
        assertTrue(main.shows("系统维护通知：今晚23:00至次日01:00暂停服务"))
        assertTrue(main.shows("排班通知"))
        // The row is looked up by its title, and the store's message is matched to it by id, so
        // the check does not depend on list order.
        val row = rows(list).indexOfFirst { it.alert == "排班通知" }
        val msg = server.store.messages.first { it.id == rows(list)[row].id }
        assertEquals(0, msg.isReaded)
        list.tapRow(row)
        val detail = next<MessageDetailActivity>(main)
        assertTrue(detail.shows("本周六晚班结束后进行设备清洁"))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llMsgDetailBtn).visibility)
        waitUntil { msg.isReaded == 1 }
    }

    @Test
    fun managerApprovesOneLeaveAndRefusesAnother() {
        post("staff", "ydd_report_app/rest/leave/askForLeave/", "begin=2030-01-02+09:00:00&end=2030-01-02+18:00:00&reason=a")
        post("staff", "ydd_report_app/rest/leave/askForLeave/", "begin=2030-01-05+09:00:00&end=2030-01-05+18:00:00&reason=b")
        val (first, second) = server.store.schedule.leaves.takeLast(2)
        val main = loginToHome("manager")
        val list = messagesTab(main)
        // Newest first: the second leave request is at the top of the list.
        assertEquals(listOf(second.id, first.id), rows(list).take(2).map { it.optId })
        decide(main, list, 0, R.id.btnMsgDetailAgree)
        // In the store, result 2 follows an approval and 3 a refusal; the reloaded row carries the
        // same value.
        assertEquals(2, second.result)
        assertEquals(2, rows(list)[0].result)
        decide(main, list, 1, R.id.btnMsgDetailRefuse)
        assertEquals(3, first.result)
        list.measureAndLayout()
        val title = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvItemMsgTitle)
        // The refused request's title takes the reject colour.
        assertEquals(main.getColorCompat(R.color.color_reject), title.currentTextColor)
        // a decided request offers no buttons any more
        list.tapRow(1)
        assertEquals(View.GONE, next<MessageDetailActivity>(main).findViewById<View>(R.id.llMsgDetailBtn).visibility)
    }

    @Test
    fun staffOfAnotherShopAppliesToASupportRequest() {
        val main = loginToHome("13800000007")
        val list = messagesTab(main)
        // The support request is found by its row type, and its store entry by the row's optId.
        val row = rows(list).indexOfFirst { it.type == "backup" }
        val support = server.store.supports.first { it.id == rows(list)[row].optId }
        val detail = decide(main, list, row, R.id.btnMsgDetailAgree)
        assertEquals("申请", detail.findViewById<TextView>(R.id.btnMsgDetailAgree).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnMsgDetailRefuse).visibility)
        // The application is recorded for user 7 of shop 2, and the row then shows result 1.
        assertTrue(support.applyList.any { it.applyUserId == 7 && it.applyUserShopId == 2 })
        assertEquals(1, rows(list)[row].result)
    }

    @Test
    fun notificationClickOpensHomeAndCloses() {
        loginToHome("staff")
        // With a body of "{}", the push activity finishes at once and starts the home screen; next
        // launches that screen so its class can be checked.
        val push = launch(MipushTestActivity::class.java, Intent(app, MipushTestActivity::class.java).putExtra("body", "{}"))
        assertTrue(push.isFinishing)
        assertTrue(next<android.app.Activity>(push) is MainActivity)
    }
}
