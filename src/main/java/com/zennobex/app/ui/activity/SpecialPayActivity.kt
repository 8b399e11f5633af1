/*
 * Records a single special expenditure, either a cost item (type 0) or a fee item (type 1), and
 * adds, updates or deletes it through the API service. initViews builds two chip groups from fixed
 * name lists, where a tap sets the type, highlights the chip through onSelectProduct and fills or
 * clears the inputs. A SpecPayResBean in the intent switches the screen to edit mode through
 * initViewByData; otherwise the report id, work type and date come from intent extras. The commit
 * button validates with check and then calls commit or update, and every successful add, update or
 * delete posts RefreshDailyDatas and finishes. A receipt picked with PictureSelector is uploaded
 * in onActivityResult, and the returned key in imgKey goes into the add and update requests.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.AddSpecialPayRequestBean
import com.zennobex.app.event.CostShowBean
import com.zennobex.app.event.RefreshDailyDatas
import com.zennobex.app.event.SpecPayResBean
import com.zennobex.app.event.UpdateSpecialCostReqBean
import com.zennobex.app.extensions.getColorCompat
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.getValue
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showImgPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.startSelectImage
import com.zennobex.app.presenter.UpLoadImgPresenter
import com.zennobex.app.ui.weight.FlowLayout
import com.zennobex.app.ui.weight.SelectImgPop
import com.zennobex.app.utils.Arith
import com.zennobex.app.utils.DateUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_special_pay.*
import kotlinx.android.synthetic.main.include_title_bar.*

/**
 * "特别支出"页面 - 记录特别成本与特别费用
 */
class SpecialPayActivity : BaseActivity(), TextWatcher {
    // Starts true and is set false only by initViewByData; it decides between commit and update
    // and whether the intent extras are read.
    private var isAddType = true
    private var reportId = 0
    private var year = 0
    private var month = 0
    private var day = 0
    private var workType = ""

    // Name of the chip last selected; update sends it as the item name.
    private var selectedContent = ""

    // A price of 0.0 means no preset, so tapping that chip leaves the price field empty; the last
    // entry is the fallback chip for names not in the list.
    private var costList = arrayListOf<CostShowBean>(
        CostShowBean("奶霜", 480.0),
        CostShowBean("鲜奶", 141.6),
        CostShowBean("抹茶粉", 2700.0),
        CostShowBean("金桔", 3.5),
        CostShowBean("柠檬", 5.0),
        CostShowBean("布丁", 165.0),
        CostShowBean("冰淇淋", 120.0),
        CostShowBean("其他", 0.0)
    )

    // Fee names carry no preset price; the last entry is the fallback chip, as in costList.
    private var outLayList = arrayListOf<String>("水费", "电费", "电话费", "物业", "转让费", "其他")

    override fun initViews() {
        initTitle("特别支出")

        val spendingBean: SpecPayResBean? = intent.getSerializableExtra("KEY_SPECIAL_COST_BEAN") as SpecPayResBean?

        flSpecialCost.run {
            // Tapping "鲜奶" sets type 0 and fills the price with "141.6", while "其他" (0.0) clears
            // it; names are unique, so the filter yields one match.
            setFlowLayout(costList.map { it.name }) { view, item ->
                mSpecialSelectedType = 0
                tvSpecialType.text = "特别成本"
                onSelectProduct(item, view)
                val price = costList.filter { it.name == item }
                etSpecialPrice.setText(if (price[0].price > 0) "${price[0].price}" else "")
            }
        }

        flSpecialOutLay.run {
            // Fees have no preset values, so price, quantity and amount are all cleared.
            setFlowLayout(outLayList) { view, item ->
                mSpecialSelectedType = 1
                tvSpecialType.text = "特别费用"
                onSelectProduct(item, view)
                etSpecialPrice.setText("")
                etSpecialNum.setText("")
                tvSpecialAmount.text = ""
            }
        }

        // With no uploaded key the image picker opens at once; otherwise a popup offers picking
        // again or previewing the current receipt.
        tvSpecialReceipt.setOnClickListener {
            if (imgKey.isEmpty()) {
                startSelectImage(1)
            } else {
                SelectImgPop(this, {
                    startSelectImage(1)
                }, {
                    mContext.showImgPop(imgKey, tvSpecialReceipt)
                }).showBottom(tvSpecialReceipt)
            }
        }

        spendingBean?.run {
            initViewByData(this)
        }

        btnSpecialCommit.setOnClickListener {
            if (check()) {
                if (isAddType) {
                    commit()
                } else {
                    update()
                }
            } else {
                showToast("请输入正确的信息")
            }
        }

        // Must run after initViewByData, which clears isAddType in edit mode, so an edit keeps the
        // loaded report's own ids and date.
        if (isAddType) {
            reportId = intent.getIntExtra("KEY_REPORT_ID", 0)
            workType = intent.getStringExtra("KEY_REPORT_DAILY_WORKTYPE") ?: ""
            year = intent.getIntExtra("KEY_YEAR", 0)
            month = intent.getIntExtra("KEY_MONTH", 0)
            day = intent.getIntExtra("KEY_DAY", 0)
        }

        // Added last, so the setText calls in initViewByData do not recompute the amount and the
        // loaded amount is shown unchanged.
        etSpecialNum.addTextChangedListener(this)
        etSpecialPrice.addTextChangedListener(this)
    }

