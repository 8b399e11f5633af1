/*
 * Builds a simple dialog in code: title(), content() and button() configure child views and raise
 * flags, and show() then assembles them into a vertical root layout. The order is always title,
 * content, then button row, whatever order the builders were called in. The root and button row
 * are made once in init, while the title and content views are created lazily on first use.
 * title() and button() return the dialog for chaining, and each button closes the dialog after
 * running its callback.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zennobex.app.R
import kotlin.properties.Delegates

/**
 * Dialog
 */
class MyDialog(context: Context) : Dialog(context) {
    /**
     * Set only by the builders and read by initShowView, so a part that was never configured is
     * left out of the layout.
     */
    private var isShowTitle = false
    private var isShowContent = false
    private var isShowButton = false

    private var dialogBackground = Color.WHITE
    private val titleView: TextView by lazy { TextView(context) }
    private val contentView: TextView by lazy { TextView(context) }
    private val rootView: LinearLayout
    private val buttonRoot: LinearLayout
    private var titleTextSize = 18
    private var titleTextColor = context.resources.getColor(R.color.black)
    private var contentTextSize = 14
    private var contentTextColor = context.resources.getColor(R.color.color_333)
    private var buttonTextSize = 16
    /**
     * Public so callers can change the default button text color; it is read at each button()
     * call, so only buttons added afterwards use a new value.
     */
    var buttonTextColorNormal = context.resources.getColor(R.color.color_333)
    var buttonTextColorAccent=Color.WHITE
    private var colorStateList by Delegates.notNull<ColorStateList>()
    /**
     * Top gap, in dp, above the title and above the button row; it is declared before init, so it
     * already holds 10 when init reads it.
     */
    private var rootBtnViewMargins = 10f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes = window?.attributes
        // Integer division runs first, so a 1080 px wide screen gives 360 * 2 = 720 px, and 1081
        // px gives the same 720.
        attributes?.width = context.resources.displayMetrics.widthPixels / 3 * 2
        window?.attributes = attributes
        // With the window background removed, only the root layout's own drawable shows.
        window?.setBackgroundDrawable(null)
    }

    override fun show() {
        // The layout is rebuilt on every show, so whatever the builders configured up to this
        // point is what appears.
        initShowView()
        super.show()
    }

    /**
     * 对显示的View进行处理
     */
    fun initShowView() {
        //对显示的View进行一些布局上的调整。
        // Emptied first, so showing the dialog again does not add the same views twice.
        rootView.removeAllViews()
        if (isShowTitle) rootView.addView(titleView)
        if (isShowContent) rootView.addView(contentView)
        if (isShowButton) rootView.addView(buttonRoot)
        // Replaces the background set in init each time the dialog is shown.
        rootView.setBackgroundResource(R.drawable.shape_bg_circle_white)
        rootView.setPadding(dp2px(15f), dp2px(10f), dp2px(15f), dp2px(15f))
        setContentView(rootView)
    }

    /**
     * 获取顶部间距
     */
    private fun getTopMargin(): LinearLayout.LayoutParams {
        val marginLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the top margin is set, converted from dp so the gap scales with screen density.
        marginLayoutParams.setMargins(0, dp2px(rootBtnViewMargins), 0, 0)
        return marginLayoutParams
    }

    /**
     * 配置Title
     *@param title: title文本
     *@param textSize: 字体大小
     *@param textColor: 颜色
     */
    fun title(
        title: String, textSize: Int = titleTextSize,
        textColor: Int = titleTextColor, panding: Float = 5f
    ) = apply {
        titleView.apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            setTextColor(textColor)
            setPadding(dp2px(panding), 0, dp2px(panding), dp2px(6f))
            // Fresh params on each call give the title a 10 dp top gap inside the vertical root.
            layoutParams = getTopMargin()
            // Long titles stay on one line and are cut with an ellipsis at the end.
            isSingleLine = true
            this.ellipsize = TextUtils.TruncateAt.END
        }
        isShowTitle = true
    }

    /**
     * 配置内容
     *@param content: 文本
     *@param textSize: 字体大小
     *@param textColor: 颜色
     */
    fun content(
        content: String,
        textSize: Int = contentTextSize,
        textColor: Int = contentTextColor,
        panding: Float = 5f
    ) {
        contentView.apply {
            text = content
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            setTextColor(textColor)
            setPadding(dp2px(panding), 0, dp2px(panding), dp2px(10f))
        }
        isShowContent = true
    }

    /**
     * 配置按钮
     *@param text: 文本
     *@param textSize: 字体大小
     *@param textColor: 颜色
     *@param bgResId: 按钮背景资源id
     *@param marginLeft: 左侧margin值
     *@param click: 回调
     */
    fun button(
        text: String, textColor: Int = buttonTextColorNormal,
        bgResId: Int = R.drawable.shape_bg_circle_white,
        textSize: Int = buttonTextSize,
        marginLeft: Float = 15f, click: () -> Unit = {}
    ) = apply {
        val button = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            minHeight = dp2px(35f)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER.toFloat()
            ).apply {
                // Weight 1 on every button shares the row's spare width equally among them.
                this.weight = 1f
                //设置离上一个按钮的间距
                if (buttonRoot.childCount > 0) this.leftMargin = dp2px(marginLeft)

            }
            setTextColor(textColor)
            setBackgroundResource(bgResId)
            // The callback runs before dismiss, so it still sees the dialog showing; the default
            // empty callback just closes it.
            setOnClickListener {
                click()
                dismiss()
            }
        }
        // buttonRoot is never emptied, so each button() call adds one more button, and the buttons
        // stay across repeated shows.
        buttonRoot.addView(button)
        isShowButton = true
    }

    protected fun dp2px(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
        // 0.5 = 23 px.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 初始化根布局与按钮布局
     */
    init {
        // rootView and buttonRoot are set here once, so every show reuses the same two layouts.
        rootView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundResource(R.drawable.shape_bg_corner_white10)
        }
        buttonRoot = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The same 10 dp top gap as the title, separating the button row from the content.
                setMargins(0, dp2px(rootBtnViewMargins), 0, 0)
            }
        }
    }
}
