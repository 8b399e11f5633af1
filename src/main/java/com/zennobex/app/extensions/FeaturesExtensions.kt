/*
 * Kotlin extensions that collect the app's shared UI helpers: code-to-label tables for user and
 * salary fields, gallery/camera pickers, date and time wheel pickers, a list wheel picker, a photo
 * viewer popup and a Wi-Fi identifier formatter. The label maps are read forward by code and
 * backward through getKeyByValue. The gallery helpers first request camera and storage permissions
 * and only build the PictureSelector request once they are granted. Each date helper sets the
 * process default time zone to GMT+8 before reading the Calendar, so "today" is computed in that
 * zone.
 */
package com.zennobex.app.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.picker.TimePicker

import com.zennobex.app.ui.weight.PhotoPopWindow
import com.zennobex.app.ui.weight.WheelListPicker
import com.zennobex.app.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import java.util.Calendar
import java.util.TimeZone

/**
 * 用户等级 0=未选择,1=计时人员,2=实习服务员,3=服务员,4=训练员,5=店副理,6=资深店副理,10=实习店经理,7=店经理,8=区经理,9=总经理
 */
val mapUserLevel = hashMapOf<Int, String>(
    0 to "未选择",
    1 to "计时人员",
    2 to "实习服务员",
    3 to "服务员",
    4 to "训练员",
    5 to "店副理",
    6 to "资深店副理",
    10 to "实习店经理",
    7 to "店经理",
    8 to "区经理",
    9 to "总经理"
)


/**
 * Int keys are the stored codes and the values are the display labels; other code turns a label
 * back into its code through getKeyByValue.
 */
val mapUserSex = hashMapOf<Int, String>(
    1 to "女", 2 to "男"
)

val mapUserExam = hashMapOf<Int, String>(
    0 to "未通过", 1 to "通过考试"
)

val mapUserInsurance = hashMapOf<Int, String>(
    0 to "未缴纳", 1 to "已缴纳"
)

/**
 * Unlike the other tables, the keys here are Strings, so getKeyByValue on this map returns a
 * String code rather than an Int.
 */
val mapUserCountry = hashMapOf<String, String>(
    "1" to "大陆", "2" to "台湾"
)


/**
 * Salary kind codes 1 to 3 mapped to their labels; keys outside 1..3 have no entry and a lookup
 * returns null.
 */
val mapSalaryType = hashMapOf<Int, String>(
    1 to "全职薪资", 2 to "计时薪资", 3 to "支援"
)


/**
 * Reverse lookup by a linear scan over all keys, so its cost grows with the map size.
 */
fun <T> HashMap<T, String>.getKeyByValue(value: String): T? {
    var result: T? = null
    // The loop does not break on a hit, so if several keys share the value, the last one met in
    // HashMap iteration order wins, and that order is unspecified.
    for (key in this.keys) {
        if (this[key] == value) {
            result = key
        }
    }
    // The result is null when no entry's value equals the given label, for example an unknown or
    // mistyped label.
    return result
}


/**
 * 打开相册
 *
 */
fun Activity.startSelectImage(count: Int, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
    // The picker is built only inside the permission callback, so nothing opens until the user
    // answers the permission prompt.
    requestPermission(
        this, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ) {
        // A false result means permission was denied; the function then ends silently and the
        // caller gets no result callback.
        if (!it) {
            return@requestPermission
        }
        // The minimum and the maximum are both set to count, so the user must pick exactly count
        // images; count 3 gives multiple mode with 3 required, and count 1 gives single mode.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(count)
            .minSelectNum(count)
            .imageSpanCount(4)
            .selectionMode(
                if (count > 1) {
                    PictureConfig.MULTIPLE
                } else {
                    PictureConfig.SINGLE
                }
            )
            .isCamera(true)
            .isZoomAnim(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
    }
}

/**
 * 打开相册
 */
fun Fragment.startSelectImage(count: Int, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
    // If the fragment is not attached, activity is null and the function returns before asking for
    // any permission.
    requestPermission(
        this.activity ?: return, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ) {
        if (!it) {
            return@requestPermission
        }
        // The selector is created from the fragment, not its activity, so the fragment receives
        // the result with the given requestCode.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(count)
            .minSelectNum(count)
            .imageSpanCount(4)
            .selectionMode(
                if (count > 1) {
                    PictureConfig.MULTIPLE
                } else {
                    PictureConfig.SINGLE
                }
            )
            .isCamera(true)
            .isZoomAnim(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
    }
}

/**
 * Same flow as the fragment's startSelectImage, plus free-style crop and a circular dimmed layer;
 * the request code is always PictureConfig.CHOOSE_REQUEST.
 */
fun Fragment.startSelectCircleImage(count: Int) {
    requestPermission(
        this.activity ?: return, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ) {
        if (!it) {
            return@requestPermission
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(count)
            .minSelectNum(count)
            .imageSpanCount(4)
            .selectionMode(
                if (count > 1) {
                    PictureConfig.MULTIPLE
                } else {
                    PictureConfig.SINGLE
                }
            )
            .isCamera(true)
            .isZoomAnim(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}

fun setTimeZone() {
    // This changes the JVM-wide default zone, so every later Calendar and date formatting call in
    // the process uses GMT+8.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
}


fun Activity.showTimeSelectPop(
    selectYear: Int = currentYear(),
    selectMonth: Int = currentMonth() + 1,
    selectDay: Int = currentDay(),
    startYear: Int = 1970,
    overYear: Int = 1,
    body: (year: String, month: String, day: String, hour: String, minute: String) -> Unit
): DateTimePicker {
    // The zone must be set before Calendar.getInstance(), otherwise year, month and day would be
    // read in the device's own zone.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    // Calendar.MONTH counts from 0, so 1 is added to get the picker's 1-based month.
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    DateTimePicker(this, DateTimePicker.HOUR_24).apply {
        setDateRangeStart(startYear, 1, 1)
        // The range ends overYear years after today on the same month and day; with the default
        // overYear of 1 and today in year Y, the last selectable date falls in year Y+1.
        setDateRangeEnd(year + overYear, month, day)
        // The selected time always starts at 00:00; only the date part comes from the arguments.
        setSelectedItem(selectYear, selectMonth, selectDay, 0, 0)
        setCancelText("取消")
        setSubmitText("确定")
        setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(
                year: String,
                month: String,
                day: String,
                hour: String,
                minute: String
            ) {
                body.invoke(year, month, day, hour, minute)
            }
        })
        show()
        return this
    }
}

/**
 * Returns the DatePicker through a DateTimePicker return type, after it has already been shown.
 */
fun Activity.showDateSelectPop(
    startYear: Int = 1970,
    body: (year: String, month: String, day: String) -> Unit
): DateTimePicker {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    DatePicker(this).apply {
        setRangeStart(startYear, 1, 1)
        // The range ends today, so future dates cannot be picked, and today is also preselected.
        setRangeEnd(year, month, day)
        setSelectedItem(year, month, day)
        setCancelText("取消")
        setSubmitText("确定")
        setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                body.invoke(year, month, day)
            }
        })
        this.show()
        return this@apply
    }
}

