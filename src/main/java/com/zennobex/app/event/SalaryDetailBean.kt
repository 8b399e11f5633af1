/*
 * Rolls up one person's pay detail by summing fields of SalaryDetialItemBean entries held in three
 * optional lists: shop, time and backup. Each total walks shopList, then timeList, then
 * backupList, skips any list that is null, and adds one item field. Money and hour sums are built
 * in BigDecimal from each value's string form and turned back to Double only at the end. The
 * late-time total is the exception and adds plain Ints. Nothing is cached, so every read
 * recomputes from the current lists, and because shopList is a var, replacing it changes later
 * totals.
 */
package com.zennobex.app.event

import java.io.Serializable
import java.math.BigDecimal

/**
 * Java serialization of an instance also needs the Vacation value and the list contents to be
 * serializable, or writing it throws. No total below reads vacation.
 */
data class SalaryDetailBean(
    val backupList: List<SalaryDetialItemBean>?,
    var shopList: List<SalaryDetialItemBean>?,
    val timeList: List<SalaryDetialItemBean>?,
    val vacation: Vacation
) : Serializable {

    /**
     * Hours over all three lists. A null or empty list adds zero, so all three null gives 0.0.
     */
    val totalWorkTime: Double
        get() {
            // Starts from a BigDecimal zero so each add returns a new BigDecimal that is
            // reassigned to totalTime.
            var totalTime = BigDecimal(0.0)
            shopList?.forEach {
                // Going through toString keeps the printed decimal, so 0.1 plus 0.2 sums to 0.3,
                // where adding the Doubles directly would give 0.30000000000000004.
                totalTime = totalTime.add(BigDecimal(it.workTime.toString()))
            }
            timeList?.forEach {
                totalTime = totalTime.add(BigDecimal(it.workTime.toString()))
            }
            backupList?.forEach {
                totalTime = totalTime.add(BigDecimal(it.workTime.toString()))
            }
            // Example: shopList [8.0], timeList null and backupList [2.5, 1.5] sum to 12.0.
            return totalTime.toDouble()
        }

    /**
     * Same three-list walk over each item's totalSalary. The local variable reuses the property's
     * name only inside this getter.
     */
    val totalSalary: Double
        get() {
            var totalSalary = BigDecimal(0.0)
            shopList?.forEach {
                totalSalary = totalSalary.add(BigDecimal(it.totalSalary.toString()))
            }
            timeList?.forEach {
                totalSalary = totalSalary.add(BigDecimal(it.totalSalary.toString()))
            }
            backupList?.forEach {
                totalSalary = totalSalary.add(BigDecimal(it.totalSalary.toString()))
            }
            return totalSalary.toDouble()
        }

    /**
     * Adds lateTime as Int with no BigDecimal step, since integer addition is already exact.
     */
    val totalLateTime: Int
        get() {
            //迟到总时间
            var lateTotalTime = 0
            shopList?.forEach {
                lateTotalTime += it.lateTime
            }
            timeList?.forEach {
                lateTotalTime += it.lateTime
            }
            backupList?.forEach {
                lateTotalTime += it.lateTime
            }

            return lateTotalTime
        }

    // Only the first shop entry's work time is used
    val shopWorkTime: Double
        get() = if (shopList.isNullOrEmpty()) 0.0 else shopList!![0].workTime

    /**
     * Hours from backupList alone, unlike totalWorkTime, which also counts the shop and time
     * lists. A null backupList returns 0.0.
     */
    val backupWorkTime: Double
        get() {
            //工时
            var workTime = BigDecimal(0.0)
            backupList?.forEach {
                workTime = workTime.add(BigDecimal(it.workTime.toString()))
            }
            return workTime.toDouble()
        }

    /**
     * Sums lateDelete exactly as stored on each item and does not change its sign. Whether the
     * result counts as a deduction is left to the caller.
     */
    fun getTotalLateBouns(): Double {
        //迟到扣除的总工资
        var lateBounsTotalSalary = BigDecimal(0.0)
        shopList?.forEach {
            //迟到扣除的总工资
            lateBounsTotalSalary =
                lateBounsTotalSalary.add(BigDecimal(it.lateDelete.toString()))
        }
        timeList?.forEach {
            //迟到扣除的总工资
            lateBounsTotalSalary =
                lateBounsTotalSalary.add(BigDecimal(it.lateDelete.toString()))
        }
        backupList?.forEach {
            //迟到扣除的总工资
            lateBounsTotalSalary =
                lateBounsTotalSalary.add(BigDecimal(it.lateDelete.toString()))
        }
        return lateBounsTotalSalary.toDouble()
    }

    /**
     * Sums deliveryBonus over all three lists, in the same order and with the same null skipping
     * as the properties above.
     */
    fun getDeliveryBonus(): Double {
        //配送加点
        var deliveryBonus = BigDecimal(0.0)
        shopList?.forEach {
            deliveryBonus = deliveryBonus.add(BigDecimal(it.deliveryBonus.toString()))
        }
        timeList?.forEach {
            deliveryBonus = deliveryBonus.add(BigDecimal(it.deliveryBonus.toString()))
        }
        backupList?.forEach {
            deliveryBonus = deliveryBonus.add(BigDecimal(it.deliveryBonus.toString()))
        }
        return deliveryBonus.toDouble()
    }

    /**
     * Sums each item's neglect amount. A null list contributes nothing.
     */
    fun getNeglect(): Double {
        //失职
        var neglect = BigDecimal(0.0)
        shopList?.forEach {
            neglect = neglect.add(BigDecimal(it.neglect.toString()))
        }
        timeList?.forEach {
            neglect = neglect.add(BigDecimal(it.neglect.toString()))
        }
        backupList?.forEach {
            neglect = neglect.add(BigDecimal(it.neglect.toString()))
        }
        return neglect.toDouble()
    }

    /**
     * Sums each item's consumption value across shop, time and backup entries.
     */
    fun getConsumption(): Double {
        //消费绩效
        var consumption = BigDecimal(0.0)
        shopList?.forEach {
            consumption = consumption.add(BigDecimal(it.consumption.toString()))
        }
        timeList?.forEach {
            consumption = consumption.add(BigDecimal(it.consumption.toString()))
        }
        backupList?.forEach {
            consumption = consumption.add(BigDecimal(it.consumption.toString()))
        }
        return consumption.toDouble()
    }

    /**
     * Sums otherDeduction as stored, with no sign change, in the same way getTotalLateBouns treats
     * lateDelete.
     */
    fun getOtherDeduction(): Double {
        //其它扣款
        var otherDeduction = BigDecimal(0.0)
        shopList?.forEach {
            otherDeduction = otherDeduction.add(BigDecimal(it.otherDeduction.toString()))
        }
        timeList?.forEach {
            otherDeduction = otherDeduction.add(BigDecimal(it.otherDeduction.toString()))
        }
        backupList?.forEach {
            otherDeduction = otherDeduction.add(BigDecimal(it.otherDeduction.toString()))
        }
        return otherDeduction.toDouble()
    }

    /**
     * Sums achievementBonus over all three lists. An empty result is 0.0.
     */
    fun getAchievementBonus(): Double {
        //毛利奖励
        var achievementBonus = BigDecimal(0.0)
        shopList?.forEach {
            achievementBonus = achievementBonus.add(BigDecimal(it.achievementBonus.toString()))
        }
        timeList?.forEach {
            achievementBonus = achievementBonus.add(BigDecimal(it.achievementBonus.toString()))
        }
        backupList?.forEach {
            achievementBonus = achievementBonus.add(BigDecimal(it.achievementBonus.toString()))
        }
        return achievementBonus.toDouble()
    }

    /**
     * Sums assessmentBonus over all three lists, following the same pattern.
     */
    fun getAssessmentBonus(): Double {
        //考核奖励
        var assessmentBonus = BigDecimal(0.0)
        shopList?.forEach {
            assessmentBonus = assessmentBonus.add(BigDecimal(it.assessmentBonus.toString()))
        }
        timeList?.forEach {
            assessmentBonus = assessmentBonus.add(BigDecimal(it.assessmentBonus.toString()))
        }
        backupList?.forEach {
            assessmentBonus = assessmentBonus.add(BigDecimal(it.assessmentBonus.toString()))
        }
        return assessmentBonus.toDouble()
    }

    /**
     * Reads each item's otherBonus field, not a field named bonus, so this total follows
     * otherBonus.
     */
    fun getBonus(): Double {
        //奖惩款
        var bonus = BigDecimal(0.0)
        shopList?.forEach {
            bonus = bonus.add(BigDecimal(it.otherBonus.toString()))
        }
        timeList?.forEach {
            bonus = bonus.add(BigDecimal(it.otherBonus.toString()))
        }
        backupList?.forEach {
            bonus = bonus.add(BigDecimal(it.otherBonus.toString()))
        }
        return bonus.toDouble()
    }

    /**
     * Reads the underscore-prefixed _overtimeBonus field of each item. This total is kept apart
     * from getOvertime, which sums overtime.
     */
    fun getOvertimeBonus(): Double {
        //加班补助
        var overtimeBonus = BigDecimal(0.0)
        shopList?.forEach {
            overtimeBonus = overtimeBonus.add(BigDecimal(it._overtimeBonus.toString()))
        }
        timeList?.forEach {
            overtimeBonus = overtimeBonus.add(BigDecimal(it._overtimeBonus.toString()))
        }
        backupList?.forEach {
            overtimeBonus = overtimeBonus.add(BigDecimal(it._overtimeBonus.toString()))
        }
        return overtimeBonus.toDouble()
    }

    /**
     * Sums the overtime field of every entry. This is a separate figure from getOvertimeBonus, and
     * neither total includes the other.
     */
    fun getOvertime(): Double {
        //加班工资
        var overtime = BigDecimal(0.0)
        shopList?.forEach {
            overtime = overtime.add(BigDecimal(it.overtime.toString()))
        }
        timeList?.forEach {
            overtime = overtime.add(BigDecimal(it.overtime.toString()))
        }
        backupList?.forEach {
            overtime = overtime.add(BigDecimal(it.overtime.toString()))
        }
        // Converting back to Double can bring binary rounding back into the returned value, even
        // though the sum itself was exact.
        return overtime.toDouble()
    }
}
