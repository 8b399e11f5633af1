/*
 * Shows a list of images in a paging popup. init wires a PhotoPageAdapter into the layout's
 * ViewPager, and chained setters pick the starting page and whether tapping a photo closes the
 * popup. showMatchParent then displays it at full size.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.zennobex.app.R
import com.orhanobut.logger.Logger

/**
 * PhotoView图片预览PopWindow
 * @param mContext 上下文
 * @param urlList 图片路径
 */
class PhotoPopWindow(mContext: Context,urlList: List<String>) :
    BasePopWindow(mContext, R.layout.pop_img_photoview) {
    private val vpPhotoPop: ViewPager
    private val mPagerAdapter: PhotoPageAdapter

    /**
     * 设置点击事件是否消失
     * @param isDismiss true设置消失 false设置不消失
     */
    fun clickPhotoDis(isDismiss: Boolean): PhotoPopWindow {
        // With false nothing is registered, so any listener set earlier stays in place.
        if (isDismiss) {
            mPagerAdapter.setItemClickListener(object : PhotoPageAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    dismiss()
                }
            })
        }
        return this
    }

    /**
     * 设置ViewPager位置
     * @param position 位置
     */
    fun setCurrentPosition(position: Int): PhotoPopWindow {
        // ViewPager clamps a position outside zero to count minus one into that range.
        vpPhotoPop.currentItem = position
        return this
    }

    /**
     * 全屏显示
     * @param view 显示父布局
     */
    fun showMatchParent(view: View) {
        this.isClippingEnabled = false
        isShowMask(false)
        setSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        showLocation(view)
    }

    init {
        Logger.e("PhotoPopWindow-->init")
        // Both fields have no initializer and are assigned only here in the constructor, so the
        // setters always find them set.
        vpPhotoPop = getView<ViewPager>(R.id.vpPhotoPop)
        mPagerAdapter = PhotoPageAdapter(mContext, urlList)
        vpPhotoPop.adapter = mPagerAdapter
    }
}
