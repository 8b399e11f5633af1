package com.zennobex.app.utils

import java.math.BigDecimal

/**
 * 精确的浮点数运算
 */
object Arith {

    /**
     * 乘法, e.g. 3.0 × 141.6 = 424.8 (plain Double gives 424.79999999999995).
     */
    fun mul(v1: Double, v2: Double): Double {
        // toString gives the shortest decimal form, so 141.6 is taken as written rather than as
        // its binary value.
        return BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()
    }
}
