/*
 * Base screen that subclasses fill through contentId, initViews and initDatas. onCreate calls
 * these in that order after it sets the keyboard mode, sets the layout, hides the action bar,
 * locks portrait, adds the activity to AppManager and sets mContext. It also acts as the IBaseView
 * for presenters, showing and hiding the shared DialogManager loading dialog. Keyboard detection
 * is opt-in: addGlobalListener attaches onGlobalLayout, which calls onSoftInputChange once when
 * the keyboard appears and then detaches.
 */
package com.zennobex.app.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import com.zennobex.app.R
import com.zennobex.app.extensions.getEventBus
import com.zennobex.app.extensions.hideSoftKeyboard
import com.zennobex.app.utils.AppManager
import com.zennobex.app.utils.DialogManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlin.properties.Delegates

@Suppress("LeakingThis")
/**
 * Activity基类,请不要去轻易改动这个基类的布局,是否EventBus,是否有返回事件
 */
abstract class BaseActivity : RxAppCompatActivity(), IBaseView, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Delegates.notNull throws if this is read before onCreate assigns it, so subclasses may use
     * it from initViews onward.
     */
    var mContext: Context by Delegates.notNull()
        protected set

    /**
     * 软键盘弹出隐藏监听的变量
     */
    protected var screenHeight = 0
    protected val screenVisibleRect = Rect()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the visible window while the keyboard is open, which is the height
        // change that onGlobalLayout measures.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(contentId())
        supportActionBar?.hide()
        //强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //添加Activity到堆栈
        AppManager.getInstance().addActivity(this)
        // Assigned before initViews and initDatas, so both can use mContext.
        mContext = this
        //初始化布局和数据
        initViews()
        initDatas()
    }

    /**
     * 软键盘变化
     */
    protected open fun onSoftInputChange() {}

    override fun showLoading() {
        DialogManager.showDialog(mContext)
    }

    override fun hideLoading() {
        DialogManager.disDialog()
    }

    override fun getRxStyle(): RxAppCompatActivity = this

    /**
     * 为子类提供当前页面数据的简单加载功能
     */
    open fun initDatas() {

    }

    /**
     * The layout must contain bar_left and bar_center. If it does not, the lookups return null and
     * these calls fail.
     */
    protected fun initTitle(title: String) {
        findViewById<ImageView>(R.id.bar_left).setOnClickListener {
            hideSoftKeyboard()
            finish()
        }
        findViewById<TextView>(R.id.bar_center).text = title
    }

    override fun onDestroy() {
        // The registration check lets activities that never subscribed to the event bus pass
        // through.
        getEventBus().apply { if (isRegistered(this@BaseActivity)) unregister(this@BaseActivity) }
        hideSoftKeyboard()
        super.onDestroy()
    }

    /**
     * 软键盘是否显示的回调
     */
    override fun onGlobalLayout() {
        screenHeight = resources.displayMetrics.heightPixels
        window.decorView.getWindowVisibleDisplayFrame(screenVisibleRect)
        // For example, with heightPixels 2000 and a visible frame from 0 to 1100, the difference
        // is 900, above 2000/4 = 500, so the keyboard counts as shown.
        val heightDifference = screenHeight - (screenVisibleRect.bottom - screenVisibleRect.top)
        if (heightDifference > screenHeight / 4) {//软键盘显示状态，回调后移除监听
            onSoftInputChange()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The listener is removed after the first detection, so a hide, or a later show,
                // is reported only if addGlobalListener is called again.
                window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                window.decorView.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    }

    /**
     * 添加全局监听
     */
    fun addGlobalListener() {
        // Each call adds this activity as a listener again, and onGlobalLayout removes it once the
        // keyboard is seen.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    abstract fun contentId(): Int

    /**
     * 初始化布局和点击事件或者其他
     */
    abstract fun initViews()
}
