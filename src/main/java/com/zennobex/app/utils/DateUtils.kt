/*
 * Formats, parses and does arithmetic on timestamps with SimpleDateFormat and Calendar in the
 * device's default time zone and locale. Long-to-string conversion goes through a
 * format-then-reparse chain, so values are truncated to the pattern's fields before the final
 * formatting. Parsing either throws ParseException or, in strToStr, falls back to the input. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads. The Calendar
 * helpers read the current clock on every call.
 */
package com.zennobex.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    const val FORMAT_TIME_SHORTEST_DATE = "MM月dd日"
    const val FORMAT_TIME_SHORTEST_TIME = "HH:mm"

    const val FORMAT_TIME_SHORT_TIME = "HH:mm:ss"

    const val FORMAT_TIME_SHORT_DATE = "yyyy-MM-dd"

    /**
     * Two-digit year; when parsed, SimpleDateFormat places it within a century window around the
     * current date.
     */
    const val FORMAT_TIME_LONG = "yy-MM-dd HH:mm"

    const val FORMAT_TIME_LONGEAST = "yyyy-MM-dd HH:mm:ss"

    /**
     * 获取当前时间 Long型
     *
     * @return Long
     */
    val currentLong: Long
        get() = System.currentTimeMillis()

    /**
     * 时间类型date转化为字符串类型string
     *
     * @param data       Date
     * @param formatType String
     * @return String
     */
    fun dateToString(data: Date, formatType: String): String {
        return SimpleDateFormat(formatType).format(data)
    }

    /**
     * 时间类型Long转化为字符串类型string
     *
     * @param currentTime Long
     * @param formatType  String
     * @return String
     */
    fun longToString(currentTime: Long, formatType: String): String {
        // Returns an empty string when the reparse inside longToDate fails.
        val date = longToDate(currentTime, formatType) // Long类型转成Date类型
        return if (date != null) dateToString(date, formatType) else "" // date类型转成String
    }

    /**
     * 时间类型String型转化为Date型
     *
     * @param strTime    String
     * @param formatType String
     * @return Date
     */
    @Throws(ParseException::class)
    fun stringToDate(strTime: String, formatType: String): Date {
        val formatter = SimpleDateFormat(formatType)
        // Parsing starts at the first character and may stop before the end, ignoring trailing
        // text; ParseException is thrown only when no prefix matches the pattern.
        return formatter.parse(strTime)
    }

    /**
     * 时间类型String型转化为Date型取得Calendar对象
     *
     * @param strTime    String
     * @param formatType String
     * @return 时间的Calendar对象
     */
    @Throws(ParseException::class)
    fun StringToCalendar(strTime: String, formatType: String): Calendar {
        val date = stringToDate(strTime, formatType) // String类型转成date类型
        val cal = Calendar.getInstance()
        cal.timeInMillis = date.time
        return cal
    }

    /**
     * 时间类型Long型转化为Date型
     *
     * @param currentTime Long
     * @param formatType  String
     * @return Date
     */
    fun longToDate(currentTime: Long, formatType: String): Date? {
        // Formats and then reparses, so the Date keeps only the fields in the pattern. With
        // FORMAT_TIME_SHORT_DATE it becomes midnight of that day, and with
        // FORMAT_TIME_SHORTEST_TIME the date part falls back to the epoch day.
        val dateOriginal = Date(currentTime) // Long类型转成Date类型
        val dateString = dateToString(dateOriginal, formatType) // date类型转成String
        var date: Date? = null
        try {
            date = stringToDate(dateString, formatType)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * 取得时间距离的差值
     *
     * @param data 时间Date
     * @return long型
     */
    fun overLong(data: Date): Long {
        // Milliseconds elapsed since data, negative when data lies in the future.
        return currentLong - data.time
    }

    fun getNextMonth(time: Long, formatType: String): ArrayList<String> {
        val mSimpleDateFormat = SimpleDateFormat(formatType)
        val arrayList = ArrayList<String>()
        // Returns 31 strings: time itself, then each of the next 30 days, with each step adding
        // exactly 24 hours.
        arrayList.add(mSimpleDateFormat.format(time))
        for (i in 1..30) {
            arrayList.add(mSimpleDateFormat.format(getNextDate(time, i.toLong())))
        }
        return arrayList
    }

    /**
     * 取得当前小时数
     *
     * @return int
     */
    val currentHour: Int
        get() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    /**
     * 是否已经超过某个小时数
     *
     * @param hour int
     * @return boolean
     */
    fun isOverHour(hour: Int): Boolean {
        // Strict comparison: at 14:05, isOverHour(14) is false and isOverHour(13) is true.
        return currentHour > hour
    }

    /**
     * 取得当天几点的时间
     *
     * @param hour int
     * @return long
     */
    fun getTodayHourLong(hour: Int): Long {
        val cal = Calendar.getInstance()
        // Milliseconds are not reset, so the result carries the clock's current millisecond.
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        return cal.timeInMillis
    }

    /**
     * 解析时间 是否已经超过现在时间
     *
     * @param hour String
     * @return boolean
     */
    fun isOverHour(hour: String): Boolean {
        // Only the first two characters are read, so "09:30" gives hour 9 and is compared with
        // 09:00:00 today, with the minutes ignored. A string shorter than two characters or with
        // non-digits there throws.
        val hourOfDay = Integer.parseInt(hour.substring(0, 2))
        return currentLong > getTodayHourLong(hourOfDay)
    }

    val currentLongestStr: String
        get() = longToString(currentLong, FORMAT_TIME_LONGEAST)

    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Zero-based, as Calendar.MONTH is: January is 0.
     */
    val currentMonth: Int
        get() = Calendar.getInstance().get(Calendar.MONTH)

    val currentDay: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    // Function forms of the properties above, for callers that write getCurrentYear() and so on.
    @JvmName("currentYearOf") fun getCurrentYear() = currentYear
    /**
     * JvmName keeps each of these apart from its property getter, which compiles to the same JVM
     * name.
     */
    @JvmName("currentMonthOf") fun getCurrentMonth() = currentMonth
    @JvmName("currentDayOf") fun getCurrentDay() = currentDay
    @JvmName("currentLongestStrOf") fun getCurrentLongestStr() = currentLongestStr

    fun getLongHour(date: Long): Int {
        val calendar = getLongCalendar(date)
        return calendar?.get(Calendar.HOUR_OF_DAY) ?: 0
    }

    fun getLongMinute(date: Long): Int {
        val calendar = getLongCalendar(date)
        return calendar?.get(Calendar.MINUTE) ?: 0
    }

    private fun getLongCalendar(date: Long): Calendar? {
        val instance = Calendar.getInstance()
        instance.timeInMillis = date
        return instance
    }

    fun getYearMonthDayTimeStr(year: Int, month: Int, day: Int): String {
        // The time of day comes from the current clock, since getYearMonthDayCalendar only sets
        // year, month and day.
        return longToString(getYearMonthDayCalendar(year, month, day).timeInMillis, FORMAT_TIME_LONGEAST)
    }

    fun getYearMonthDayStr(year: Int, month: Int, day: Int): String {
        return longToString(getYearMonthDayCalendar(year, month, day).timeInMillis, FORMAT_TIME_SHORT_DATE)
    }

    private fun getYearMonthDayCalendar(year: Int, month: Int, day: Int): Calendar {
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, year)
        // Takes a one-based month and converts it to Calendar's zero-based one. The lenient
        // Calendar rolls out-of-range days over, so day 0 gives the last day of the previous
        // month.
        instance.set(Calendar.MONTH, month - 1)
        instance.set(Calendar.DAY_OF_MONTH, day)
        return instance
    }

    fun strToStr(strTime: String, formatTime: String, toFormat: String): String {
        return try {
            val long = stringToDate(strTime, formatTime).time
            longToString(long, toFormat)
        } catch (e: Exception) {
            // Any failure, including a parse error, returns the input string unchanged.
            strTime
        }
    }

    /**
     * Adds whole days in milliseconds: position 2 adds 172,800,000.
     */
    fun getNextDate(time: Long, position: Long): Long = time + position * 24 * 60 * 60 * 1000
}
