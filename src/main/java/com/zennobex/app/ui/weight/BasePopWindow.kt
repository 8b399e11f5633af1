/*
 * Base popup that inflates a layout into a full-width, wrap-height, focusable window with a
 * transparent background and a dimming mask over the host activity. Showing calls checkMark with
 * SHOW, which sets the activity's background alpha to 0.6, and dismiss calls it with CLEAR to set
 * it back to 1. Chainable helpers look up views in the inflated layout to set text, images and
 * click handlers.
 */
package com.zennobex.app.ui.weight

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zennobex.app.extensions.backgroundAlpha
import com.orhanobut.logger.Logger
import kotlin.properties.Delegates

open class BasePopWindow(private val mContext: Context,
                         layoutId: Int) : PopupWindow(mContext) {

   enum class MARK_STATUS {
      SHOW, CLEAR
   }

   /**
    * Assigned in init; Delegates.notNull throws if it is read before then.
    */
   private var rootView: View by Delegates.notNull()
   private var isShowMask = true

   init {
      Logger.e("BasePopWindow-->init")
      val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      rootView = inflate.inflate(layoutId, null)
      contentView = rootView

      width = ActionBar.LayoutParams.MATCH_PARENT
      height = ActionBar.LayoutParams.WRAP_CONTENT
      isFocusable = true

      // ColorDrawable(0) is fully transparent.
      setBackgroundDrawable(ColorDrawable(0))
      isOutsideTouchable = false
      // initViews runs inside the base constructor, so an override sees subclass properties before
      // they are initialised.
      initViews()
   }

   /**
    * Read on each show and each dismiss; set it before showing so that the dim and its restore
    * both apply.
    */
   fun isShowMask(showMask: Boolean) {
      isShowMask = showMask
   }

   protected open fun initViews() {}

   fun showBelow(view: View) {
      checkMark(MARK_STATUS.SHOW)
      showAsDropDown(view)
   }

   /**
    * @param view    相对于哪个滴片弹出为基准弹出，最好是遮罩的view
    * @param gravity 默认底部弹出，居中弹出为Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    */
   open fun showLocation(view: View, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
      checkMark(MARK_STATUS.SHOW)
      showAtLocation(view, gravity, 0, 0)
   }

   fun setBgDrawable(colorDrawable: ColorDrawable) {
      setBackgroundDrawable(colorDrawable)
   }

   fun setSize(width: Int, height: Int) {
      setWidth(width)
      setHeight(height)
   }

   fun setTvText(viewId: Int, str: String): BasePopWindow {
      getView<TextView>(viewId).text = str
      return this
   }

   fun setBtnText(viewId: Int, str: String): BasePopWindow {
      getView<Button>(viewId).text = str
      return this
   }

   fun setImageResource(viewId: Int, imgResId: Int): BasePopWindow {
      getView<ImageView>(viewId).setImageResource(imgResId)
      return this
   }

   fun setClickListener(viewId: Int, body: (view: View) -> Unit): BasePopWindow {
      getView<View>(viewId).setOnClickListener {
         body(it)
      }
      return this
   }

   /**
    * Searches only the popup's own inflated layout.
    */
   fun <T : View> getView(resId: Int) = rootView.findViewById<T>(resId)

   override fun dismiss() {
      super.dismiss()
      checkMark(MARK_STATUS.CLEAR)
   }

   /**
    * Does nothing for a non-Activity context or when the mask is turned off.
    */
   private fun checkMark(status: MARK_STATUS) {
      if (isShowMask && mContext is Activity) {
         if (status == MARK_STATUS.SHOW) {
            mContext.backgroundAlpha(0.6f)
         } else {
            mContext.backgroundAlpha(1F)
         }
      }
   }
}
