/*
 * Feeds a ViewPager one zoomable PhotoView per entry of urlList, loading each image with Glide
 * from a fixed base address plus that entry. The page view itself serves as the page key, which
 * isViewFromObject compares and destroyItem removes. An optional listener reports taps by page
 * index.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zennobex.app.ui.weight.photoview.PhotoView
import com.bumptech.glide.Glide

/**
 * PhotoPop的ViewPager
 * @param mContext 上下文
 * @param urlList 图片路径
 */
class PhotoPageAdapter(private val mContext: Context, private val urlList: List<String>) :
    PagerAdapter() {
    private var listener: OnItemClickListener? = null

    /**
     * 设置item点击事件
     * @param listener item点击监听
     */
    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Comparing the view with the key works because instantiateItem returns the very view it
        // adds.
        return view == obj
    }

    override fun getCount(): Int {
        return urlList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(mContext)
        photoView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(photoView).load("http://img.site.example/" + urlList[position])
            .into(photoView)
        // The listener is read when each page is created, so pages built before
        // setItemClickListener get no tap handler.
        val listener = this.listener
        if (listener != null) {
            photoView.setOnClickListener {
                listener.onClick(position)
            }
        }
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is PhotoView) {
            container.removeView(obj)
        }
    }

    /**
     * PhotoPop的item点击监听
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }

}
