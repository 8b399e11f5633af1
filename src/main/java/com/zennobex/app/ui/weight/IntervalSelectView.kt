/*
 * A horizontal range picker over the hours 7 to 23. Each hour gets a cell of equal width with its
 * number drawn centred, and a translucent rounded rectangle marks the chosen span. The span is
 * held as two float indices in half-cell steps, kept twice: a committed pair,
 * selectIndexLeft/Right, and a drawn pair, currentRectIndexMin/Max, which updateSelectRect keeps
 * in step with the rectangle. Touches go through a GestureDetector: onDown decides whether an edge
 * or the whole span is grabbed, onScroll moves it and reports each step, and lifting the finger
 * commits the drawn pair and reports it once more. Taps and long presses go to a separate click
 * listener.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.zennobex.app.R
import com.zennobex.app.extensions.getColorCompat
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Takes a non-null AttributeSet, so it is built through the two-argument View constructor, as
 * inflation from layout XML does.
 */
class IntervalSelectView(
    val mContext: Context,
    val attrs: AttributeSet
) : View(mContext, attrs) {


    /**-----------------其它接口-----------------**/
    interface IntervalClickListener {
        /** 单击事件监听 */
        fun onIntervalClick()
        /** 长按事件监听 */
        fun onIntervalLongClick()
    }
    /**-----------------其它接口-----------------**/

    interface IntervalListener {
        /** 拖动滑块改变后  */
        fun onIntervalSelectChanging(min: Float, max: Float)
        /** 拖动滑块手指抬起  */
        fun afterIntervalSelectChanging(min: Float, max: Float)
    }

    /**
     * Pixel x of the first cell's centre. Index 0 of the selection sits here, and index i sits at
     * selectXMin + i * itemWidth.
     */
    private var selectXMin = 0
    private var selectXMax = 0
    /**
     * Half a cell in pixels. Each started stretch of this length in a drag moves a selection edge
     * by 0.5 index.
     */
    private var selectMinWidth = 0
    private var itemWidth = 0
    /**
     * Committed selection, changed only by onActionUp and setSelectedIndex. Every drag is measured
     * from it.
     */
    private var selectIndexLeft = 0f
    private var selectIndexRight = 0f
    /**
     * Selection as currently drawn, written by every updateSelectRect call.
     */
    private var currentRectIndexMin = 0f
    private var currentRectIndexMax = 0f
    private lateinit var downEvent: MotionEvent
    private var isMoveSelectRectSide = false
    private var isMoveSelectRectOverall = false
    private var oneSideMode: OneSideSelect = OneSideSelect.NONE
    /**
     * The hours shown, one per cell, in order. It is filled in the second init block.
     */
    private val backArray: ArrayList<Int> = ArrayList()
    private var listener: IntervalListener? = null
    private var clickListener: IntervalClickListener? = null
    /**
     * Half-width in pixels of the touch zone around each edge of the selection.
     */
    private var moveSelectOffset = mContext.dp2px(10f)
    private var selectRectF = RectF()
    private val mPaint: Paint = Paint()
    private var mBitmap: Bitmap? = null
    /**
     * Metrics of mPaint's 25 px text, read once in init and used to place every label.
     */
    private var mFontMetrics: Paint.FontMetrics by Delegates.notNull()
    private var selectColor = Color.parseColor("#80008577")
    private var textColor = mContext.getColorCompat(R.color.color_999)
    private var bgRadius = mContext.dp2px(10f).toFloat()

    private var isEditable = true

    init {
        mPaint.color = Color.RED
        mPaint.textSize = 25f
        mPaint.style = Paint.Style.FILL
        mFontMetrics = mPaint.fontMetrics

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each of the 17 hours gets an equal integer share of the width. For w = 1020 that is 60
        // px per cell, so selectXMin = 30 and selectMinWidth = 30; any remainder of the division
        // is left at the right.
        itemWidth = w / backArray.size
        selectXMin = itemWidth / 2
        selectMinWidth = itemWidth / 2
        selectXMax = w - itemWidth / 2
        // Re-placing the rectangle here puts a selection that was set before layout, while
        // itemWidth was still 0, at its real pixels.
        updateSelectRect(selectIndexLeft, selectIndexRight)
        // The labels are drawn again at the new size.
        mBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.color = selectColor
        // The selection is painted before the label bitmap, so the hour numbers appear on top of
        // it.
        canvas.drawRoundRect(selectRectF, bgRadius, bgRadius, mPaint)
        // Labels are drawn once into a cached bitmap sized to the view; a size change drops it.
        if (mBitmap == null) {
            mBitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val labelCanvas = Canvas(mBitmap!!)
            mPaint.color = textColor
            for ((i, hour) in backArray.withIndex()) {
                val w = mPaint.measureText(hour.toString())
                // Each number is centred in its cell. Because the font's top is negative, the
                // baseline (height - bottom - top) / 2 centres the text box vertically.
                labelCanvas.drawText(
                    hour.toString(),
                    (paddingStart + i * itemWidth + itemWidth / 2).toFloat() - w / 2,
                    (measuredHeight - mFontMetrics.bottom - mFontMetrics.top) / 2,
                    mPaint
                )
            }
        }

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap!!, 0f, 0f, null)
        }
    }

    private val mGestureDetector: GestureDetector
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // && binds tighter than ||. So every ACTION_UP commits, while ACTION_CANCEL commits only
        // when an edge or the whole span was being dragged.
        if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL &&
            (isMoveSelectRectSide || isMoveSelectRectOverall)
        ) {
            onActionUp()
        }
        return mGestureDetector.onTouchEvent(event)
    }

    private fun onActionUp() {

        // Copying the drawn indices into the committed ones makes the next drag start where this
        // one ended. For a plain tap they are already equal, and the listener still fires with the
        // same values.
        selectIndexLeft = currentRectIndexMin
        selectIndexRight = currentRectIndexMax

        listener?.afterIntervalSelectChanging(selectIndexLeft , selectIndexRight)
    }

    fun setEditable(isEditable:Boolean){
        this.isEditable = isEditable
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDown(event: MotionEvent): Boolean {
            downEvent = event
            isMoveSelectRectSide = isMoveSelect(event)
            isMoveSelectRectOverall = isMoveSelectOverall(event)
            // Returning true keeps the detector receiving the rest of the gesture. The hit tests
            // run once per touch here, and onScroll relies on their result.
            return true
        }



        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {

            Log.e("onScroll", e1.x.toString() + "--" + e2.x)

            // Edge drags apply only when the whole span was not also hit. setEditable(false)
            // blocks both kinds of drag but not taps or long presses.
            if (isEditable && isMoveSelectRectSide && !isMoveSelectRectOverall) {
                moveSelectSide(e1, e2, oneSideMode)
                return true
            } else if (isEditable && isMoveSelectRectOverall) {
                moveSelectTwoSide(e1, e2)
                return true
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return super.onSingleTapUp(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            Log.e("GestureListener", "onSingleTapConfirmed!!");
            // Runs only after the double-tap timeout passes with no second tap, since onDoubleTap
            // consumes double taps.
            clickListener?.onIntervalClick()
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            Log.e("GestureListener", "onLongPress!!");
            super.onLongPress(e);
            clickListener?.onIntervalLongClick()
        }

    }

    private fun moveSelectSide(
        startEvent: MotionEvent,
        endEvent: MotionEvent,
        sideSelect: OneSideSelect
    ) {
        // e1 is the down event, so distanceX is the total drag since the finger went down. The
        // result is applied to the committed indices rather than added step by step.
        val distanceX = endEvent.x - startEvent.x
        // Rounds |distanceX| up to whole half-cells. With selectMinWidth 30, a 45 px drag gives 2
        // and a 30 px drag gives 1, so any movement at all shifts by at least half a step.
        val roundNum = (if (abs(distanceX) % selectMinWidth > 0) {
            (abs(distanceX) / selectMinWidth).toInt() + 1
        } else {
            (abs(distanceX) / selectMinWidth).toInt()
        })
        val number = (if (distanceX < 0) roundNum * -1 else roundNum)

        var selectIndexL = selectIndexLeft
        var selectIndexR = selectIndexRight
        when (sideSelect) {
            OneSideSelect.LEFT -> {
                // With number = 3 the left index grows by 1.5. It is kept at 0 or above and at
                // least 0.5 below the right index.
                selectIndexL += number / 2f
                if (selectIndexL <= 0) {
                    selectIndexL = 0F
                } else if (selectIndexL >= selectIndexR - 0.5) {
                    selectIndexL = selectIndexR - 0.5f
                }
            }
            OneSideSelect.RIGHT -> {
                selectIndexR += number / 2f
                // The right index is capped at the last cell, 16, and kept at least 0.5 above the
                // left.
                if (selectIndexR >= backArray.size - 1) {
                    selectIndexR = (backArray.size - 1).toFloat()
                } else if (selectIndexR <= selectIndexL + 0.5) {
                    selectIndexR = selectIndexL + 0.5f
                }
            }
            else -> {}
        }
        // Swaps the pair if it ends up reversed, so the reported min is never above max.
        if (selectIndexL > selectIndexR) {
            val index = selectIndexL
            selectIndexL = selectIndexR
            selectIndexR = index
        }
        updateSelectRect(selectIndexL, selectIndexR)
        // Reports on every scroll event, even when rounding leaves the indices unchanged.
        listener?.onIntervalSelectChanging(selectIndexL, selectIndexR)
    }

    private fun moveSelectTwoSide(
        startEvent: MotionEvent,
        endEvent: MotionEvent
    ) {
        //滑动的距离
        val distanceX = endEvent.x - startEvent.x
        val roundNum = (if (abs(distanceX) % selectMinWidth > 0) {
            (abs(distanceX) / selectMinWidth).toInt() + 1
        } else {
            (abs(distanceX) / selectMinWidth).toInt()
        })
        //正数 向右（增长），负数向左（减小）
        val number = (if (distanceX < 0) roundNum * -1 else roundNum)
        //两条线之间的长度
        val distance = selectIndexRight - selectIndexLeft

        // The span keeps its width and shifts as one piece, stopping at either end. With indices
        // 2..5 and number = 30, the left would reach 17, so it is pinned to 16 - 3 = 13 and the
        // right to 16.
        val left = if (selectIndexLeft + number / 2f <= 0) {
            0f
        } else if (selectIndexLeft + distance + number / 2f >= backArray.size - 1) {
            backArray.size - 1 - distance
        } else {
            number / 2f + selectIndexLeft
        }
        val right = left + distance

        updateSelectRect(left, right)
        listener?.onIntervalSelectChanging(left, right)
    }

    private fun isMoveSelect(event: MotionEvent): Boolean {
        // Hit zone of ±moveSelectOffset around the left edge; scrollX is added to the touch x. The
        // left edge is tested first, so where the two zones overlap on a narrow span the left edge
        // wins.
        val left = selectRectF.left - moveSelectOffset
        val right = selectRectF.left + moveSelectOffset
        if (event.x + scrollX in left..right) {
            oneSideMode = OneSideSelect.LEFT
            return true
        }
        val left2 = selectRectF.right - moveSelectOffset
        val right2 = selectRectF.right + moveSelectOffset
        if (event.x + scrollX in left2..right2) {
            oneSideMode = OneSideSelect.RIGHT
            return true
        }
        // Besides answering, this sets oneSideMode, which moveSelectSide later reads.
        oneSideMode = OneSideSelect.NONE
        return false
    }

    private fun isMoveSelectOverall(event: MotionEvent): Boolean {
        return if (!isMoveSelect(event)) {
            // Only touches inside the rectangle but outside both edge zones move the whole span.
            // In that case the repeated isMoveSelect call leaves oneSideMode at NONE.
            selectRectF.contains(event.x, event.y)
        } else false
    }

    private fun updateSelectRect(selectedLeftIndex: Float, selectedRightIndex: Float) {
        currentRectIndexMin = selectedLeftIndex
        currentRectIndexMax = selectedRightIndex
        // Index 0 maps to the first cell's centre, so the rectangle joins cell centres. For
        // example, indices 1.5..4 with itemWidth 60 give left 120 and right 270.
        selectRectF.left = selectXMin + selectedLeftIndex * itemWidth
        selectRectF.right = selectXMin + selectedRightIndex * itemWidth
        selectRectF.top = 0f
        selectRectF.bottom = measuredHeight.toFloat()
        invalidate()
    }

    /**-----------------对外接口-----------------**/
    fun setOnSelectedListener(listener:IntervalListener) {
        this.listener = listener
    }

    fun setOnIntervalClickListener(listener:IntervalClickListener) {
        this.clickListener = listener
    }

    /**
     * The JvmName on the setter keeps it from clashing on the JVM with setOnSelectedListener,
     * which would otherwise share its name and erased signature.
     */
    @set:JvmName("assignOnSelectedListener") var onSelectedListener: IntervalListener? get() = listener; set(value) { listener = value }

    @set:JvmName("assignOnIntervalClickListener") var onIntervalClickListener: IntervalClickListener? get() = clickListener; set(value) { clickListener = value }

    /**
     * Sets the committed and drawn indices together. The values are used as given, without
     * clamping to 0..16.
     */
    fun setSelectedIndex(selectIndexLeft:Float, selectIndexRight:Float){
        this.selectIndexLeft = selectIndexLeft
        this.selectIndexRight = selectIndexRight
        updateSelectRect(selectIndexLeft, selectIndexRight)
    }

    /**
     * These return the committed pair, so during a drag they still hold the values from before it.
     */
    val currentMin:Float get() = selectIndexLeft
    val currentMax:Float get() = selectIndexRight
    /**-----------------对外接口-----------------**/

    /** 开始时间段  */
    val startHour = 7
    /** 结束时间段  */
    val endHour = 23

    init {
        val mDetector = GestureDetector(mContext, GestureListener())
        mDetector.setIsLongpressEnabled(true)
        mGestureDetector = mDetector

        // Fills backArray with 17 hours during construction, before onSizeChanged divides the
        // width by its size.
        for (i in startHour..endHour) {
            backArray.add(i)
        }
    }
}
