/*
 * Shows a confirmation dialog from the dialog_common layout with a message and two bottom buttons,
 * at two thirds of the screen width once attached. The left button dismisses until setLeftClick
 * replaces that listener, the right one does nothing until setRightClick, and every setter returns
 * the dialog for chaining.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zennobex.app.R

class CommonDialog(context: Context) : Dialog(context) {
    private lateinit var tvContent: TextView
    private lateinit var tvBottomLeft: TextView
    private lateinit var tvBottomRight: TextView
    protected val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_common, null)

    init {
        tvContent = rootView.findViewById(R.id.tvDialogContent)
        tvBottomLeft = rootView.findViewById(R.id.tvDialogLeft)
        tvBottomRight = rootView.findViewById(R.id.tvDialogRight)
        // setLeftClick overwrites this listener, so a custom left action must call dismiss itself
        // if the dialog should close.
        tvBottomLeft.setOnClickListener { dismiss() }
        setContentView(rootView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes = window?.attributes
        // Integer division runs first: a 1080 px screen gives 1080 / 3 * 2 = 720 px, a 1000 px
        // screen gives 333 * 2 = 666 px; height is left unchanged.
        attributes?.width = context.resources.displayMetrics.widthPixels / 3 * 2
        window?.attributes = attributes
        window?.setBackgroundDrawable(null)
    }

    fun setContent(content: String): CommonDialog {
        tvContent.text = content
        return this
    }

    fun setLeftText(leftStr: String): CommonDialog {
        tvBottomLeft.text = leftStr
        return this
    }

    fun setLeftClick(listener: View.OnClickListener): CommonDialog {
        tvBottomLeft.setOnClickListener(listener)
        return this
    }

    fun setRightText(rightStr: String): CommonDialog {
        tvBottomRight.text = rightStr
        return this
    }

    fun setRightClick(listener: View.OnClickListener): CommonDialog {
        tvBottomRight.setOnClickListener(listener)
        return this
    }
}
