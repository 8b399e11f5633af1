/*
 * Process-wide list of activities: addActivity records each one, and finishAllActivity finishes
 * every recorded activity not already finishing, then empties the list.
 */
package com.zennobex.app.utils

import android.app.Activity
import java.util.Stack

/**
 * Activity堆栈管理
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    companion object {
        // Kotlin's lazy is synchronized by default, so concurrent first calls still share one
        // instance.
        private val manager by lazy { AppManager() }

        fun getInstance(): AppManager = manager
    }

    /**
     * 添加Activity到堆栈; destroyed ones are dropped here, since nothing else removes them.
     */
    fun addActivity(activity: Activity) {
        activityStack.removeAll { it.isDestroyed }
        activityStack.add(activity)
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        for (activity in activityStack) {
            // Skipping activities already finishing avoids calling finish on them a second time.
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        // The list is cleared after the loop rather than during it, because removing from a Stack
        // while iterating it throws ConcurrentModificationException.
        activityStack.clear()
    }
}
