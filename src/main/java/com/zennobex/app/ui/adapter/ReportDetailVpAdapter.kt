/*
 * Serves a fixed list of fragments to a pager, pairing each position with an optional title. The
 * FragmentManager defaults to the activity's support manager, but another manager can be passed
 * in.
 */
package com.zennobex.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ReportDetailVpAdapter(private var mContext: FragmentActivity,
                            private var mList: ArrayList<Fragment>, private var mTitleList: ArrayList<String> = ArrayList(),
                            manager: FragmentManager = mContext.supportFragmentManager) :
        FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // There may be fewer titles than fragments. For example, three fragments with two titles
        // give "" at position 2.
        return if (position >= mTitleList.size) "" else mTitleList[position]
    }
}
