/*
 * Binds support applicants into item_rv_personnel rows with an avatar, the name with its mapped
 * level, and the phone number. The status field puts every row in one of two modes: in call mode a
 * call icon is shown; otherwise a selection icon shows the item's isSelected flag.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.PERSONNAL_LIST_STATUS
import com.zennobex.app.event.SupportApplyInfoBean
import com.zennobex.app.extensions.mapUserLevel

class SupportPersonnelAdapter(
    var status: PERSONNAL_LIST_STATUS = PERSONNAL_LIST_STATUS.STATUS_NORMAL,
    data: ArrayList<SupportApplyInfoBean> = arrayListOf()
) :
    MyBaseRecyclerAdapterHelper<SupportApplyInfoBean, MyBaseViewHolder>(R.layout.item_rv_personnel, data) {
    override fun convert(helper: MyBaseViewHolder, item: SupportApplyInfoBean) {
        // The call icon and the selection icon below always take opposite visibility, so each row
        // shows exactly one of them.
        helper.setVisible(R.id.ivPersonnelCall, callStatus)

        helper.setCircleImageUrl(
            R.id.ivPersonnelHeader,
            "http://img.example/${item.emp?.imgKey}",
            R.drawable.icon_header_default
        )
        helper.setText(
            R.id.tvPersonnelNamePosition,
            "${item.emp?.name}(${mapUserLevel[item.emp?.level]})"
        )
        helper.setText(R.id.tvPersonnelPhone, item.emp?.mobile)

        helper.setVisible(R.id.ivPersonnelSelected, !callStatus)
        helper.setImageResource(
            R.id.ivPersonnelSelected,
            if (item.isSelected) R.drawable.icon_selected_yes else
                R.drawable.icon_selected_no
        )
    }

    /**
     * Recomputed from status on each bind, so a change to status reaches a row only when that row
     * is rebound.
     */
    private val callStatus get() = status == PERSONNAL_LIST_STATUS.STATUS_CALL
}
