package com.zennobex.app.extensions

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.click(body: (View) -> Unit) = setOnClickListener { body(it) }

/**
 * gone(true) shows the view, gone(false) and gone() hide it (View.GONE).
 */
fun View.gone(visible: Boolean = false) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * 输入框文本
 */
val EditText.value: String get() = text.toString()

@JvmName("getValueOf")
fun EditText.getValue() = value

@JvmName("getValueOfEditText")
fun getValue(et: EditText) = et.value

/**
 * Text that is no number, empty text included, gives 0.
 */
fun EditText.getDoubleValue() = value.toDoubleOrNull() ?: 0.0

@JvmName("getDoubleValueOf")
fun getDoubleValue(et: EditText) = et.getDoubleValue()

/**
 * Text such as "1.5", or a number beyond Int range, also gives 0.
 */
fun EditText.getIntValue() = value.toIntOrNull() ?: 0

/**
 * 限制小数位数: digits past the given number after the point are cut off as they are typed;
 * onChange then gets the resulting text.
 */
fun EditText.setPoint(digits: Int = 2, onChange: (CharSequence) -> Unit = {}) {
    // Each call adds another watcher. Calling this twice on one field stacks them, and onChange
    // then runs once per watcher.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Only the first '.' counts. With digits 2, typing "1.234" is cut back to "1.23".
            val point = s.indexOf('.')
            // Deleting calls this watcher again with the shortened text, which then reaches onChange.
            if (point >= 0 && s.length - point - 1 > digits) s.delete(point + digits + 1, s.length) else onChange(s)
        }
    })
}

/**
 * Each field gets the default onChange, which does nothing.
 */
fun setPoint(digits: Int, vararg editTexts: EditText) = editTexts.forEach { it.setPoint(digits) }

/**
 * 列表分割线
 */
fun RecyclerView.addDecoration() = addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

fun RecyclerView.initLinearLayouManger() {
    layoutManager = context.getRvLinearLayout()
}

fun Context.getRvLinearLayout() = LinearLayoutManager(this)

fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)

@JvmName("getColorCompatOf")
fun getColorCompat(ctx: Context, @ColorRes id: Int) = ctx.getColorCompat(id)

fun Context.getDrawableCompat(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id)

fun Activity.hideSoftKeyboard() {
    // Uses the decor view's token, so the keyboard hides whichever view holds focus.
    getInputManager()?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun View.hideKeyboard() {
    context.getInputManager()?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // Focus comes first, because showSoftInput acts on the view that has input focus.
    requestFocus()
    // Posted so that a window shown just before has taken focus when the keyboard is asked for.
    post { context.getInputManager()?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
}

/**
 * 屏幕常亮
 */
fun keepBright(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

/**
 * 窗口亮度: 1f is full brightness, -1f gives the system setting back.
 */
fun setWindowBrightness(activity: Activity, brightness: Float) {
    // Reassigning window.attributes calls setAttributes; changing the fields alone would not reach
    // the window.
    activity.window.attributes = activity.window.attributes.apply { screenBrightness = brightness }
}

/**
 * 窗口透明度: 1f is opaque; a popup lowers it to dim the screen behind.
 */
fun Activity.backgroundAlpha(bgAlpha: Float) {
    // Same reassignment as for brightness, so the new alpha takes effect.
    window.attributes = window.attributes.apply { alpha = bgAlpha }
}

@JvmName("backgroundAlphaOf")
fun backgroundAlpha(activity: Activity, bgAlpha: Float) = activity.backgroundAlpha(bgAlpha)

fun loadCircleFromUrl(imageView: ImageView, imageUrl: String) = imageView.loadCircleFromUrl(imageUrl)

fun loadCircleFromUrl(imageView: ImageView, imageUrl: String, place: Int) = imageView.loadCircleFromUrl(imageUrl, place)

fun startSelectImage(fragment: Fragment, count: Int, requestCode: Int) = fragment.startSelectImage(count, requestCode)

fun showSimpleSelectPop(activity: Activity, list: ArrayList<String>, body: (index: Int, str: String) -> Unit) =
    activity.showSimpleSelectPop(list, body)
