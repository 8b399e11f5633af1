package com.zennobex.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ReserveFundDetail
import com.zennobex.app.extensions.bigMul

class ReportReserveFundAdapter(data: ArrayList<ReserveFundDetail> = arrayListOf()) :
        MyBaseRecyclerAdapterHelper<ReserveFundDetail, MyBaseViewHolder>(R.layout.item_rv_report_reserve, data) {

    override fun convert(helper: MyBaseViewHolder, item: ReserveFundDetail) {
        // The title shows the name followed by the two fields multiplied through bigMul.
        helper.setText(R.id.tvItemTitle, "${item.ioname}：${bigMul(item.iokind, item.price)}")
        // A null or empty image key clears the image view, so a recycled row does not keep the
        // previous row's picture.
        val imgUrl = item.imgUrl
        if (imgUrl.isNullOrEmpty()) helper.getView<ImageView>(R.id.ivItemRight).let { Glide.with(it).clear(it) }
        else helper.setImageUrl(R.id.ivItemRight, "http://img.shop.example/$imgUrl")
        helper.addOnClickListener(R.id.ivItemRight)
    }
}
