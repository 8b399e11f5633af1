// Stand-in backend (test source): monthly salaries, computed per employee from the arranged hours, the punches
// (late minutes) and the shop's wage settings; managers edit and publish them, staff see published months only.
// Seeded: last month of shop 1, computed and published.
package backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate

private val SALARY_MANAGERS = setOf("admin", "manageShop", "shopOwner", "regionManager")

private fun money(v: Double) = BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

/** The salaries of all shops (Store.salaries). Touch it inside synchronized(store). */
class Salaries(private val store: Store) {
    /** ShopModel in a salary item: the wage settings of the shop the hours were worked in. */
    data class ShopModel(val id: Int = 0, val shopName: String = "", val passHourWage: Double = 0.0, val failHourWage: Double = 0.0,
                         val baseWage: Int = 0, val empInsurance: Double = 0.0, val empFund: Double = 0.0)

    class VacationInfo(val id: Int, val month: Int, val vacation: Double, val year: Int)
    class Vacation(val id: Int, val month: Int, val vacation: Int, val year: Int)

    /** SalaryDetialItemBean: type 1 full-time, 2 hourly, 3 support in another shop; homeShopId (not sent) = the employee's shop. */
    data class Item(
        val id: Int = 0, val userId: Int = 0, val employeeId: Int = 0, val shopId: Int = 0, val year: Int = 0, val month: Int = 0,
        val type: Int = 1, val employee: Employee = Employee(), val shopModel: ShopModel = ShopModel(), val vacationInfo: VacationInfo? = null,
        val workTime: Double = 0.0, val shouldTime: Double = 174.0, val lateTime: Int = 0, val restDay: Int = 0, val absentAllDay: Double = 0.0,
        val notOptTime: Double = 0.0, val notOptRemark: String = "", val annualLeave: Double = 0.0,
        val baseWage: Double = 0.0, val baseSalary: Double = 0.0, val overtime: Double = 0.0, val overtimeBonus: Double = 0.0,
        val attendanceBonus: Double = 0.0, val assessmentBonus: Double = 0.0, val achievementBonus: Double = 0.0, val otherBonus: Double = 0.0,
        val jobRaise: Double = 0.0, val deliveryBonus: Double = 0.0, val late: Double = 0.0, val neglect: Double = 0.0,
        val consumption: Double = 0.0, val consumptionRemark: String = "", val otherDeduction: Double = 0.0, val otherDeductionRemark: String = "",
        val empInsurance: Double = 0.0, val empFund: Double = 0.0, var isPublish: Int = 0, val isDeleted: Int = 0,
        val salaryDate: String = "", val createDate: String = dateTime(), var timestamp: Long = System.currentTimeMillis(),
        @Transient val homeShopId: Int = 0
    ) {
        private val hourWage get() = if (employee.passExam == 1) shopModel.passHourWage else shopModel.failHourWage
        fun overtimePay() = if (type == 1) (workTime + notOptTime + annualLeave - shouldTime) * hourWage else 0.0

        /** The total as the app's SalaryDetialItemBean.getTotalSalary computes it. */
        fun total(): Double {
            val base = if (type != 1) (workTime + notOptTime) * hourWage else baseSalary
            val extra = if (type == 1) overtime + jobRaise + attendanceBonus + assessmentBonus + achievementBonus + overtimePay() else 0.0
            return money(base + extra + deliveryBonus + otherBonus - late - neglect - otherDeduction - consumption - empFund - empInsurance)
        }
    }

    /** SalaryResBean (searchSalary) */
    class Row(val backupLate: Double, val backupSalary: Double, val backupTime: Double, val empName: String, val imgKey: String,
              val month: Int, val shopId: Int, val shopLate: Int, val shopName: String, val shopSalary: Double, val shopTime: Double,
              val userId: Int, val year: Int)

    /** MySalaryBean (searchSalarySelf; backupSalary is an Int there) */
    class MyRow(val backupSalary: Int, val backupTime: Double, val empName: String, val imgKey: String, val month: Int, val shopId: Int,
                val shopName: String, val shopSalary: Double, val shopTime: Double, val userId: Int, val year: Int)

    /** SalaryDetailBean */
    class Detail(val shopList: List<Item>, val timeList: List<Item>, val backupList: List<Item>, val vacation: Vacation)

    val items = mutableListOf<Item>()
    /** (shopId, year, month) of the published months */
    val published = mutableSetOf<Triple<Int, Int, Int>>()

