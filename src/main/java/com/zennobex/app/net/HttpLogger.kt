package com.zennobex.app.net

import com.orhanobut.logger.Logger

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Gathers the per-line callbacks from HttpLoggingInterceptor into a buffer and emits one combined
 * log entry per exchange, so concurrent lines don't interleave in the output.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {

    /**
     * One buffer per thread: an exchange is logged on the thread that runs its call, so concurrent
     * requests don't mix their lines into one entry.
     */
    private val buffers = object : ThreadLocal<StringBuilder>() {
        override fun initialValue() = StringBuilder()
    }
    private val mMessage: StringBuilder get() = buffers.get()!!


    /**
     * The buffer is reset on "--> POST" and after each printed entry, so no exchange repeats an
     * earlier one.
     */
    override fun log(message: String) {
        //请求或者响应开始
        if (message.startsWith("--> POST")) {
            // The entry is printed when "<-- END HTTP" arrives, so content is emitted only if a
            // response end marker is logged.
            mMessage.setLength(0)
        }
        // JSON 内容格式化后再记录
        val s = if (message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")) {
            // Only a line that both opens and closes with matching braces or brackets is treated
            // as JSON and pretty-printed. Unicode escapes are decoded first, so non-ASCII text
            // shows as readable characters.
            JsonUtil.formatJson(JsonUtil.decodeUnicode(message))
        } else {
            message
        }
        // Each line gets its own newline, because the interceptor sends lines without line
        // terminators.
        mMessage.append(s + "\n")

        // Compared against the raw message, not the formatted one, because the end marker is never
        // formatted.
        if (message.startsWith("<-- END HTTP")) {
            //打印整条日志
            Logger.i(mMessage.toString())
            mMessage.setLength(0)
        }
    }

}