fun Activity.yearMonthSelectPop(
    startYear: Int = 1970,
    body: (year: String, month: String) -> Unit
): DateTimePicker {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    // YEAR_MONTH mode delivers only a year and a month to body.
    DatePicker(this, DatePicker.YEAR_MONTH).apply {
        setRangeStart(startYear, 1, 1)
        setRangeEnd(year, month)
        setSelectedItem(year, month)
        setCancelText("取消")
        setSubmitText("确定")
        setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
            override fun onDatePicked(year: String, month: String) {
                body.invoke(year, month)
            }
        })
        // This helper does not call show(), so the caller must show the returned picker itself.
        return this
    }
}


fun Activity.yearMonthDaySelectPop(
    startYear: Int = 1970, startMonth: Int = 1, startDay: Int = 1,
    body: (year: String, month: String, day: String) -> Unit
): DateTimePicker {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    DatePicker(this, DatePicker.YEAR_MONTH_DAY).apply {
        setRangeStart(startYear, startMonth, startDay)
        // The end of the range is a fixed constant, not derived from today, while the preselected
        // value is today.
        setRangeEnd(2099, 1, 1)
        setSelectedItem(year, month, day)
        setCancelText("取消")
        setSubmitText("确定")
        setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                body.invoke(year, month, day)
            }
        })
        // As with yearMonthSelectPop, the picker is returned without being shown.
        return this
    }
}


fun Activity.hourMinSelectPop(
    body: (hour: String, min: String) -> Unit
): DateTimePicker {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val day = calendar[Calendar.DAY_OF_MONTH]
    // 24-hour mode, so body receives the hour and the minute as picker strings and no date part.
    TimePicker(this, TimePicker.HOUR_24).apply {
        setCancelText("取消")
        setSubmitText("确定")
        setOnTimePickListener(object : TimePicker.OnTimePickListener {
            override fun onTimePicked(hour: String, minute: String) {
                body.invoke(hour, minute)
            }
        })
        // The picker is returned unshown; the caller must call show().
        return this
    }
}


/**
 * Shows a wheel over the given strings; body receives the index of the chosen item and its text.
 */
fun Activity.showSimpleSelectPop(list: ArrayList<String>, body: (index: Int, str: String) -> Unit) {
    WheelListPicker(this).setWheelList(list)
        .cancelText("取消")
        .submitText("确定")
        .setOnSelectedChangeListener(object : WheelListPicker.OnSelectedListener {
            override fun onSelectedListener(index: Int, selectedStr: String) {
                body.invoke(index, selectedStr)
            }
        })
        .show()
}


fun Context.showImgPop(url: String, view: View) {
    // Single-image form: wraps one URL as the only item and opens it at position 0.
    showImgPop(view, 0, url)
}

fun Context.showImgPop(view: View, currentPosition: Int, vararg datas: String) {
    // A vararg form that converts the arguments to a list and forwards to the list overload.
    showImgPop(view, datas.asList(), currentPosition)
}

fun Context.showImgPop(view: View, data: List<String>, currentPosition: Int = 0) {
    // Every overload ends here, so all of them share the popup's settings; the popup fills the
    // parent and is anchored to view.
    PhotoPopWindow(
        this,
        data
    ).clickPhotoDis(true)
        .setCurrentPosition(currentPosition)
        .showMatchParent(view)
}

/**
 * 获取WiFiBassid  小写
 */
fun Context.getWifiBassidLower(): String {
    // Removes dot, dash and colon separators and lowercases what is left, so "AA:BB-CC" becomes
    // "aabbcc".
    return this.getWifiBassid().replace(".", "").replace("-", "").replace(":", "").toLowerCase()
}
