/*
 * Stores and reads simple settings in one private SharedPreferences file. put picks the typed
 * setter from the runtime type of the value and get picks the typed getter from the runtime type
 * of the default, so a key should be read back with a default of the type it was written with.
 */
package com.zennobex.app.common

import android.content.Context

/**
 * SharedPreferences 封装: the stored type follows the type of the value or default given.
 */
object SPUtils {

    private const val FILE_NAME = "share_data"

    private fun sp(context: Context) = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        // Types not listed here, Double among them, are stored as their toString text: put(k, 1.5)
        // stores "1.5", and get(k, 0.0) then returns the String "1.5", not a Double.
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply makes the new value readable through get at once and writes it to disk in the
        // background, without reporting failure.
        editor.apply()
    }

    fun get(context: Context, key: String, default: Any): Any {
        val sp = sp(context)
        // The result is typed Any, so callers cast it to the type of the default they passed.
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString()) ?: default
        }
    }

    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }
}
