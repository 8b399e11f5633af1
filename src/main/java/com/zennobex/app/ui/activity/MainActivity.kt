/*
 * Hosts three tab fragments in flMain, switched by the bottom radio group. Exiting needs two back
 * presses within two seconds. Each fragment is created once in initViews and reused on every tab
 * switch. Because replace is used, only the selected fragment is attached at a time.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.fragment.MainFragment
import com.zennobex.app.ui.fragment.MessageFragment
import com.zennobex.app.ui.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.properties.Delegates

class MainActivity : BaseActivity() {

    /**
     * Delegates.notNull throws if any of these is read before initViews assigns it.
     */
    private var mainFragment by Delegates.notNull<MainFragment>()
    private var messageFragment by Delegates.notNull<MessageFragment>()
    private var mineFragment by Delegates.notNull<MineFragment>()
    /**
     * Starts at 1 ms, so the first press is always far more than 2000 ms later and shows the
     * toast.
     */
    private var backClick = 1L
    override fun initViews() {
        mainFragment = MainFragment()
        messageFragment = MessageFragment()
        mineFragment = MineFragment()
        // Shows the first tab at once, without waiting for a check change.
        supportFragmentManager.beginTransaction().replace(R.id.flMain, mainFragment).commit()
        rgMainBottom.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbMainMain -> {
                    supportFragmentManager.beginTransaction().replace(R.id.flMain, mainFragment).commit()
                }
                R.id.rbMainMine -> {
                    supportFragmentManager.beginTransaction().replace(R.id.flMain, mineFragment).commit()
                }
                R.id.rbMainMsg -> {
                    supportFragmentManager.beginTransaction().replace(R.id.flMain, messageFragment).commit()
                }
            }
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at t=10000 shows the toast and records 10000; a press at 11500 differs
        // by 1500 ≤ 2000 and exits; a press at 12500 instead differs by 2500, so it shows the
        // toast again and restarts the window.
        if ((currentTime - backClick) > 2*1000){
            backClick = currentTime
            showToast("再按一次退出...")
        } else {
            super.onBackPressed()
        }
    }

    override fun contentId(): Int = R.layout.activity_main
}
