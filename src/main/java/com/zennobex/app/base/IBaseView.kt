package com.zennobex.app.base

/**
 * View基类
 */
interface IBaseView : IBaseRxView {

    /**
     * 显示loading
     */
    fun showLoading()

    /**
     * 隐藏loading
     */
    fun hideLoading()

}
