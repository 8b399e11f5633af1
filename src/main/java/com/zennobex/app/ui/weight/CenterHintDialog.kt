/*
 * Builds a fixed-size centered hint dialog from the pop_hint_result layout, with a close icon,
 * title, body text, bottom hint and image. The constructor inflates the layout and wires the close
 * icon, and the chainable setters fill or reveal views. The window is sized from mWidth and
 * mHeight only once it attaches.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zennobex.app.R

class CenterHintDialog(context: Context, private var mWidth: Float, private var mHeight: Float) : Dialog(context) {

    constructor(context: Context) : this(context, 170f, 200f)

    protected val mRootView: View = LayoutInflater.from(context).inflate(R.layout.pop_hint_result, null)
    val rootView: View
        get() = mRootView

    private val tvPopBottomHint: TextView = mRootView.findViewById(R.id.tvPopBottomHint)
    private val tvPopContent: TextView = mRootView.findViewById(R.id.tvPopContent)
    private val tvPopTitle: TextView = mRootView.findViewById(R.id.tvPopTitle)
    private val ivPopClose: ImageView = mRootView.findViewById(R.id.ivPopClose)
    private val ivPop: ImageView = mRootView.findViewById(R.id.ivPop)

    init {
        setContentView(mRootView)
        setCancelable(true)
        ivPopClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes: WindowManager.LayoutParams? = window?.attributes
        // This runs on each attach, so the dialog takes the dp size from the constructor,
        // converted by dp2px; the secondary constructor gives 170 by 200 dp.
        attributes?.width = context.dp2px(mWidth)
        attributes?.height = context.dp2px(mHeight)
        window?.attributes = attributes
        // With the window background cleared, only the inflated layout's own drawing shows.
        window?.setBackgroundDrawable(null)
    }

    fun setContentTextView(text: String): CenterHintDialog {
        tvPopContent.text = text
        return this
    }

    val contentTextView get() = tvPopContent

    fun setTitleTextView(text: String): CenterHintDialog {
        // Each call forces the title visible, so setting a title also reveals it.
        tvPopTitle.visibility = View.VISIBLE
        tvPopTitle.text = text
        return this
    }

    fun getTitleTextView() = tvPopTitle

    fun setBottomTextView(text: String): CenterHintDialog {
        tvPopBottomHint.text = text
        return this
    }

    fun setImageView(resId: Int): CenterHintDialog {
        ivPop.setImageResource(resId)
        ivPop.visibility = View.VISIBLE
        return this
    }

    fun setCloseImageView(visible: Boolean): CenterHintDialog {
        ivPopClose.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

}
