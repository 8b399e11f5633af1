package com.zennobex.app.ui.fragment

import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment

/**
 * 首页 tab of MainActivity.
 */
class MainFragment : BaseFragment() {

    override fun getCurrentView_2() = R.layout.fragment_main

    override fun initViews() {
        initTitle("首页")
    }

    override fun initDatas() {
    }
}
