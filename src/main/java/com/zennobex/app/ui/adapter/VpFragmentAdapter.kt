/*
 * Feeds a fixed list of fragments to a ViewPager2. The page count is the list size, and each
 * position returns the instance already stored at that index.
 */
package com.zennobex.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class VpFragmentAdapter(fragmentActivity: FragmentActivity, private val mList:List<Fragment> = arrayListOf()) :
    FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
