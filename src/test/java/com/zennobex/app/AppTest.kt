package com.zennobex.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import backend.StubServer
import com.luck.picture.lib.entity.LocalMedia
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennobex.app.common.CommonData
import com.zennobex.app.common.SPUtils
import com.zennobex.app.net.RequestUtils
import com.zennobex.app.ui.activity.GuideActivity
import com.zennobex.app.ui.activity.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.orhanobut.logger.Logger
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/** Runs the app under Robolectric against the backend stand-in, started on a free port of this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    /** Runs Rx's io work (the app's requests), so that a test can tell when none is in flight. */
    private val io = Executors.newCachedThreadPool() as ThreadPoolExecutor
    /** Held while an activity is set up: as on a device, the requests that it sends go out after its first frame. */
    private val settingUp = ReentrantReadWriteLock()
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().apply { start() }
        // Each io task first takes the read lock, so it waits while launch holds the write lock.
        // All tasks run on the counted pool, which lets waitUntil tell when none is in flight.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(Executor { task -> io.execute { settingUp.read { }; task.run() } }) }
        // The base URL is set before the service is rebuilt, so the rebuilt service points at this
        // test's port.
        CommonData.setBaseUrl(server.baseUrl)
        RequestUtils.resetNetApiService()
    }

    @After
    fun stopServer() {
        // Requests still under way would reach the next test's server with this test's token.
        RequestUtils.getOkhttpClient().dispatcher.cancelAll()
        server.stop()
        // Reset only after the server stops. shutdownNow then interrupts any io task still
        // running.
        RxJavaPlugins.reset()
        io.shutdownNow()
        // Logger keeps its adapters for good, and each test's application adds one more.
        Logger.clearLogAdapters()
    }

    /**
     * Runs the main looper's work that is due now; it does not move the clock on.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the main looper until [cond] holds and, with [settle], the screen has settled: no request in flight
     * and no reply waiting for the main thread. Network replies arrive on other threads, in any order.
     */
    fun waitUntil(timeoutMs: Long = 10000, settle: Boolean = true, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            // The looper is checked as well as the pool, because a finished request may still have
            // a reply posted there.
            if (cond() && (!settle || io.taskCount == io.completedTaskCount && shadowOf(Looper.getMainLooper()).isIdle)) break
            // The timeout is checked only after a failed pass, so a condition that already holds
            // never times out.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        // One more pass runs anything posted after the last idle.
        idle()
    }

    /** Starts the activity that [from] asked for, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        // peek leaves the intent queued; the next line takes it off, so each started activity is
        // launched once.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        // Only explicit intents work here: the component must be set.
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return launch(cls, intent)
    }

    /**
     * The write lock is held through create, start and resume, so requests sent during setup go
     * out only after it returns.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        settingUp.write { Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get() }

    fun <T : Activity> T.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** Delivers [file] to [activity] as the picture picker's result, the way the picker returns it. */
    fun pickImage(activity: Activity, file: File) {
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        val media = LocalMedia().apply { path = file.absolutePath; realPath = file.absolutePath }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(media)))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Taps row [position] of a RecyclerView once its rows are there. */
    fun RecyclerView.tapRow(position: Int, childId: Int = 0) {
        // until the rows have come (an empty list shows its empty view as a row)
        waitUntil {
            // The list is measured and laid out on every pass, since rows get view holders only
            // after layout.
            measureAndLayout()
            (adapter as? BaseQuickAdapter<*, *>)?.data?.isEmpty() != true && findViewHolderForAdapterPosition(position) != null
        }
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == 0) row else row.findViewById<View>(childId)).performClick()
        idle()
    }

    fun RecyclerView.measureAndLayout() {
        // The list is exactly 1080 wide and at most 4000 high. Rows below that height get no view
        // holder, and findViewHolderForAdapterPosition returns null for them.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /** Every text shown under [v], for checking what a screen shows. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    fun Activity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CALL_PHONE)

    /** From the launcher through login, role and shop to the home screen, as a user goes. */
    fun loginToHome(user: String = "admin", role: Int = 0, shop: Int = 0): MainActivity {
        // Agreeing in advance skips the privacy dialog, and granting skips the permission
        // requests.
        SPUtils.put(app, CommonData.PRIVACY_AGREE, true)
        grantAll()
        return loginFrom(launch(GuideActivity::class.java), user, role, shop)
    }

    /** From the launcher screen [guide] on, once it goes on to login. */
    fun loginFrom(guide: GuideActivity, user: String, role: Int = 0, shop: Int = 0): MainActivity {
        val login = next<com.zennobex.app.ui.activity.LoginActivity>(guide)
        login.findViewById<TextView>(R.id.etLoginPhone).text = user
        // Every seeded user has this password; MineTest checks it.
        login.findViewById<TextView>(R.id.etLoginPwd).text = "123456"
        login.findViewById<View>(R.id.btnLogin).performClick()
        val roles = next<com.zennobex.app.ui.activity.SelectRoleActivity>(login)
        roles.findViewById<RecyclerView>(R.id.rvIncludeCommon).tapRow(role)
        val shops = next<com.zennobex.app.ui.activity.ShopListActivity>(roles)
        shops.findViewById<RecyclerView>(R.id.rvSelectStore).tapRow(shop)
        // The shop list leads on to the home screen. Any other screen fails the cast to
        // MainActivity on return.
        return next(shops)
    }
}

/** Taps the view under [root] that shows exactly [text]. */
fun tapText(root: View, text: String): Boolean {
    // Only an exact match is tapped. The first match in child order wins and ends the search.
    if (root is TextView && root.text.toString() == text) return root.performClick()
    if (root is ViewGroup) for (i in 0 until root.childCount) if (tapText(root.getChildAt(i), text)) return true
    return false
}

/** The wheels of a picker dialog under [v], in order. */
fun pickers(v: View): List<NumberPicker> = when (v) {
    is NumberPicker -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
    else -> listOf()
}
