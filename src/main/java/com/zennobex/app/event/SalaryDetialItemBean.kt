/*
 * Holds one employee's monthly salary record and derives pay figures from its fields on each read.
 * hourWage is chosen from the shop model by exam result. It feeds the hourly base salary of
 * non-type-1 records and the overtime pay of type-1 records. totalSalary then combines these with
 * the stored bonuses and deductions, using a formula chosen by type.
 */
package com.zennobex.app.event

import com.zennobex.app.extensions.bigAdd
import com.zennobex.app.extensions.bigMul
import com.zennobex.app.extensions.bigSub
import java.io.Serializable
import java.math.BigDecimal

data class SalaryDetialItemBean(
    var absentAllDay: Double,
    var achievementBonus: Double,
    var assessmentBonus: Double,
    var attendanceBonus: Double,
    var baseWage: Double,
    var otherBonus: Double,
    var createDate: String,
    var employee: Employee,
    var employeeId: Int,
    var id: Int,
    var isDeleted: Int,
    var isPublish: Int,
    var jobRaise: Double,
    var lateTime: Int,
    var month: Int,
    var overtime: Double,
    var salaryDate: String,
    var shopId: Int,
    var shopModel: ShopModel,
    var shouldTime: Double,
    var timestamp: Long,
    var type: Int,
    var userId: Int,
    var vacationInfo: VacationInfo,
    var workTime: Double,
    var year: Int,

    var baseSalary: Double,
    var consumption: Double,
    var consumptionRemark: String,
    var otherDeduction: Double,
    var otherDeductionRemark: String,

    var deliveryBonus: Double,
    var late: Double,
    var neglect: Double,

    var notOptTime: Double,
    var notOptRemark: String,

    var empInsurance: Double,

    var overtimeBonus: Double,
    var empFund: Double,
    var annualLeave: Double,
    var restDay: Int
) : Serializable {

    /**
     * 加班工资
     */
    val _overtimeBonus: Double
        get() {
            return if (type == 1) {
                // For example, workTime 180, notOptTime 4, annualLeave 0 and shouldTime 174 give
                // 10 hours, which at an hourWage of 20 pays 200.
                workTime.bigAdd(notOptTime).bigAdd(annualLeave).bigSub(shouldTime).bigMul(hourWage)
            } else {
                0.0
            }
        }

    /**
     * 实际基本工资
     */
    val mBaseSalary: Double
        get() {
            return if (type != 1) {
                // annualLeave is not counted here, so 160 + 8 hours at 20 gives 3360.
                workTime.bigAdd(notOptTime).bigMul(hourWage)
            } else {
                baseSalary
            }
        }

    val lateDelete: Double get() { //        late 迟到
// 0 - 30 无扣除
// 30 以上扣除 (x-30) * 2
        return if (lateTime <= 30) {
            0.0
        } else {
            // For example, lateTime 45 gives (45 - 30) * 2 = 30.0; each BigDecimal is built from a
            // string so the double keeps its decimal form.
            BigDecimal((lateTime - 30).toDouble().toString()).multiply(BigDecimal(2.0.toString())).toDouble()
        }
    }

    /**
     * 每小时工资
     */
    val hourWage: Double
        get() {
            return if (employee.passExam == 1) {
                shopModel.passHourWage
            } else {
                shopModel.failHourWage
            }
        }

    /**
     * 全勤奖
     */
    val _attendanceBonus: Double
        get() {
            // 迟到不超过30、工时满174且休息少于6天时全勤奖为300，否则为0
            return if (lateTime <= 30 && (workTime + notOptTime + annualLeave) >= 174) {
                // For example, 170 + 4 + 0 = 174 hours with lateTime 30 and restDay 5 earns 300,
                // while restDay 6 earns nothing.
                if (restDay < 6) {
                    300.0
                } else {
                    0.0
                }
            } else {
                0.0
            }
        }


    /**
     * 总工资
     */
    val totalSalary: Double get() {
        return when (type) {
            // Type 1 adds the stored attendanceBonus field rather than _attendanceBonus, plus the
            // computed _overtimeBonus and its other bonuses.
            1 -> {
                (mBaseSalary + overtime + jobRaise + attendanceBonus + assessmentBonus + achievementBonus + _overtimeBonus + deliveryBonus + otherBonus - late - neglect - otherDeduction - consumption - empFund) - empInsurance
            }
            // Type 2 and every other type share one formula, adding only deliveryBonus and
            // otherBonus to mBaseSalary before the common deductions.
            2 -> {
                (mBaseSalary + deliveryBonus - late - neglect - otherDeduction - consumption + otherBonus - empFund) - empInsurance
            }
            else -> {
                (mBaseSalary + deliveryBonus - late - neglect - otherDeduction - consumption + otherBonus - empFund) - empInsurance
            }
        }
    }
}
