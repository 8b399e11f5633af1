package com.zennobex.app.presenter

import android.util.Log
import com.zennobex.app.base.IBaseView
import com.zennobex.app.common.CommonData
import com.zennobex.app.extensions.getMApiService
import com.zennobex.app.extensions.sendNetRequest
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.File

/**
 * 七牛图片上传: fetches an upload token from the server, then uploads the file to the upload host
 * of the same base-URL setting. onSuccess gets the stored key.
 */
object UpLoadImgPresenter {

    fun uploadImg(view: IBaseView, path: String, onSuccess: (String) -> Unit, onFail: () -> Unit) {
        // Both a failed token request and a failed upload end in onFail.
        getMApiService().getQiniuToken().sendNetRequest(view, {
            upload(path, it.data, onSuccess, onFail)
        }, {
            Log.e("UpLoadImgPresenter", "getQiniuToken fail: $it")
            onFail()
        })
    }

    private fun upload(path: String, token: String, onSuccess: (String) -> Unit, onFail: () -> Unit) {
        // toHttpUrl throws on a malformed base URL. port is always filled in: 80 or 443 when the
        // URL names none.
        val baseUrl = CommonData.getBaseUrl().toHttpUrl()
        val config = Configuration.Builder()
            .zone(FixedZone(arrayOf("${baseUrl.host}:${baseUrl.port}")))
            .useHttps(false)
            .build()
        // The millisecond prefix keeps two uploads of the same file name apart, e.g.
        // "<millis>_a.jpg".
        val key = "${System.currentTimeMillis()}_${File(path).name}"
        // The completion handler runs on the main looper.
        UploadManager(config).put(path, key, token, { resKey, info, _ ->
            if (info.isOK) {
                // resKey comes from the upload response, not from the key built above.
                onSuccess(resKey)
            } else {
                Log.e("UpLoadImgPresenter", "upload fail: $info")
                onFail()
            }
        }, null)
    }
}
