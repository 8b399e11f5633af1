/*
 * Presenter base that holds its view through a SoftReference set by attachView. View lookups
 * return null once detachView clears it or the view is collected.
 */
package com.zennobex.app.base

import android.os.Handler
import android.os.Looper
import java.lang.ref.Reference
import java.lang.ref.SoftReference

/**
 * Presenter基类
 */
open class BasePresenter<T : IBaseView> {
    private var mViewRef: Reference<T>? = null

    protected fun getMView(): T? = mViewRef?.get()

    protected fun getMActivityRef(): T? = mViewRef?.get()

    fun attachView(view: T) {
        mViewRef = SoftReference(view)
    }

    open fun detachView() {
        // Clears the referent but keeps the reference object, and a later attachView replaces it.
        mViewRef?.clear()
    }

    /**
     * 获取当前View
     */
    fun getIView() = getMView() as IBaseView?

    fun runOnMainThread(body: () -> Unit) {
        Handler(Looper.getMainLooper()).post { body() }
    }
}
