/*
 * Base fragment that keeps its inflated view in currentView, so onCreateView reuses it when the
 * view is built again. It runs initViews on every onActivityCreated but initDatas only on the
 * first. mActivity is captured in onActivityCreated and backs the jumpActivity helpers, and
 * loading dialogs are shown only while the host activity is alive.
 */
package com.zennobex.app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.extensions.getEventBus
import com.zennobex.app.utils.DialogManager
import com.trello.rxlifecycle3.components.support.RxFragment
import kotlin.properties.Delegates

/**
 * Fragment基类
 */
abstract class BaseFragment : RxFragment(), IBaseView {
    var mActivity: Activity by Delegates.notNull()
    protected var currentView: View? = null
    private var isaFirstInit: Boolean = true

    /**
     * True only when the fragment is attached and its activity is neither finishing nor destroyed.
     */
    fun isActivityAlive(): Boolean {
        return if (activity != null) if (!activity!!.isFinishing)
            !activity!!.isDestroyed
        else
            false
        else
            false
    }

    fun getCurrentViewContainer(): View {
        // Throws NullPointerException if called before onCreateView has inflated the view.
        return currentView!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (currentView == null) {
            currentView = inflater.inflate(contentId(), container, false)
        }
        return currentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val current = activity
        if (current != null) {
            // If the activity is null, mActivity stays unset, and the jumpActivity helpers would
            // throw when they read it.
            mActivity = current
        }
        initViews()
        // The flag belongs to this instance, so a fragment instance created anew starts at true
        // and loads its data again.
        if (isaFirstInit) {
            initDatas()
            isaFirstInit = false
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        getEventBus().apply { if (isRegistered(this@BaseFragment)) unregister(this@BaseFragment) }
    }


    /**
     * Reified so T's class is known where the call is made. It relies on mActivity, so it works
     * only after onActivityCreated.
     */
    inline fun <reified T : Activity> jumpActivity() {
        val context: Context = mActivity
        context.startActivity(Intent(context, T::class.java))
    }

    /**
     * body runs on the new Intent before the start, for example to add extras or flags.
     */
    inline fun <reified T : Activity> jumpActivity(body: Intent.() -> Unit) {
        val context: Context = mActivity
        val intent = Intent(context, T::class.java)
        intent.body()
        context.startActivity(intent)
    }

    /**
     * 首次onActivityCreated时初始化数据
     */
    abstract fun initDatas()

    abstract fun initViews()

    abstract fun contentId(): Int

    override fun getRxStyle(): Any = this

    override fun showLoading() {
        if (!isActivityAlive()) {
            return
        }
        DialogManager.showDialog(activity as Context)
    }

    override fun hideLoading() {
        DialogManager.disDialog()
    }

    protected fun initTitle(title: String, isBackShow: Boolean = false) {
        // requireView throws if the view does not exist yet. Unlike the activity version, no click
        // handler is set on bar_left here, and it is hidden unless isBackShow is true.
        requireView().findViewById<TextView>(R.id.bar_center).text = title
        requireView().findViewById<ImageView>(R.id.bar_left).visibility = if (isBackShow) View.VISIBLE else View.GONE
    }

}
