/*
 * Each receive row shows the payment type, the amount formatted to two decimals, and an icon
 * picked by keyword matching on the type name. A null payType gives empty text and no icon.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.CheckBean
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getDrawableCompat

class ReportDayReceiveAdapter(data: ArrayList<CheckBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<CheckBean, MyBaseViewHolder>(R.layout.item_rv_report_receive, data) {

    override fun convert(helper: MyBaseViewHolder, item: CheckBean) {
        helper.setText(R.id.tvItemReceiveLeft, item.payType ?: "")
        helper.setText(R.id.tvItemReceiveRight, format2DecimalStr(item.amount))
        // Keywords are tested in this order, and the first match wins. A name containing both 美团
        // and 现金 gets icon_meituan. Because each check uses ?.contains == true, a null payType
        // fails every branch.
        val leftIcon = when {
            item.payType?.contains("饿了么") == true -> mContext.getDrawableCompat(R.drawable.icon_eleme)
            item.payType?.contains("美团") == true -> mContext.getDrawableCompat(R.drawable.icon_meituan)
            item.payType?.contains("微信") == true -> mContext.getDrawableCompat(R.drawable.icon_wechat)
            item.payType?.contains("支付宝") == true -> mContext.getDrawableCompat(R.drawable.icon_alipay)
            item.payType?.contains("现金") == true -> mContext.getDrawableCompat(R.drawable.icon_cash)
            item.payType?.contains("APP外卖") == true -> mContext.getDrawableCompat(R.drawable.icon_app_out)
            item.payType?.contains("APP扫码") == true -> mContext.getDrawableCompat(R.drawable.icon_app_code)
            item.payType?.contains("饮料券") == true -> mContext.getDrawableCompat(R.drawable.icon_app_beverage_voucher)
            item.payType?.contains("顺丰") == true -> mContext.getDrawableCompat(R.drawable.icon_app_sf)
            else -> null
        }
        // The flag is false when no keyword matched.
        helper.setGone(R.id.ivItemReceiveLeft, leftIcon != null)
        // Passing a null drawable clears an icon that a recycled row may still show from an
        // earlier bind.
        helper.setImageDrawable(R.id.ivItemReceiveLeft, leftIcon)
    }
}