    private var updateBean: SpecPayResBean? = null
    // A name missing from the chip list falls back to the last chip, so a loaded cost named "牛奶"
    // highlights "其他" while the name field and selectedContent still hold "牛奶".
    private fun initViewByData(data: SpecPayResBean) {
        isAddType = false
        updateBean = data
        bar_tv_right.text = "删除"
        bar_tv_right.setOnClickListener {
            delSpec()
        }

        if (data.type == 0) {
            mSpecialSelectedType = 0
            tvSpecialType.text = "特别成本"
            val index = costList.map { it.name }.indexOf(data.name).run {
                if (this < 0) costList.size - 1 else this
            }

            onSelectProduct(data.name, flSpecialCost.getTextView(index))

        } else {
            mSpecialSelectedType = 1
            tvSpecialType.text = "特别费用"
            val index = outLayList.indexOf(data.name).run {
                if (this < 0) outLayList.size - 1 else this
            }

            onSelectProduct(data.name, flSpecialOutLay.getTextView(index))
        }


        etSpecialPrice.setText("${data.price}")
        etSpecialNum.setText("${data.num}")
        etSpecialMark.setText("${data.remark}")
        tvSpecialAmount.text = "${data.amount}"
        imgKey = data.imgKey ?: ""
        if (imgKey.isEmpty())
            tvSpecialReceipt.text = "上传收据"
        else
            tvSpecialReceipt.text = "已有收据"
    }


    private fun onSelectProduct(item: String, tv: TextView) {
        // Tapping the chip that is already selected (highlighted) does nothing; "其他" of the other
        // group has the same name but is not highlighted, so it is selected.
        if (selectedContent == item && tv.currentTextColor == Color.WHITE) return
        (costList.map { it.name } as ArrayList<String>).run {
            initItem(this, flSpecialCost)
        }
        outLayList.run {
            initItem(this, flSpecialOutLay)
        }

        // The previous highlight in either group has been reset above, so only this chip shows as
        // selected.
        tv.run {
            setBackgroundResource(R.drawable.shape_corner_gray_blue)
            setTextColor(Color.WHITE)
        }

        selectedContent = item
        tvSpecialName.setText(selectedContent)
    }

    // Maps selectedContent to a child index, so chip order in the FlowLayout must match the list
    // order; "其他" appears in both lists and is reset in both groups.
    private fun initItem(data: ArrayList<String>, flLayout: FlowLayout) {
        if (data.contains(selectedContent)) {
            flLayout.getChildAt(data.indexOf(selectedContent)).run {
                if (this is TextView) {
                    setBackgroundResource(R.drawable.shape_corner_gray)
                    setTextColor(getColorCompat(R.color.color_999))
                }
            }
        }
    }

