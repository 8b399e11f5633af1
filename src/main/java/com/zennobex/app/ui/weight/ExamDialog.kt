/*
 * Shows a bottom dialog that holds a five-column grid of numbered exam items and a header with a
 * commit button, a score label and a result text. init binds the views and attaches
 * ExamItemAdapter. Callers then supply items through updateList and choose the header mode through
 * updateView or updateScore. setAdapterErrorShow sets the adapter's flag and redraws every cell,
 * so each cell's background follows its item's state.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ExamDetail
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.show
import com.chad.library.adapter.base.BaseQuickAdapter

class ExamDialog(context: Context) : BaseBottomInOutDialog(context, height = ViewGroup.LayoutParams.WRAP_CONTENT) {

    private lateinit var rvExamItemShow: RecyclerView
    private lateinit var tvTopCommit: TextView
    private lateinit var tvTopSource: TextView
    private lateinit var tvTopResult: TextView

    private lateinit var mAdapter: ExamItemAdapter

    //是否纯展示，默认true
    private var justShow: Boolean = true

    override fun layoutResId() = R.layout.dialog_exam_commit

    /**
     * Every lateinit field is assigned here, so the public methods below must run only after init.
     * Calling one earlier throws UninitializedPropertyAccessException.
     */
    override fun init(context: Context, rootView: View) {
        rvExamItemShow = rootView.findViewById(R.id.rvExamItemShow)
        tvTopCommit = rootView.findViewById(R.id.tvTopCommit)

        tvTopSource = rootView.findViewById(R.id.tvTopSource)
        tvTopResult = rootView.findViewById(R.id.tvTopResult)

        rvExamItemShow.layoutManager = GridLayoutManager(context, 5)
        mAdapter = ExamItemAdapter()
        mAdapter.bindToRecyclerView(rvExamItemShow)
    }

    fun setCommitClick(click: View.OnClickListener) {
        tvTopCommit.setOnClickListener(click)
    }

    fun updateList(mList: List<ExamDetail>) {
        mAdapter.setNewData(mList)
    }

    fun setItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        mAdapter.setOnItemClickListener(listener)
    }

    /**
     * Only the commit button and the score label swap places. tvTopResult keeps its visibility in
     * both modes.
     */
    fun updateView(justShow: Boolean) {
        this.justShow = justShow

        if (justShow) {
            tvTopSource.gone()
            tvTopCommit.show()
        } else {
            tvTopSource.show()
            tvTopCommit.gone()
        }
    }

    /**
     * This calls updateView(false) first, so setting a score always hides the commit button. For
     * example, a score of 85 shows 分数：85.
     */
    fun updateScore(score: Int) {
        updateView(false)
        tvTopSource.text = "分数：$score"
    }

    fun updateResultCount(result: String) {
        tvTopResult.text = result
    }

    fun setAdapterErrorShow(isErrorShow: Boolean) {
        mAdapter.isErrorShow = isErrorShow
        // Changing isErrorShow alone does not rebind visible rows. The full refresh makes convert
        // run again for each one.
        mAdapter.notifyDataSetChanged()
    }

    class ExamItemAdapter(mList: MutableList<ExamDetail> = mutableListOf()) :
        MyBaseRecyclerAdapterHelper<ExamDetail, MyBaseViewHolder>(
            R.layout.item_exam_dialog_result,
            mList
        ) {

        var isErrorShow: Boolean = false

        override fun convert(helper: MyBaseViewHolder, item: ExamDetail) {
            // When the flag is set, state 1 gets the black circle and any other state value gets
            // the red one. When it is unset, every cell is black.
            if (isErrorShow) {
                helper.setBackgroundRes(
                    R.id.tvItemNum,
                    if (item.state == 1) R.drawable.shape_stock_circle_black else R.drawable.shape_stock_circle_red
                )
            } else {
                helper.setBackgroundRes(
                    R.id.tvItemNum,
                    R.drawable.shape_stock_circle_black
                )
            }
            helper.setText(R.id.tvItemNum, item.num.toString())
        }
    }
}