    init {
        val last = LocalDate.now().minusMonths(1)
        calculate(1, last.year, last.monthValue)
        publish(1, last.year, last.monthValue, true)
    }

    fun canManage(userId: Int, shopId: Int) = store.permissionsOf(userId, shopId).any { it in SALARY_MANAGERS }

    fun of(shopId: Int, year: Int, month: Int) = items.filter { it.homeShopId == shopId && it.year == year && it.month == month }

    /** Replaces the month's items of the shop's employees: one per shop they worked in (their own: full-time or hourly). */
    fun calculate(shopId: Int, year: Int, month: Int) {
        val home = store.shop(shopId) ?: error("门店不存在")
        val sc = store.schedule
        items.removeAll(of(shopId, year, month))
        for (e in store.employees.filter { it.shopId == shopId && it.isDeleted == 0 }) {
            for ((workShopId, ds) in sc.details.filter { it.userId == e.userId && it.year == year && it.month == month }.groupBy { it.shopId }) {
                val work = store.shop(workShopId) ?: continue
                val worked = ds.filter { it.type == 0 }
                val workTime = worked.sumOf { it.hours }
                val lateTime = worked.sumOf { d ->
                    val signIn = sc.attendances.firstOrNull { it.attendanceId == d.attendanceId }?.signinDate ?: return@sumOf 0
                    maxOf(0, java.time.Duration.between(parseClientTime(d.begin), parseClientTime(signIn)).toMinutes().toInt())
                }
                val restDay = ds.count { it.type == 1 }
                val type = if (work.id != home.id) 3 else if (e.level == 1) 2 else 1
                items += Item(store.nextId(), e.userId, e.id, work.id, year, month, type, e.copy(permissions = listOf()),
                    ShopModel(work.id, work.shopName, work.passHourWage, work.failHourWage, work.baseWage.toInt(), work.empInsurance, work.empFund),
                    VacationInfo(0, month, restDay.toDouble(), year), workTime, lateTime = lateTime, restDay = restDay,
                    baseWage = home.baseWage, baseSalary = home.salaryInfoList.firstOrNull { it.level == e.level }?.wage ?: home.baseWage,
                    attendanceBonus = if (lateTime <= 30 && workTime >= 174 && restDay < 6) 300.0 else 0.0,
                    late = if (lateTime > 30) (lateTime - 30) * 2.0 else 0.0,
                    empInsurance = if (type != 3 && e.isInsurance == 1) home.empInsurance else 0.0,
                    empFund = if (type != 3 && e.isFund == 1) home.empFund else 0.0,
                    salaryDate = "%d-%02d-01 00:00:00".format(year, month), homeShopId = shopId
                ).let { it.copy(overtimeBonus = money(it.overtimePay())) }
            }
        }
    }

    fun publish(shopId: Int, year: Int, month: Int, on: Boolean) {
        if (on) published += Triple(shopId, year, month) else published -= Triple(shopId, year, month)
        of(shopId, year, month).forEach { it.isPublish = if (on) 1 else 0; it.timestamp = System.currentTimeMillis() }
    }

    /** One row per person: own-shop items (type 1/2) as shop*, support items (type 3) as backup*. */
    fun rows(list: List<Item>): List<Row> = list.groupBy { Triple(it.userId, it.homeShopId, it.year * 100 + it.month) }.map { (k, its) ->
        val own = its.filter { it.type != 3 }
        val sup = its.filter { it.type == 3 }
        Row(sup.sumOf { it.lateTime }.toDouble(), money(sup.sumOf { it.total() }), sup.sumOf { it.workTime }, its[0].employee.name,
            store.user(k.first)?.imgKey ?: its[0].employee.imgKey, its[0].month, k.second, own.sumOf { it.lateTime },
            store.shop(k.second)?.shopName.orEmpty(), money(own.sumOf { it.total() }), own.sumOf { it.workTime }, k.first, its[0].year)
    }
}

