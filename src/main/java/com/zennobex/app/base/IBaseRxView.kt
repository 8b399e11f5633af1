package com.zennobex.app.base

/**
 * View基类
 */
interface IBaseRxView {
    //返回类型需要为显示类
    fun getRxStyle(): Any
}
