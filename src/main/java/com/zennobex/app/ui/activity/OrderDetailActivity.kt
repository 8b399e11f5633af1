/*
 * Lets the user create or edit a purchase order with a type, an order date, an arrival date, an
 * amount and a grid of photos. When the intent carries an OrderItemBean, the screen fills its
 * fields from it and later sends an update; otherwise it starts a fresh bean with today's year,
 * month and day and sends an add request. Photos are OrderDetailImgMultiItemBean rows in mAdapter,
 * where a row with an empty url is the trailing add placeholder. On save, the inputs are checked,
 * copied into currentBean with the non-empty image keys, and sent to the server, and the screen
 * closes on success.
 */
package com.zennobex.app.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.AddOrderRequestBean
import com.zennobex.app.event.OrderDetail
import com.zennobex.app.event.OrderDetailImgMultiItemBean
import com.zennobex.app.event.OrderItemBean
import com.zennobex.app.extensions.currentDay
import com.zennobex.app.extensions.currentMonth
import com.zennobex.app.extensions.currentYear
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.setPoint
import com.zennobex.app.extensions.showImgPop
import com.zennobex.app.extensions.showSimpleSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.startSelectImage
import com.zennobex.app.extensions.yearMonthDaySelectPop
import com.zennobex.app.presenter.UpLoadImgPresenter
import com.zennobex.app.ui.adapter.OrderDetailImgAdapter
import com.zennobex.app.ui.weight.MyDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_order_detail.*

//新增/修改进货订单
class OrderDetailActivity : BaseActivity() {

    // Set only when the intent carries an order bean; saveDetail uses it to choose between the
    // update and add requests.
    private var isEdit = false //是否为编辑

    // The click listeners are attached before this is assigned, but they only run after initViews
    // has set it in either branch below.
    private lateinit var currentBean: OrderItemBean //当前订单数据

    private val mAdapter = OrderDetailImgAdapter()

