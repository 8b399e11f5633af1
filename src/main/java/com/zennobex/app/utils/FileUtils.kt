package com.zennobex.app.utils

import java.io.File

object FileUtils {

    /**
     * 从url中取文件名: the part after the last "/", without a query.
     */
    fun getNameFromUrl(url: String): String {
        // For example, "a/b.png?x=1" gives "b.png"; a url ending in "/" gives "".
        return url.substringBefore("?").substringAfterLast("/")
    }

    /**
     * 创建目录(含父目录), returns the directory path.
     */
    fun mkdirsPath(path: String): String {
        val dir = File(path)
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
