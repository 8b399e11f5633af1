package com.zennobex.app.ui.weight.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 大图浏览用的ImageView: the whole picture is shown, centred and scaled to fit.
 */
class PhotoView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // init runs after super has applied any XML scaleType, so this overrides the layout
        // attribute.
        scaleType = ScaleType.FIT_CENTER
    }
}