    override fun contentId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initViews() {

        initTitle("订货详情")

        llDetailOrderType.setOnClickListener {

            // The type is stored as pos + 1, so the options map to 1 and 2; the save check rejects
            // any type of 0 or below as unchosen.
            showSimpleSelectPop(this, arrayListOf("大货", "小五金")) { pos, item ->
                currentBean.type = pos + 1
                currentBean.typeName = item
                tvDetailOrderType.text = item
            }
        }

        llDetailOrderTime.setOnClickListener {
            // The date text joins year, month and day with dashes and does not pad the parts; the
            // save handler sends this text unchanged.
            yearMonthDaySelectPop { year, month, day ->
                (year.toString() + "-" + month + "-" + day).also { tvDetailOrderTime.text = it }
            }.show()
        }

        llDetailArrivalTime.setOnClickListener {
            yearMonthDaySelectPop { year, month, day ->
                (year.toString() + "-" + month + "-" + day).also { tvDetailArrivalTime.text = it }
            }.show()
        }

        // Three columns wide.
        rvOrderDetailImg.layoutManager = GridLayoutManager(mContext, 3)
        mAdapter.bindToRecyclerView(rvOrderDetailImg)
        mAdapter.setIvLongClickListener(object : OrderDetailImgAdapter.OnItemLongClickListener {
            override fun onLongClick(position: Int): Boolean {
                val dialog = MyDialog(mContext)
                dialog.title("删除？")
                dialog.button("确定") {
                    deleteAdapterItem(position)
                }
                dialog.button("取消")
                dialog.show()

                return true
            }
        })

        // item点击
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.getItemViewType(position) == 1) {
                val list = mAdapter.data.filter { it.url.isNotEmpty() }.map { it.url }
                showImgPop(rvOrderDetailImg, list, position)
            } else {
                // Rows of any other type start image selection, and the picked image comes back
                // through onActivityResult.
                startSelectImage(1)
            }
        }

        //限制输入位数
        etDetailAmount.setPoint(2)

        // Edit mode depends only on the extra being present; a value of another type makes the
        // cast throw.
        val orderExtra = intent.getSerializableExtra("KEY_ORDER_ITEM_BEAN")
        if (orderExtra != null) {
            currentBean = orderExtra as OrderItemBean
            isEdit = true
        }

        if (isEdit) {
            //设置参数
            tvDetailOrderType.text = currentBean.typeName
            tvDetailOrderTime.text = currentBean.orderDate
            tvDetailArrivalTime.text = currentBean.arrivalDate
            etDetailAmount.setText(format2DecimalStr(currentBean.amount))

            updateImgAdapter()
        } else {

            val year = currentYear()
            val month = currentMonth() + 1
            val day = currentDay()

            currentBean = OrderItemBean(year = year, month = month, day = day)
            // A new order starts with the placeholder as its only row.
            mAdapter.setNewData(arrayListOf(OrderDetailImgMultiItemBean("")))
        }

        //保存数据
        btnSave.setOnClickListener {
            val expectOrderDate = tvDetailOrderTime.text.toString()
            val arrivalDateStr = tvDetailArrivalTime.text.toString()
            val amount = etDetailAmount.getDoubleValue()

            // The checks run in this order, and only the first failure shows a toast; nothing is
            // written to currentBean until all of them pass.
            when {
                expectOrderDate.isEmpty() -> {
                    showToast("请选择订货时间")
                }
                arrivalDateStr.isEmpty() -> {
                    showToast("请选择到货时间")
                }
                currentBean.type <= 0 -> {
                    showToast("请选择订货类型")
                }
                amount <= 0 -> {
                    showToast("请输入订货金额")
                }
                else -> {
                    currentBean.amount = amount
                    currentBean.orderDate = expectOrderDate
                    currentBean.arrivalDate = arrivalDateStr

                    // The list is built anew from the images shown on every save, so an edited order
                    // or a repeated tap does not send an image twice.
                    currentBean.orderDetailList = ArrayList()
                    // 跳过空的添加占位项
                    for (index in 0 until mAdapter.data.size) {
                        if (mAdapter.data[index].url.isNotEmpty()) {
                            currentBean.orderDetailList?.add(OrderDetail(imgKey = mAdapter.data[index].url))
                        }
                    }

                    saveDetail()
                }
            }
        }
    }


    /**
     * 删除
     */
    private fun deleteAdapterItem(position: Int) {
        // The adapter's list is changed in place, so the notifyDataSetChanged call below is
        // required for the grid to redraw.
        mAdapter.data.removeAt(position)

        if (mAdapter.data.size < 6) {

            // The placeholder is added back only if the last row holds an image. For example,
            // deleting one of six images leaves five, whose last has a url, so an add row is
            // appended.
            var lastUrl = mAdapter.data[mAdapter.data.size - 1].url

            if (lastUrl.isNullOrEmpty().not()) {
                mAdapter.data.add(OrderDetailImgMultiItemBean(""))
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * 更新列表
     */
    private fun updateImgAdapter() {
        val imgList = ArrayList<OrderDetailImgMultiItemBean>()
        currentBean.orderDetailList?.forEach {
            imgList.add(OrderDetailImgMultiItemBean(it.imgKey ?: ""))
        }

        // With six loaded images, no placeholder is added, so the grid offers no way to pick more.
        if (imgList.size < 6) {
            imgList.add(OrderDetailImgMultiItemBean(""))
        }

        mAdapter.setNewData(imgList)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected image is used, and its realPath is preferred over path when
        // present.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectedImages: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

            val realPath = if (selectedImages[0].realPath != null) {
                selectedImages[0].realPath
            } else {
                selectedImages[0].path
            }

            UpLoadImgPresenter.uploadImg(this, realPath, {
                // The uploaded key is inserted at the front so the placeholder stays last. With
                // five images plus the placeholder, the list grows to seven rows, and removing
                // index 6 drops the placeholder, leaving six images.
                mAdapter.addData(0, OrderDetailImgMultiItemBean(it))

                if (mAdapter.data.size > 6) {
                    mAdapter.data.removeAt(6)
                }
                mAdapter.notifyDataSetChanged()
            }, {
                showToast("上传图片失败")
            })
        }
    }

    /**
     * 保存
     */
    private fun saveDetail() {
        if (isEdit) {
            updateDetail()
        } else {
            addDetail()
        }
    }

    /**
     * 编辑
     */
    private fun updateDetail() {

        // The update sends the whole currentBean as JSON, including the id fields it came with.
        mApiService.updateOrder(currentBean.getRequestJson()).sendNetRequest(this, {
            showToast("保存成功")
            finish()
        })

    }

    /**
     * 新增
     */
    private fun addDetail() {

        // The add request carries only the type, amount, image list and both dates, and a null
        // image list is replaced with an empty one.
        val requestBean = AddOrderRequestBean(
                currentBean.type, currentBean.amount, currentBean.orderDetailList ?: ArrayList(),
                currentBean.orderDate, currentBean.arrivalDate
        )

        mApiService.addOrderGoodsWithDetail(requestBean.getRequestJson()).sendNetRequest(this, {
            showToast("保存成功")
            finish()
        })
    }


}
