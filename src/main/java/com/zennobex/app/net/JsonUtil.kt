package com.zennobex.app.net

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * 日志用的JSON格式化
 */
object JsonUtil {

    /**
     * Pretty-prints JSON; text that is not JSON comes back unchanged.
     */
    fun formatJson(json: String): String {
        // A parse failure returns the raw text, so a body that is not JSON can still be logged.
        return try {
            GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                .toJson(JsonParser.parseString(json))
        } catch (e: Exception) {
            json
        }
    }

    /**
     * Turns \uXXXX escapes into the characters they stand for.
     */
    fun decodeUnicode(text: String): String {
        return Regex("\\\\u([0-9a-fA-F]{4})").replace(text) {
            it.groupValues[1].toInt(16).toChar().toString()
        }
    }
}