fun registerSalaryRoutes(s: StubServer) {
    val store = s.store

    fun month(call: Call) = (call.param("year")?.toIntOrNull() ?: 0) to (call.param("month")?.toIntOrNull() ?: 0)

    // SalaryListResBean: the shop's people for the month (staff: only once published)
    s.routes.post("/ydd_report_app/rest/salary/shopSalaries/") { call ->
        val (y, m) = month(call)
        synchronized(store) {
            val sal = store.salaries
            ok(sal.rows(sal.of(call.shopId, y, m).filter { it.isPublish == 1 || sal.canManage(call.user.id, call.shopId) }))
        }
    }

    // form totalBonus (the app sends 0), month, year: recomputes the shop's month (refused once published)
    s.routes.post("/ydd_report_app/rest/salary/calculateSalary/") { call ->
        val (y, m) = month(call)
        synchronized(store) {
            val sal = store.salaries
            if (!sal.canManage(call.user.id, call.shopId)) return@post fail("无权计算工资")
            if (Triple(call.shopId, y, m) in sal.published) return@post fail("本月工资已发布，请先取消发布")
            sal.calculate(call.shopId, y, m)
            ok(sal.rows(sal.of(call.shopId, y, m)))
        }
    }

    // SalaryCheckPublicResBean: data 1 when the shop's month is published, else 0
    s.routes.post("/ydd_report_app/rest/salary/checkPublicSalary/") { call ->
        val (y, m) = month(call)
        synchronized(store) { ok(if (Triple(call.shopId, y, m) in store.salaries.published) 1 else 0) }
    }

    // form month, year (declared with a double slash): publishes the shop's month (it must be computed)
    s.routes.post("/ydd_report_app//rest/salary/publicSalary/") { call ->
        val (y, m) = month(call)
        synchronized(store) {
            val sal = store.salaries
            if (!sal.canManage(call.user.id, call.shopId)) return@post fail("无权发布工资")
            if (sal.of(call.shopId, y, m).isEmpty()) return@post fail("请先计算工资")
            sal.publish(call.shopId, y, m, true)
        }
        ok()
    }

    // form month, year: withdraws the publication
    s.routes.post("/ydd_report_app/rest/salary/imPublicSalary/") { call ->
        val (y, m) = month(call)
        synchronized(store) {
            val sal = store.salaries
            if (!sal.canManage(call.user.id, call.shopId)) return@post fail("无权取消发布")
            sal.publish(call.shopId, y, m, false)
        }
        ok()
    }

    // form empUserId, month, year: SalaryDetailBean = the person's items split by type; a manager sees those of the
    // shops they manage, anyone their own published ones
    s.routes.post("/ydd_report_app/rest/salary/manageUserSalary/") { call ->
        val (y, m) = month(call)
        val uid = call.param("empUserId")?.toIntOrNull() ?: 0
        synchronized(store) {
            val sal = store.salaries
            val its = sal.items.filter {
                it.userId == uid && it.year == y && it.month == m &&
                    (sal.canManage(call.user.id, it.homeShopId) || (uid == call.user.id && it.isPublish == 1))
            }
            ok(Salaries.Detail(its.filter { it.type == 1 }, its.filter { it.type == 2 }, its.filter { it.type == 3 },
                Salaries.Vacation(0, m, its.filter { it.type != 3 }.sumOf { it.restDay }, y)))
        }
    }

    // JSON SalaryDetialItemBean: keeps the edited amounts, hours, type, remarks and hourly wage of the item
    s.routes.post("/ydd_report_app/rest/salary/update/") { call ->
        val p = call.body<Salaries.Item>()
        synchronized(store) {
            val sal = store.salaries
            val i = sal.items.indexOfFirst { it.id == p.id }
            if (i < 0) return@post fail("工资记录不存在")
            val old = sal.items[i]
            if (!sal.canManage(call.user.id, old.homeShopId)) return@post fail("无权修改工资")
            sal.items[i] = p.copy(userId = old.userId, employeeId = old.employeeId, shopId = old.shopId, year = old.year, month = old.month,
                employee = old.employee, shopModel = old.shopModel.copy(passHourWage = p.shopModel.passHourWage, failHourWage = p.shopModel.failHourWage),
                vacationInfo = old.vacationInfo, isPublish = old.isPublish, isDeleted = 0, salaryDate = old.salaryDate,
                createDate = old.createDate, timestamp = System.currentTimeMillis(), homeShopId = old.homeShopId)
        }
        ok()
    }

    // MySalaryResBean: the caller's published months, newest first
    s.routes.get("/ydd_report_app/rest/salary/userSalaryList/") { call ->
        synchronized(store) {
            ok(store.salaries.rows(store.salaries.items.filter { it.userId == call.user.id && it.isPublish == 1 })
                .sortedByDescending { it.year * 100 + it.month }
                .map { Salaries.MyRow(it.backupSalary.toInt(), it.backupTime, it.empName, it.imgKey, it.month, it.shopId, it.shopName,
                    it.shopSalary, it.shopTime, it.userId, it.year) })
        }
    }
}
