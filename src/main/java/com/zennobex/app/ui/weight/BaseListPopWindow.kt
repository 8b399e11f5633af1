/*
 * Popup holding a vertical list in R.id.rvPopBaseList, configured through chainable setters. Every
 * setter first calls initRv, which finds the list once and installs a vertical LinearLayoutManager
 * and a SimpleBaseListAdapter as defaults.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.R
import com.zennobex.app.ui.adapter.SimpleBaseListAdapter

class BaseListPopWindow(private val mContext: Context, layoutId: Int = R.layout.pop_list_base)
   : BasePopWindow(mContext, layoutId) {
   private var recyclerView: RecyclerView? = null

   fun setRvLayoutManager(layout: RecyclerView.LayoutManager): BaseListPopWindow {
      initRv()
      recyclerView?.let {
         it.layoutManager = layout
      }
      return this
   }

   /**
    * Only fills the default adapter; after setRvAdapter has swapped in another adapter, the data
    * is ignored.
    */
   fun setRvDefaultAdapterData(mData: ArrayList<String>): BaseListPopWindow {
      initRv()
      val adapter = recyclerView?.adapter
      if (adapter is SimpleBaseListAdapter) {
         adapter.setNewData(mData)
      }
      return this
   }

   fun setRvAdapter(adapter: RecyclerView.Adapter<*>): BaseListPopWindow {
      initRv()
      recyclerView?.adapter = adapter
      return this
   }

   /**
    * Returns null until one of the setters has run initRv.
    */
   fun getRvAdapter() = recyclerView?.adapter

   private fun initRv() {
      if (recyclerView == null) {
         recyclerView = contentView.findViewById(R.id.rvPopBaseList)
         recyclerView?.let {
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = manager
         }
         recyclerView?.adapter = SimpleBaseListAdapter()
      }
   }
}
