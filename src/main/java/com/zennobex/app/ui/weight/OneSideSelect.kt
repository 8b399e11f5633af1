/*
 * Names which side, left or right, is locked, or NONE for neither.
 */
package com.zennobex.app.ui.weight

/**
 * 一边锁定时的 方向
 */
enum class OneSideSelect{
    LEFT,
    RIGHT,
    NONE
}
