package com.zennobex.app.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * 全局唯一的加载框
 */
object DialogManager {

    private var mDialog: Dialog? = null

    fun showDialog(context: Context) {
        // A dialog on a finishing or destroyed activity is not shown; any earlier dialog stays
        // open in that case.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        // A dialog still showing for another page is closed before the new one opens.
        disDialog()
        mDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Not cancelable, so only disDialog closes it.
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun disDialog() {
        mDialog?.let {
            try {
                if (it.isShowing) it.dismiss()
            } catch (e: Exception) {
                // The window of a finished activity may already be gone.
                e.printStackTrace()
            }
        }
        // Cleared even when dismiss threw, so the old dialog is not held.
        mDialog = null
    }
}
