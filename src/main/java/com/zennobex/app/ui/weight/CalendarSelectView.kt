/*
 * A swipeable month calendar widget in which the user can pick up to two days, such as a start and
 * an end, on the shown month. The view is a vertical stack: a "month-year" title, a fixed row of
 * seven weekday labels, and a ViewPager whose pages are seven-column grids. Each page builds its
 * grid from the view's current `year` and `month` when it is created. Every grid adapter shares
 * the view's `selectedIndexList` and `selectedDayShowList`. Clicks on a grid go first to an
 * optional outside listener, then to the built-in selection logic. Changing the page shifts the
 * month by one, clears the selection and rebuilds every page.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zennobex.app.R
import com.zennobex.app.extensions.showToast
import java.util.Calendar
import java.util.TimeZone

/**
 * Lays out only its single child, `rootView`; all visible parts are added to that LinearLayout in
 * the order they appear.
 */
class CalendarSelectView(mContext: Context, attrs: AttributeSet) : ViewGroup(mContext, attrs) {
    private val mTopTextView = TextView(mContext)
    private val mTopRecyclerView = RecyclerView(mContext)
    private val mViewPager = ViewPager(mContext)

    private val rootView = LinearLayout(mContext)
    /**
     * The last selected pager position; `onPageSelected` compares the new position with it to
     * decide whether the month goes forward or back.
     */
    private var currentPosition = 0
    private val mCalendarAdapter = CalendarAdapter()
    /**
     * The weekday labels start on Sunday, which matches `Calendar.DAY_OF_WEEK` numbering (Sunday =
     * 1) that `getCurrentViewDays` uses to place the first day of the month.
     */
    private val mCalendarTopAdapter = CalendarTopAdapter(mContext, arrayListOf("日", "一", "二", "三", "四", "五", "六"))

    /**
     * These three are initialised before the `init` block runs, so they are read using whatever
     * default time zone is in effect at that moment.
     */
    private var year = getTodayYear()
    private var month = getTodayMonth()
    private var day = getTodayDay()
    /**
     * When false, day clicks still reach `itemClickListener`, but they never change the selection.
     */
    private var isSelectedMode=true
    private var maxSelectSize = 2
    /**
     * Holds at most `maxSelectSize` days in click order; index 0 is the anchor that later clicks
     * measure a range from. The same list object is handed to every grid adapter, so changes made
     * here show up on the next bind.
     */
    private var selectedIndexList = ArrayList<CalendarDay>()
    private var itemClickListener: OnItemClickListener? = null
    private var selectCompleteListener: OnSelectCompleteClickListener? = null
    /**
     * Maps pager position to the grid adapter of the page that is currently instantiated; entries
     * are added in `getCalendarGridView` and removed in `destroyItem`.
     */
    private var monthAdapterMap = HashMap<Int, CalendarGridAdapter>()
    private var monthChangeListener: OnMonthChangeListener? = null
    /**
     * Style entry i is used for the day at index i of `selectedIndexList`, so this list needs at
     * least `maxSelectSize` entries.
     */
    private var selectedDayShowList = arrayListOf(SelectedDayShow("开始"), SelectedDayShow("结束"))

