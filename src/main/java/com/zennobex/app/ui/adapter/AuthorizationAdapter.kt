package com.zennobex.app.ui.adapter

import android.widget.Switch
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.EmployeeBean

class AuthorizationAdapter(data: ArrayList<EmployeeBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<EmployeeBean, MyBaseViewHolder>(R.layout.item_rv_authorization,data) {
    /**
     * Defaults to a no-op so switches work before a listener is set.
     */
    private var checkListener: (Int, Boolean) -> Unit = { _, _ -> }
    fun setOnCheckedChangeListener(body: (Int, Boolean) -> Unit) {
        checkListener = body
    }
    override fun convert(helper: MyBaseViewHolder, item: EmployeeBean) {
        helper.apply {
            setText(R.id.tvNameAuth, item.name)
            setCircleImageUrl(R.id.ivHeaderAuth, "http://img.sample-host.example/${item.imgKey}", R.drawable.icon_header_default)
            getView<Switch>(R.id.switchAuth).run {
                // The previous listener is removed before the checked state is set, so rebinding a
                // recycled row does not report a change the user never made.
                setOnCheckedChangeListener(null)
                isChecked = item.permissions.contains("assgin")
                setOnCheckedChangeListener { _, isChecked ->
                    checkListener.invoke(adapterPosition, isChecked)
                }
            }
        }
    }
}
