/*
 * A NestedScrollView whose first child can be dragged past the top or bottom edge and springs back
 * when the finger lifts. onLayout saves the child's bounds in originalRect, and dispatchTouchEvent
 * moves the child away from those bounds with layout() and restores them on release. The flags
 * canPullDown, canPullUp and isMoved carry state between the events of one gesture. pullDownEnable
 * and pullUpEnable turn each direction on or off. Scroll changes are passed to a lambda set
 * through onScrollListener.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.TranslateAnimation

import androidx.core.widget.NestedScrollView

/***
 * @Description 回弹ScrollView
 */
class ReboundScrollView : NestedScrollView {

    private var contentView: View? = null
    private var startY = 0f
    private var canPullDown = false
    private var canPullUp = false
    private var isMoved = false
    /**
     * The child moves half as far as the finger: an 80px drag gives a 40px offset.
     */
    private val MOVE_FACTOR = 0.5f
    private val ANIM_TIME = 300 // 松开手指后界面移动回动画时间
    /**
     * Child bounds from the last layout pass, used both to offset from and to restore to.
     */
    private val originalRect = Rect()
    private var pullDownEnable = true
    private var pullUpEnable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // 判断是否滚动到顶部
    private fun isCanPullDown(): Boolean {
        // True at the top, and also whenever the content is shorter than the view's height plus
        // scrollY.
        return scrollY == 0 || contentView!!.height < this.height + scrollY
    }

    private fun isCanPullUp(): Boolean {
        // Content no taller than the view also counts, so both directions can be open at once.
        return contentView!!.height <= this.height + scrollY
    }

    fun setPullDownEnable(pullDownEnable: Boolean) {
        this.pullDownEnable = pullDownEnable
    }

    fun setPullUpEnable(pullUpEnable: Boolean) {
        this.pullUpEnable = pullUpEnable
    }

    override fun onFinishInflate() {
        if (childCount > 0) {
            // Only the first child is tracked; without one, contentView stays null and touches go
            // straight to the parent.
            contentView = getChildAt(0)
        }
        super.onFinishInflate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        contentView?.run {
            originalRect.set(left, top, right, bottom)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {

                canPullDown = isCanPullDown()
                canPullUp = isCanPullUp()
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // A gesture that started mid-content is checked again on each move, and startY is
                // reset so the stretch is measured from where an edge was reached.
                if (!canPullDown && !canPullUp) {
                    startY = ev.y
                    canPullDown = isCanPullDown()
                    canPullUp = isCanPullUp()
                } else {
                    val nowY = ev.y
                    val deltaY = (nowY - startY).toInt()
                    // Example: canPullDown is true and the finger moves 60px down, so deltaY is 60
                    // and the content shifts by 30.
                    val shouldMove: Boolean = (canPullDown && deltaY > 0 && pullDownEnable) || (canPullUp && deltaY < 0 && pullUpEnable)

                    if (shouldMove) {
                        val offset = (deltaY * MOVE_FACTOR).toInt()
                        // The offset is added to originalRect rather than to the current bounds,
                        // so each move replaces the previous shift.
                        contentView!!.layout(originalRect.left, originalRect.top + offset
                                , originalRect.right, originalRect.bottom + offset)
                        isMoved = true
                    } else {
                        // When no stretch applies, the move goes to normal scrolling.
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                if (!isMoved) {
                    return super.dispatchTouchEvent(ev)
                }
                // Animates from the drag offset back to none; the layout() call below snaps the
                // real bounds home at once, so the animation only covers the visual return.
                var anim: TranslateAnimation = TranslateAnimation(0f,
                        0f, (contentView!!.top - originalRect.top).toFloat(), 0f)
                anim.setDuration(ANIM_TIME.toLong());
                contentView!!.startAnimation(anim);
                // 设置回到正常的布局位置
                contentView!!.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                // Cleared so that the next gesture checks the edges again.
                canPullDown = false;
                canPullUp = false;
                isMoved = false;
            }
            else -> {
            }
        }
        // Events handled above still reach the parent, including moves that shifted the content.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Starts as a no-op until onScrollListener replaces it.
     */
    private var scrollListener: (Int, Int, Int, Int) -> Unit = { _, _, _, _ ->  }

    fun onScrollListener(body: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        scrollListener = body
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The parent's handling still runs, so standard scroll listeners are told too.
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener(l, t, oldl, oldt)
    }
}