    init {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.WHITE)
        rootView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        rootView.orientation = LinearLayout.VERTICAL
        // This changes the JVM-wide default zone, so every later `Calendar.getInstance()` in the
        // process uses GMT+8, including the grid adapters' "today" check.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        initChild()
        addView(rootView)
    }

    private fun initChild() {
        initTopLayout()
        initTopWeekRecyclerView()
        initViewPager()
    }

    private fun initTopLayout() {
        //init TopTextView
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.weight = 0f
        params.gravity = Gravity.CENTER
        mTopTextView.layoutParams = params
        mTopTextView.setTextColor(Color.BLACK)
        mTopTextView.gravity = Gravity.CENTER
        mTopTextView.setTextSize(context.sp2px(13f).toFloat())
        updateTopYearMonth(year, month)
        rootView.addView(mTopTextView)
    }

    private fun initTopWeekRecyclerView() {
        //init TopSunMonDayRecyclerView
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.weight = 0f
        params.setMargins(0, dp2px(context, 10f), 0, 0)
        mTopRecyclerView.layoutParams = params
        // Seven columns, so the seven labels fill a single row and line up with the day grid
        // below.
        mTopRecyclerView.layoutManager = GridLayoutManager(context, 7)
        mTopRecyclerView.adapter = mCalendarTopAdapter
        rootView.addView(mTopRecyclerView)
    }

    private fun updateTopYearMonth(year: Int, month: Int) {
        // `month` is zero-based. For example, month 8 gives "09" and month 10 gives "11".
        val showMonth = (if (month + 1 < 10) "0" + (month + 1) else (month + 1).toString())
        mTopTextView.text = "$showMonth" + "月-" + "$year" + "年"
    }

    private fun initViewPager() {
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.weight = 1f
        mViewPager.layoutParams = params
        mViewPager.adapter = mCalendarAdapter
        // Starting in the middle of an `Int.MAX_VALUE` count lets the user swipe a very long way
        // in either direction; only the difference between positions matters, not the absolute
        // value.
        mViewPager.setCurrentItem(Int.MAX_VALUE / 2)
        currentPosition = Int.MAX_VALUE / 2
        mViewPager.pageMargin = 0
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The month moves by exactly one step whatever the distance between positions; only
            // the sign of the difference counts. For example, going from position P to P+1 while
            // month is 11 gives `year + 1` and month 0.
            override fun onPageSelected(position: Int) {
                if (position - currentPosition > 0) {
                    if (month == 11) {
                        year += 1;
                        month = 0;
                    } else {
                        month += 1
                    };
                } else {
                    if (month == 0) {
                        year -= 1; month = 11
                    } else {
                        month -= 1
                    };
                }
                currentPosition = position
                updateTopYearMonth(year, month)
                // Clearing before `notifyDataSetChanged` matters: `getItemPosition` returns
                // `POSITION_NONE`, so every page is rebuilt from the new year and month with no
                // days selected.
                selectedIndexList.clear()
                mCalendarAdapter.notifyDataSetChanged()
                monthChangeListener?.onMonthChange(year, month)
            }
        })
        rootView.addView(mViewPager)
    }

    /**
     * The view takes the exact sizes from the measure specs, so in practice it needs a bounded
     * width and height from its parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Places `rootView` at the top-left corner at its measured size; the l/t/r/b bounds are not
     * used.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childView = getChildAt(0)
        childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
    }

    /**
     * Builds one month page. The grid content comes from the view's `year` and `month` fields at
     * call time, not from `position`. The page height passed in is the ViewPager's measured
     * height, which is 0 before the first measure.
     */
    private fun getCalendarGridView(position: Int): View {
        val recyclerView = RecyclerView(context)
        // A change duration of zero makes `notifyItemChanged` redraw a cell right away instead of
        // cross-fading it.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = GridLayoutManager(context, 7)
        val gridAdapter = CalendarGridAdapter(context,
                getCurrentViewDays(year, month), selectedIndexList, selectedDayShowList, mViewPager.measuredHeight)
        recyclerView.adapter = gridAdapter;
        recyclerView.itemAnimator?.changeDuration = 0
        gridAdapter.setItemClick(object : CalendarGridAdapter.OnItemClickListener {
            override fun onItemClick(item: CalendarDay, position: Int, holder: CalendarGridAdapter.MyViewHolder) {
                itemClickListener?.let {
                    // Returning true from the outside listener consumes the click, so the built-in
                    // selection below is skipped.
                    if (it.onClick(gridAdapter.dataList[position])) {
                        return
                    }
                }

                if (!isSelectedMode){
                    return
                }

                val selectedDay = gridAdapter.dataList[position]
                // `indexOf` and `contains` on these lists compare by reference, because
                // `CalendarDay` does not override `equals`. A day matches only when it is the same
                // object from this grid's `dataList`.
                if(selectedIndexList.size>0){
                    var startIndex = gridAdapter.dataList.indexOf(selectedIndexList[0])
                    var endIndex = position
                    if(startIndex>endIndex){
                        val tmpIndex = endIndex
                        endIndex = startIndex
                        startIndex = tmpIndex
                    }

                    // a range may not span a day that already carries a hint
                    for (i in startIndex+1 until endIndex){
                        if(gridAdapter.dataList[i].hintText.isNotEmpty()){
                            showToast("不可选择！")
                            return
                        }
                    }
                }

                // When the list is already full, the most recently added day is replaced and the
                // anchor at index 0 stays. For example, with 5 and 9 selected, clicking 12 gives
                // [5, 12], and the completion callback fires again.
                if (!selectedIndexList.contains(selectedDay)) {
                    if (selectedIndexList.size == maxSelectSize) {
                        val calendarDay = selectedIndexList[selectedIndexList.size - 1]
                        val index = gridAdapter.dataList.indexOf(calendarDay)
                        selectedIndexList.removeAt(selectedIndexList.size - 1)
                        gridAdapter.notifyItemChanged(index)
                    }

                    selectedIndexList.add(selectedDay)
                    gridAdapter.notifyItemChanged(position)
                    // Completion is reported each time the list reaches `maxSelectSize`, and the
                    // callback gets the live list itself, not a copy.
                    if (selectedIndexList.size == maxSelectSize) {
                        selectCompleteListener?.onSelectComplete(selectedIndexList)
                    }
                } else {
                    // Clicking a selected day removes it.
                    selectedIndexList.remove(selectedDay)
                    gridAdapter.notifyItemChanged(position)
                    // If the anchor was removed, the remaining day moves to index 0. Its style
                    // then changes from entry 1 to entry 0 of `selectedDayShowList`, so it must be
                    // rebound as well.
                    if(selectedIndexList.size>0){
                        gridAdapter.notifyItemChanged(gridAdapter.dataList.indexOf(selectedIndexList[0]))
                    }
                }
            }
        })
        // Registers this page's adapter under its position; `getCurrentDayAdapter` and
        // `setCurrentAdapterData` look pages up here.
        monthAdapterMap[position] = gridAdapter
        return recyclerView
    }

    /**
     * The cast fails with an exception if no page is currently instantiated at `position`.
     */
    private fun getPositionAdaper(position: Int): CalendarGridAdapter {
        return monthAdapterMap[position] as CalendarGridAdapter
    }

    fun getCurrentDayAdapter(): CalendarGridAdapter {
        return getPositionAdaper(mViewPager.currentItem)
    }

    /**
     * Replaces only the visible page's days. That adapter's `itemHeight` keeps the value computed
     * from the list it was built with.
     */
    fun setCurrentAdapterData(dataList: ArrayList<CalendarDay>) {
        val currentAdapter = getPositionAdaper(mViewPager.currentItem)
        currentAdapter.dataList = dataList
        currentAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds all pages, because `getItemPosition` is `POSITION_NONE`.
     */
    private fun setMaxSize(maxSize: Int) {
        this.maxSelectSize = maxSize
        mCalendarAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds all pages so new grid adapters receive this list.
     */
    fun setSelectDayShowList(selectedDayShowList: ArrayList<SelectedDayShow>) {
        this.selectedDayShowList = selectedDayShowList
        mCalendarAdapter.notifyDataSetChanged()
    }

    fun setIsSelectedMode(isSelectedMode: Boolean) {
        this.isSelectedMode = isSelectedMode
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    fun setOnDayClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnSelectCompleteListener(listener: OnSelectCompleteClickListener) {
        selectCompleteListener = listener
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect what the grids show.
     */
    fun getSelectedDays(): ArrayList<CalendarDay> {
        return selectedIndexList
    }

    fun resetSelectedDays() {
        selectedIndexList.clear()
        mCalendarAdapter.notifyDataSetChanged()
    }

    fun getCurrentMonth() = month
    fun getCurrentYear() = year

    /**
     * Builds a full-week grid in three parts: trailing days of the previous month, every day of
     * this month, then leading days of the next month. For example, a 30-day month starting on
     * Wednesday (DAY_OF_WEEK 4), after a 31-day month, gets previous days 29..31. If its last day
     * is a Friday (6), it gets 7-6 = 1 next-month day, for 3 + 30 + 1 = 34 entries. When the last
     * day is a Saturday, the range 1..0 is empty and nothing is added.
     */
    private fun getCurrentViewDays(year: Int, month: Int): ArrayList<CalendarDay> {
        val currentMonthCalendarDays = getMonthCalendarDays(year, month)
        val firstDayOfWeek = getFirstDayOfWeek(year, month)
        val beforeMonthMaxDays = getBeforeMonthCalendar(year, month).getActualMaximum(Calendar.DAY_OF_MONTH)
        val beforeMonth: Int
        val beforeYear: Int
        val afterYear: Int
        val afterMonth: Int
        if (isBeforeMonthBeforeYear(year, month)) {
            beforeYear = year - 1
            beforeMonth = 11
        } else {
            beforeYear = year
            beforeMonth = month - 1
        }
        if (isAfterMonthAfterYear(year, month)) {
            afterMonth = 0
            afterYear = year + 1
        } else {
            afterMonth = month + 1
            afterYear = year
        }
        val dataList = ArrayList<CalendarDay>()
        //上个月的日期
        if (firstDayOfWeek > 1) {
            // The range has `firstDayOfWeek - 1` values, one for each weekday column before the
            // 1st.
            for (i in beforeMonthMaxDays - firstDayOfWeek + 2..beforeMonthMaxDays) {
                dataList.add(CalendarDay(beforeYear, month = beforeMonth, day = i, isBefore = true, isAfter = false))
            }
        }

        //当前月的日期
        for (i in 1..currentMonthCalendarDays) {
            dataList.add(CalendarDay(year = year, month = month, day = i, isBefore = false, isAfter = false))
        }

        //下个月的日期
        for (i in 1..7 - getCurrentMonthLastDayCalendar(year, month)[Calendar.DAY_OF_WEEK]) {
            dataList.add(CalendarDay(year = afterYear, month = afterMonth, day = i, isBefore = false, isAfter = true))
        }
        return dataList
    }

    /**
     * `getMonthCalendar` pins the day to 1, so `getActualMaximum` gives the length of the
     * requested month (for example 29 for February 2024).
     */
    private fun getMonthCalendarDays(year: Int, month: Int) = getMonthCalendar(year, month).getActualMaximum(Calendar.DATE)
    private fun getFirstDayOfWeek(year: Int, month: Int) = getMonthFirstDayCalendar(year, month)[Calendar.DAY_OF_WEEK]
    private fun getMonthCalendar(year: Int, month: Int) = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DAY_OF_MONTH, 1)
    }

    private fun getMonthFirstDayCalendar(year: Int, month: Int) = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Only `DAY_OF_WEEK` of the returned calendar is used, to work out how many next-month days
     * fill the last row.
     */
    private fun getCurrentMonthLastDayCalendar(year: Int, month: Int): Calendar {
        return getMonthCalendar(year, month).apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DATE))
        }
    }

    /**
     * True only for January (month 0), whose previous month is December of `year - 1`.
     */
    private fun isBeforeMonthBeforeYear(year: Int, month: Int)
            = getBeforeMonthCalendar(year, month)[Calendar.YEAR] != year

    /**
     * True only for December (month 11), whose next month is January of `year + 1`.
     */
    private fun isAfterMonthAfterYear(year: Int, month: Int)
            = getAfterMonthCalendar(year, month)[Calendar.YEAR] != year

    /**
     * Day 1 is set so that `getActualMaximum(DAY_OF_MONTH)` measures the previous month itself;
     * `getCurrentViewDays` uses that value to number the leading days.
     */
    private fun getBeforeMonthCalendar(year: Int, month: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        if (month - 1 < 0) {
            calendar.set(Calendar.YEAR, year - 1)
            calendar.set(Calendar.MONTH, 11)
        } else {
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month - 1)
        }
        return calendar
    }

    /**
     * Only the YEAR field of this result is read, in `isAfterMonthAfterYear`.
     */
    private fun getAfterMonthCalendar(year: Int, month: Int): Calendar {
        val calendar = Calendar.getInstance()
        if (month + 1 > 11) {
            calendar.set(Calendar.YEAR, year + 1);
            calendar.set(Calendar.MONTH, 0);
        } else {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month + 1);
        }
        return calendar
    }

    private fun getTodayYear() = Calendar.getInstance()[Calendar.YEAR]
    private fun getTodayMonth() = Calendar.getInstance()[Calendar.MONTH]
    private fun getTodayDay() = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

    /**
     * Because `getCount` is very large, pages are created and destroyed only around the current
     * item. `monthAdapterMap` tracks them by the same positions.
     */
    inner class CalendarAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = getCalendarGridView(position)
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            monthAdapterMap.remove(position)
        }

        override fun getCount() = Int.MAX_VALUE

        /**
         * `POSITION_NONE` makes every `notifyDataSetChanged` destroy and recreate all live pages,
         * which is how a month change or a style change reaches the grids.
         */
        override fun getItemPosition(`object`: Any) = POSITION_NONE
    }

    /**
     * Shows the fixed weekday labels, one cell per string.
     */
    class CalendarTopAdapter(val mContext: Context, val data: ArrayList<String>) : RecyclerView.Adapter<CalendarTopAdapter.MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_top, null)
            return MyViewHolder(view)
        }

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.tvItemTop.text = data[position]
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvItemTop: TextView = itemView.findViewById(R.id.tvItemTop)
        }
    }

    /**
     * One month's day cells. The selection and style lists are the view's shared objects, so
     * binding always reflects the current selection.
     */
    class CalendarGridAdapter(private val mContext: Context,
                              var dataList: ArrayList<CalendarDay>,
                              private var selectedIndexList: ArrayList<CalendarDay>,
                              private var selectedDayShowList: ArrayList<SelectedDayShow>,
                              parentHeight: Int
    ) :
            RecyclerView.Adapter<CalendarGridAdapter.MyViewHolder>() {

        private var listener: OnItemClickListener? = null

        /**
         * Captured once when the adapter is built; a cell is styled as today only if its date
         * matches this moment's date.
         */
        private val mCalendar = Calendar.getInstance()
        private val todayYear = mCalendar[Calendar.YEAR]
        private val todayMonth = mCalendar[Calendar.MONTH]
        private val todayDay = mCalendar[Calendar.DAY_OF_MONTH]

        private var beforeDayTextColor = Color.GRAY
        private var dayTextColor = Color.BLACK
        private var afterDayTextColor = Color.GRAY
        private var hintTextColor = Color.GRAY

        /**
         * Each cell gets two thirds of a row's share of the page height, using integer division.
         * For example, a height of 1200 with 35 days (5 rows) gives 1200/5 = 240, then 240/3*2 =
         * 160.
         */
        private val itemHeight = parentHeight / (dataList.size / 7) / 3 * 2

        fun setItemClick(listener: OnItemClickListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_day, parent, false)
            return MyViewHolder(view)
        }

        override fun getItemCount() = dataList.size

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.itemView.layoutParams.height = itemHeight
            val item = dataList[position]
            holder.tvItemDay.text = "${item.day}"
            holder.tvItemDayHint.text = item.hintText
            // The click handler captures the adapter position at bind time and passes it back to
            // the view, which uses it as an index into `dataList`.
            holder.itemView.setOnClickListener {
                listener?.onItemClick(item, position, holder)
            }

            // The selected style is chosen by the day's order in the selection: the first pick
            // uses `selectedDayShowList[0]`, the second uses `[1]`, and it overrides the day's own
            // hint text.
            if (item in selectedIndexList) {
                val selectedDayShow = selectedDayShowList[selectedIndexList.indexOf(item)]
                holder.tvItemDay.setTextColor(selectedDayShow.textColor)
                holder.tvItemDayHint.setTextColor(selectedDayShow.textColor)
                holder.tvItemDayHint.text = selectedDayShow.hintText
                // With a null `itemBgRes`, the background from the cell's previous binding is left
                // as it is.
                selectedDayShow.itemBgRes?.let {
                    holder.llItemDay.setBackgroundResource(it)
                }
            } else {
                resetItemColors(item, holder)
            }
        }

        /**
         * Recycled cells may still carry a selected or "today" style, so every unselected bind
         * sets colours and background again.
         */
        private fun resetItemColors(item: CalendarDay, holder: MyViewHolder) {
            holder.tvItemDayHint.setTextColor(hintTextColor)
            if (item.year == todayYear && item.month == todayMonth && item.day == todayDay) {
                holder.tvItemDay.setTextColor(Color.WHITE)
                holder.tvItemDayHint.setTextColor(Color.WHITE)
                holder.llItemDay.setBackgroundResource(R.drawable.shape_corner_red_8)
            } else {
                // Resource 0 clears the background.
                holder.llItemDay.setBackgroundResource(0)
                when {
                    item.isBefore -> holder.tvItemDay.setTextColor(beforeDayTextColor)
                    item.isAfter -> holder.tvItemDay.setTextColor(afterDayTextColor)
                    else -> holder.tvItemDay.setTextColor(dayTextColor)
                }
            }
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvItemDay: TextView = itemView.findViewById(R.id.tvItemDay)
            var tvItemDayHint: TextView = itemView.findViewById(R.id.tvItemDayHint)
            var llItemDay: LinearLayout = itemView.findViewById(R.id.llItemDay)
        }

        /**
         * Internal callback from a grid cell to `CalendarSelectView`.
         */
        interface OnItemClickListener {
            fun onItemClick(item: CalendarDay, position: Int, holder: MyViewHolder)
        }
    }

    /**
     * Return true to consume the click and skip the built-in selection; being a `fun interface`,
     * it can be written as a lambda.
     */
    fun interface OnItemClickListener {
        fun onClick(bean: CalendarDay): Boolean
    }

    /**
     * Receives the new year and a zero-based month after each page change.
     */
    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnSelectCompleteClickListener {
        fun onSelectComplete(selectDay: ArrayList<CalendarDay>)
    }

    /**
     * `month` is zero-based, like `Calendar.MONTH`. `isBefore` and `isAfter` mark padding days
     * from the neighbouring months, which are drawn in grey. A non-empty `hintText` blocks any
     * selected range that spans the day.
     */
    open class CalendarDay(val year: Int, val month: Int, val day: Int,
                           val isBefore: Boolean, val isAfter: Boolean,
                           var hintText: String = "")

    /**
     * Holds a date with hint text, using the same year, month and day fields as `CalendarDay`.
     */
    open class CalendraDayHint(val year: Int, val month: Int, val day: Int,
                               var hintText: String)

    /**
     * Style for a selected day: the hint text replaces the day's own hint, and by default the cell
     * gets a blue rounded background with white text.
     */
    open class SelectedDayShow(var hintText: String,
                               var itemBgRes: Int? = R.drawable.shape_corner_blue_8,
                               var textColor: Int = Color.WHITE)
}
