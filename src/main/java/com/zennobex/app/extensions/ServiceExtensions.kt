/*
 * Runs RxJava network Observables with a fixed threading and lifecycle setup. checkThreadNormal
 * subscribes on the IO scheduler and delivers on the main thread. sendNetRequest adds a lifecycle
 * binding from the view's Rx host, drives the view's loading indicator, and splits each response
 * by its status flag into the success or error callback. An HTTP 401 failure finishes the
 * activities tracked by AppManager and opens LoginActivity. The shorter overloads and
 * sendRequestWithoutError forward to sendNetRequest with fixed arguments.
 */
package com.zennobex.app.extensions

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.base.IBaseView
import com.zennobex.app.event.BaseResBean
import com.zennobex.app.net.APIService
import com.zennobex.app.net.RequestUtils
import com.zennobex.app.ui.activity.LoginActivity
import com.zennobex.app.utils.AppManager
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

fun getMApiService(): APIService {
    return RequestUtils.getApiService()
}

fun <T : BaseResBean, K : IBaseView> Observable<T>.sendNetRequest(
    baseView: K,
    onSuccess: (t: T) -> Unit,
    onError: (msg: String) -> Unit = {
        showToast(it)
    },
    isShowLoading: Boolean = true
) {
    // Bind the request to the lifecycle of the hosting activity or fragment
    val isLive: LifecycleTransformer<T> = when (baseView.getRxStyle()) {
        is BaseActivity -> (baseView.getRxStyle() as RxAppCompatActivity).bindToLifecycle<T>()
        else -> (baseView.getRxStyle() as RxFragment).bindToLifecycle<T>()
    }
    // Threading is set before the lifecycle transformer. The subscription is therefore disposed
    // when the bound activity or fragment reaches its matching lifecycle event, and no callbacks
    // reach the view after that.
    this.checkThreadNormal().compose(isLive).subscribe(object : Observer<T> {
        override fun onComplete() {
            if (isShowLoading) {
                baseView.hideLoading()
            }
        }

        override fun onSubscribe(d: Disposable) {
            if (isShowLoading) {
                // onSubscribe runs on whichever thread calls subscribe, so showing the loading
                // view is posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    baseView.showLoading()
                }
            }
        }

        // The loading view is hidden as soon as a value arrives, before the callbacks run, and
        // hidden again in onComplete.
        override fun onNext(t: T?) {
            if (isShowLoading) {
                baseView.hideLoading()
            }
            if (t != null) {
                // A non-null body with status false counts as a failure. Its msg goes to onError,
                // which by default shows it as a toast.
                if (t.status) {
                    onSuccess(t)
                } else {
                    onError(t.msg)
                }
            } else {
                showToast("网络请求错误！请重试")
            }
        }

        override fun onError(error: Throwable) {
            if (isShowLoading) {
                baseView.hideLoading()
            }
            // The error callback always runs first, with an empty string when the throwable has no
            // message, before the 401 check below.
            onError(error.message ?: "")
            (error as java.lang.Throwable).printStackTrace()
            try {
                // An error that is not an HttpException, such as a timeout, fails this cast. The
                // catch below then shows a generic toast as well, after onError has already run.
                if ((error as HttpException).code() == 401) {
                    showToast("登陆过期，请重新登陆")
                    AppManager.getInstance().finishAllActivity()
                    val intent = Intent()
                    // The intent is started from the application context after the activities are
                    // finished, so it needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setClass(mAppContext, LoginActivity::class.java)
                    mAppContext.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络请求错误！请重试")
            }
        }
    })
}

/**
 * The form with the success callback last, for a trailing lambda.
 */
fun <T : BaseResBean, K : IBaseView> Observable<T>.sendNetRequest(baseView: K, onSuccess: (t: T) -> Unit) =
    sendNetRequest(baseView, onSuccess, isShowLoading = true)

fun <T : BaseResBean, K : IBaseView> Observable<T>.sendRequestWithoutError(
    baseView: K,
    onSuccess: (t: T) -> Unit,
    isShowLoading: Boolean
) {
    // The empty error callback hides status-false messages. Thrown non-HTTP errors still show the
    // generic toast from sendNetRequest.
    this.sendNetRequest(baseView, onSuccess, {}, isShowLoading)
}

fun runOnMainThread(body: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        body()
    }

}

fun <T> Observable<T>.checkThreadNormal(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Both subscribing and delivery happen on the main thread, so any blocking work in the source runs
 * there too.
 */
fun <T> Observable<T>.checkThreadAllMain(): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
}
