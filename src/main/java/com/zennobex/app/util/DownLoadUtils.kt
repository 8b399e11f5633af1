/*
 * Fetches a URL through the shared OkHttp client, either streaming the body into a file or
 * buffering all of it into an in-memory InputStream. Both functions wrap the blocking call in an
 * Observable that runs on the io scheduler and delivers to the Android main thread. There the
 * success callback gets the result, and any thrown exception becomes a call to the no-argument
 * error callback. The returned subscription is dropped, so a started request cannot be cancelled
 * from here.
 */
package com.zennobex.app.util

import android.annotation.SuppressLint
import com.zennobex.app.net.RequestUtils
import com.zennobex.app.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object DownLoadUtils {

    @SuppressLint("CheckResult")
    fun downloadFile(url: String, outPath: String, fileName: String = FileUtils.getNameFromUrl(url), onLoadComplete: (String) -> Unit, onLoadError: () -> Unit) {
        Observable.create<String> { emitter ->
            val request = Request.Builder().url(url).build()
            // Runs a blocking call on the io scheduler; any thrown exception, including a
            // non-success status, reaches the error callback on the main thread. The response
            // and the file are closed whether the copy ends or fails.
            RequestUtils.getOkhttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw Exception("request error")
                val body = response.body
                if (body == null) {
                    throw Exception("request body null")
                } else {
                    // FileOutputStream truncates a file that already exists under this name, so a
                    // repeat download replaces it.
                    val file = File(FileUtils.mkdirsPath(outPath), fileName)
                    FileOutputStream(file).use { fileOutputStream ->
                        val byte = ByteArray(2048)
                        var read: Int
                        val byteStream = body.byteStream()
                        // Copies in chunks of at most 2048 bytes until read returns -1; a
                        // 5000-byte body takes at least three writes, such as 2048, 2048 and 904.
                        read = byteStream.read(byte)
                        while (read != -1) {
                            fileOutputStream.write(byte, 0, read)
                            read = byteStream.read(byte)
                        }
                    }
                    // The path is emitted only after the use block has closed the output stream,
                    // so the callback sees a fully written file.
                    emitter.onNext(file.absolutePath)
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onLoadComplete(it)
                }, {
                    onLoadError()
                })
    }

    /**
     * The whole body is held in memory. onLoadStart is passed as the onSubscribe handler, so it
     * runs on the calling thread during subscribe, before the request is scheduled on the io
     * thread.
     */
    @SuppressLint("CheckResult")
    fun loadNetFileInputStream(url: String, onLoadStart: () -> Unit, onLoadComplete: (InputStream) -> Unit, onLoadError: () -> Unit) {
        Observable.create<InputStream> { emitter ->
            val request = Request.Builder().url(url).build()
            RequestUtils.getOkhttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw Exception("request error")
                val body = response.body
                if (body == null) {
                    throw Exception("request body null")
                } else {
                    // The body is read here on the io thread, so the stream handed to the main
                    // thread reads from memory.
                    emitter.onNext(ByteArrayInputStream(body.bytes()))
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onLoadComplete(it)
                }, {
                    onLoadError()
                }, {}, {
                    onLoadStart()
                })
    }
}
