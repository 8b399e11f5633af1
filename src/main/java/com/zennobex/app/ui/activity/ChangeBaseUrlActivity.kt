/*
 * Lists the server base URLs kept in CommonData and lets the user switch between them. Tapping an
 * entry makes it the active URL, resets the network API service and closes the screen.
 * Long-pressing an entry asks for confirmation and then deletes it, and the title-bar button opens
 * InputDialog to add a new one. After each change the list is written back to CommonData and
 * passed to the adapter again.
 */
package com.zennobex.app.ui.activity

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.extensions.hideKeyboard
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.showKeyboard
import com.zennobex.app.extensions.value
import com.zennobex.app.net.RequestUtils
import com.zennobex.app.ui.adapter.ChangeUrlAdapter
import com.zennobex.app.ui.weight.MyDialog
import kotlinx.android.synthetic.main.activity_change_base_url.*
import kotlinx.android.synthetic.main.include_title_bar.*

class ChangeBaseUrlActivity: BaseActivity() {
    private val mAdapter by lazy { ChangeUrlAdapter() }
    override fun contentId(): Int {
        return R.layout.activity_change_base_url
    }

    override fun initViews() {
        initTitle("切换服务器地址")
        bar_tv_right.text = "添加地址"
        bar_tv_right.setOnClickListener { addUrl() }

        rvChangeUrl.initLinearLayouManger()
        mAdapter.bindToRecyclerView(rvChangeUrl)
        val list = CommonData.baseUrlList
        // Fall back to the default servers when none are stored
        if (list.isEmpty()) {
            list.add("http://203.0.113.10:9081/")
            list.add("http://api.example/")
        }
        // Assigning the list back stores the seeded defaults too, so later reads of baseUrlList
        // include them.
        CommonData.baseUrlList = list
        mAdapter.setNewData(list)

        mAdapter.setOnItemClickListener { _, _, position ->
            val url = mAdapter.data[position]
            // The new URL is stored before the API service is reset, so the reset comes after the
            // selection has changed.
            CommonData.setBaseUrl(url)
            RequestUtils.resetNetApiService()
            finish()
        }

        mAdapter.setOnItemLongClickListener{_,_,position ->
            MyDialog(mContext).apply {
                title("删除 ${mAdapter.data[position]} ？")
                button("确定"){
                    // Removal goes by value, not position, so only the first matching entry is
                    // removed.
                    removeUrl(mAdapter.data[position])
                }
                button("取消")
                show()
            }
            // Returning true consumes the long press, so the item click handler does not also run.
            true
        }

    }


    private fun removeUrl(url: String){
        val list = CommonData.baseUrlList
        // If the URL is not in the list, nothing is written and the adapter is not refreshed.
        if(list.contains(url)) {
            list.remove(url)
            CommonData.baseUrlList = list
            mAdapter.setNewData(list)
        }
    }

    private fun addUrl(){
        InputDialog(mContext) {
            CommonData.addBaseUrl(it)
            // The adapter is refreshed from CommonData after the add, so it shows the list as
            // CommonData now holds it.
            mAdapter.setNewData(CommonData.baseUrlList)
        }.show()
    }

    // Calls body with the typed text only when the text is non-empty.
    class InputDialog(context: Context,private val body: (url: String) -> Unit) : Dialog(context) {
        private lateinit var etDialog: EditText
        init {
            val view = this.layoutInflater.inflate(R.layout.dialog_simple_input, null)
            val btnDialog = view.findViewById<Button>(R.id.btnDialog)
            etDialog = view.findViewById(R.id.etDialog)
            btnDialog.setOnClickListener {
                // Empty input leaves the dialog open and does not call body.
                if(etDialog.value.isNotEmpty()) {
                    it.hideKeyboard()
                    dismiss()
                    body(etDialog.value)
                }
            }
            setContentView(view)
            setCancelable(true)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            val lp = window?.attributes
            // Integer division happens first, so a 1000-pixel-wide screen gives 1000 / 3 = 333,
            // then × 2 = 666.
            lp?.width = context.resources.displayMetrics.widthPixels / 3 * 2
            window?.attributes = lp
            window?.setBackgroundDrawable(null)
        }

        override fun show() {
            super.show()
            // Focus and keyboard are requested after super.show(), once the dialog is on screen.
            etDialog.requestFocus()
            etDialog.showKeyboard()
        }
    }

}