    // Relies on check having passed, so the parses succeed; the amount is num × price through
    // Arith.mul, e.g. 3 × 141.6 = 424.8, and costDate fills both date fields.
    private fun commit() {
        val name: String = tvSpecialName.text.toString()
        val remark: String = etSpecialMark.getValue()
        val num: Int = etSpecialNum.getValue().toInt()
        val price: Double = etSpecialPrice.getValue().toDouble()
        val shopId = CommonData.getShopId()

        val timeStamp: Long = System.currentTimeMillis()
        val costDate = DateUtils.getYearMonthDayTimeStr(year, month, day)
        val amount = Arith.mul(num.toDouble(), price)
        val data = AddSpecialPayRequestBean(year, month, day, timeStamp, shopId, costDate, costDate, workType, reportId,
                name, num, price, amount, remark, mSpecialSelectedType, imgKey)

        mApiService.addSpecialCost(getRequestJson(data)).sendNetRequest(this) {
            showToast("添加成功")
            postEvent(RefreshDailyDatas())
            finish()
        }

    }

    // Ids, dates, creator and timestamp come from the loaded bean, and only name, type, values and
    // imgKey are replaced; with no loaded bean nothing is sent.
    private fun update() {
        val remark: String = etSpecialMark.getValue()
        val num: Int = etSpecialNum.getValue().toInt()
        val price: Double = etSpecialPrice.getValue().toDouble()

        val amount = Arith.mul(num.toDouble(), price)
        updateBean?.run {

            val bean = UpdateSpecialCostReqBean(amount, costDate, createDate, createUser, dailyReportId, day,
                    id, month, selectedContent, num, price, remark, shopId, mSpecialSelectedType, year,
                    this@SpecialPayActivity.imgKey, timestamp)
            mApiService.updateSpecialCost(getRequestJson(bean))
                    .sendNetRequest(this@SpecialPayActivity) {
                        showToast("更新成功")
                        finish()
                        postEvent(RefreshDailyDatas())
                    }

        }

    }

    // Deletes by the loaded record's id and timestamp; only edit mode installs the title-bar
    // button that calls it.
    private fun delSpec() {
        updateBean?.run {


            mApiService.delSpecial(id.toLong(), timestamp)
                    .sendNetRequest(this@SpecialPayActivity) {
                        showToast("删除成功")
                        finish()
                        postEvent(RefreshDailyDatas())
                    }

        }
    }

    // Both inputs share this listener, so the amount is recomputed on either edit, e.g. quantity
    // "2" and price "5.0" give 10.0; nothing changes while the quantity is empty.
    override fun afterTextChanged(s: Editable?) {
        val num: Int = etSpecialNum.getValue().length
        if (num > 0) {
            // A price being typed may be a lone "." for now, which is no number yet.
            val price = etSpecialPrice.getValue().toDoubleOrNull()
            if (price != null) {
                tvSpecialAmount.text = "${Arith.mul(etSpecialNum.getValue().toDouble(), price)}"
            }
        }
    }

    // Requires a name, a price that parses above zero and a quantity above zero; a price of "."
    // parses to null, becomes 0.0 and fails.
    private fun check(): Boolean {
        val name: Int = tvSpecialName.text.toString().length
        if (name <= 0) return false
        val price: Int = etSpecialPrice.getValue().length
        if (price <= 0) return false

        if ((etSpecialPrice.getValue().toDoubleOrNull() ?: 0.0) <= 0) return false

        val num: Int = etSpecialNum.getValue().length
        if (num <= 0) return false
        val count = etSpecialNum.getValue().toInt()
        if (count <= 0) return false
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun contentId(): Int {
        return R.layout.activity_special_pay
    }

    // Sent as the record type in add and update requests.
    private var mSpecialSelectedType = 0 // COST = 0;FEE = 1;
    // An empty key means no receipt is attached.
    var imgKey = ""
    // Only the first picked file is used, and its real path is preferred over the plain path; a
    // failed upload is just logged and leaves imgKey as it was.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // 图片或视频或音频地址
            val path: String = if (selectList[0].realPath != null)
                selectList[0].realPath
            else
                selectList[0].path

            UpLoadImgPresenter.uploadImg(this, path, {
                imgKey = it
                tvSpecialReceipt.text = "已有收据"
            }, {
                Log.e("MineFragment", "uploadImage fail")
            })

        }
    }


}
