/*
 * Home tab that wires a click on each entry view to open its screen or to punch in, shows only the
 * entries the current shop permissions allow, and shows today's attendance state. initViews does
 * the wiring and a first visibility pass using whatever permissions are already held. initDatas
 * then requests the permissions and the punch info. The fragment also listens on the event bus, so
 * an OnCurrentShopUpdateEvent runs the visibility pass again.
 */
package com.zennobex.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnCurrentShopUpdateEvent
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.getWifiBassidLower
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.activity.ClassManagerActivity
import com.zennobex.app.ui.activity.PersonManagerActivity
import com.zennobex.app.ui.activity.ReportActivity
import com.zennobex.app.ui.activity.SalaryListManagerActivity
import com.zennobex.app.ui.activity.ShopDetailActivity
import com.zennobex.app.ui.activity.StockManagerActivity
import com.zennobex.app.ui.activity.SupportActivity
import com.zennobex.app.utils.BaiduMapUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页 tab of MainActivity: the entries to the shop's screens, each shown to the users that its
 * permission checks serve.
 */
class MainFragment : BaseFragment() {

    override fun contentId() = R.layout.fragment_main

    override fun initViews() {
        initTitle("首页")
        // The check keeps a second initViews from registering twice, which EventBus would reject
        // with an exception.
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        // entry uses requireView, so this wiring must run after the fragment's view exists.
        entry(R.id.tvMainReport) { jumpActivity<ReportActivity>() }
        entry(R.id.tvMainStock) { jumpActivity<StockManagerActivity>() }
        entry(R.id.tvMainClass) { jumpActivity<ClassManagerActivity>() }
        entry(R.id.tvMainSupport) { jumpActivity<SupportActivity>() }
        entry(R.id.tvMainPerson) { jumpActivity<PersonManagerActivity>() }
        entry(R.id.tvMainSalary) { jumpActivity<SalaryListManagerActivity>() }
        entry(R.id.tvMainShop) { jumpActivity<ShopDetailActivity>() }
        entry(R.id.btnMainPunch) { punch() }
        showEntries()
    }

    override fun initDatas() {
        // The permissions live in memory only: a start with a stored login loads them again here.
        sendNetRequest(mApiService.getShopPermission(), this, {
            // This callback only stores the permissions. It does not call showEntries, so the
            // entries only change here when an OnCurrentShopUpdateEvent arrives.
            CommonData.updateCurrentPromission(it.data)
        })
        showPunchInfo()
    }

    /** Today's shift window and my last punch, or why no punch is taken now. */
    private fun showPunchInfo() {
        sendNetRequest(mApiService.punchInfo(), this, {
            val info = it.data
            // With begin "09:00" and end "18:00" this gives "今日班次：09:00 - 18:00"; with begin null
            // the line is empty and is dropped below.
            val shift = if (info.begin != null) "今日班次：${info.begin} - ${info.end}" else ""
            // A missing sign-in or sign-out time shows as "-"; with no attendance at all the line
            // becomes "暂无打卡记录".
            val last = info.attendance?.let { a -> "上次打卡：签到 ${a.signinDate ?: "-"}，签退 ${a.signoutDate ?: "-"}" } ?: "暂无打卡记录"
            // Empty lines are filtered out before joining. For example, with flag true, no shift
            // and no attendance, only "暂无打卡记录" is shown; the server msg appears only when flag is
            // false.
            requireView().findViewById<TextView>(R.id.tvMainPunchState).text =
                listOf(shift, if (info.flag) "" else info.msg, last).filter { s -> s.isNotEmpty() }.joinToString("\n")
        })
    }

    /** Punches with a single location fix and the connected Wi-Fi; the server judges whether I am at the shop. */
    private fun punch() {
        // The punch request is sent from inside the location callback, so nothing is sent until a
        // location fix arrives.
        BaiduMapUtils.getLocation { location ->
            sendNetRequest(mApiService.punch(location.latitude, location.longitude, mActivity.getWifiBassidLower()), this, {
                // After the server's message is toasted, the punch info is reloaded so the new
                // last punch appears.
                showToast(it.msg)
                showPunchInfo()
            })
        }
    }

    private fun entry(id: Int, open: () -> Unit) = requireView().findViewById<View>(id).setOnClickListener { open() }

    private fun showEntries() {
        // An event can arrive when the fragment has no view; the pass is then skipped.
        val view = view ?: return
        // gone(true) shows a view. So when isHasEditPermission is false, the class, support and
        // shop entries are hidden. Report, stock and punch are never hidden here.
        view.findViewById<View>(R.id.tvMainClass).gone(CommonData.isHasEditPermission())
        view.findViewById<View>(R.id.tvMainSupport).gone(CommonData.isHasEditPermission())
        view.findViewById<View>(R.id.tvMainPerson).gone(CommonData.isAdminOrManagerPermission())
        view.findViewById<View>(R.id.tvMainSalary).gone(CommonData.isEditAllSalaryPermission())
        view.findViewById<View>(R.id.tvMainShop).gone(CommonData.isHasEditPermission())
    }

    /**
     * MAIN delivery is needed because showEntries changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnCurrentShopUpdateEvent) {
        showEntries()
    }
}
