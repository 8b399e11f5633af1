// Stand-in backend (test source): daily and monthly reports. What the tills send (takings per payment type,
// cups, orders, cash paid out, petty cash) is seeded per shop for the last 40 days in two shifts, 早班 and
// 晚班; 全天 sums them. The app adds special costs, cash counts and images; totals are computed on each read.
// Mail export requests are recorded, not sent.
package backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlin.random.Random

/** The reports of all shops (Store.reports): one Day per shop and date. Touch it inside synchronized(store). */
class Reports(private val store: Store) {
    /** CheckBean: one payment type's takings, as the till sends them; typeName is 堂食 or 外卖. */
    class Check(val payType: String, val typeName: String, val amount: Double, val brokerage: Double, val cups: Int,
                val year: Int, val month: Int, val day: Int, val isPost: Int = 1)

    /** ReportPayBean: cash paid out of the till in a shift; the app attaches a voucher image. */
    class Pay(val id: Int, val dailyReportId: Int, val workType: String, val year: Int, val month: Int, val day: Int,
              val payCode: String, val amount: Double, var imgKey: String?, val createDate: String, var updateDate: String,
              val createUserId: Int = 0, var updateUserId: Int = 0, val isDeleted: Int = 0)

    /** SpecPayResBean; type 0 特别成本, 1 特别费用. */
    class SpecCost(val id: Int, val shopId: Int, val dailyReportId: Int, val workType: String, val year: Int, val month: Int,
                   val day: Int, val createUser: Int, val createDate: String, var costDate: String, var type: Int, var name: String,
                   var num: Int, var price: Double, var amount: Double, var remark: String, var imgKey: String?, var timestamp: Long)

    /** CashCheckResBean: the counts of each note and coin in a shift's till. */
    class CashCheck(val id: Int, val dailyReportId: Int, val workType: String, val year: Int, val month: Int, val day: Int,
                    val rmb100: Int, val rmb50: Int, val rmb20: Int, val rmb10: Int, val rmb5: Int, val rmb1: Int, val rmb05: Int,
                    val rmb01: Int, val amount: Double, val createDate: String, val createUserId: Int, val updateUserId: Int,
                    val isDeleted: Int = 0)

    /** ReserveFundDetail: one petty-cash entry from the till; iokind is 1 for an income, -1 for an expense. */
    class FundDetail(val id: Int, val reserveFundId: Int, val shopId: Int, val year: Int, val month: Int, val day: Int,
                     val ioname: String, val iokind: Double, val price: Double, val iono: String, val compno: String,
                     val wsid: String, val empname: String, val sdate: String, val stime: String, var imgUrl: String?,
                     var lastupdate: String, var timestamp: Long)

    /** ReserveFundDataBean: a shop's petty cash of one day; the amounts of the details never change, nor do the totals. */
    class Fund(val id: Int, val shopId: Int, val year: Int, val month: Int, val jdate: String, val scash: Double,
               val reserveFundDetailList: List<FundDetail>, val createDate: String, val updateDate: String, val timestamp: Long) {
        val tincome = money(reserveFundDetailList.filter { it.iokind > 0 }.map { it.price })
        val tused = money(reserveFundDetailList.filter { it.iokind < 0 }.map { it.price })
        val ecash = money(listOf(scash, tincome, -tused))
    }

    /** One shift's report: the till's data and what the app adds. The 全天 report has no till data of its own. */
    class Shift(val id: Int, val shopId: Int, val date: LocalDate, val workType: String, val checks: List<Check>,
                val storeNum: Int, val takeawayNum: Int, val pays: List<Pay>) {
        val specs = ArrayList<SpecCost>()
        val cashChecks = ArrayList<CashCheck>()
    }

    /** The shifts 早班, 晚班, 全天 of a shop's day and its petty cash. */
    class Day(val shifts: List<Shift>, val fund: Fund)

    /** ReportDayInfoBean */
    class DayInfo(val id: Int, val shopId: Int, val workType: String, val year: Int, val month: Int, val day: Int,
                  val reportDate: String, val createDate: String, val createUserId: Int, val settle: String?,
                  val totalAmount: Double, val storeAmount: Double, val takeawayAmount: Double, val avgPrice: Double,
                  val cashOutlay: Double, val receivable: Double, val amountError: Double,
                  val totalCups: Int, val storeCups: Int, val takeawayCups: Int, val storeNum: Int, val takeawayNum: Int,
                  val checkList: List<Check>, val payList: List<Pay>, val specCostList: List<SpecCost>,
                  val cashCheckList: List<CashCheck>, val reserveFund: Fund?)

    /** ReportPayInfoBean: a month's payouts of one kind with their voucher images. */
    class PayInfo(val payCode: String, val amount: Double, val imgKeyList: List<String>, val year: Int, val month: Int)

    /** ReportMonthInfoBean */
    class MonthInfo(val year: Int, val month: Int, val totalAmount: Double, val storeAmount: Double, val takeawayAmount: Double,
                    val cashOutlay: Double, val receivable: Double, val totalCups: Int, val storeCups: Int, val takeawayCups: Int,
                    val storeNum: Int, val takeawayNum: Int, val checkList: List<Check>, val payList: List<PayInfo>)

    /** A mail export the stand-in records instead of sending: kind "report" or "arrange". */
    class Export(val kind: String, val shopId: Int, val year: Int, val month: Int, val to: String, val userId: Int, val at: String)

    /** Request bodies: ReportDayReqBean/ReportMonthReqBean, Add/UpdateSpecialCost beans, CrashCheckReqBean. */
    class DateReq(val year: Int, val month: Int, val day: Int)
    class SpecReq(val id: Int, val dailyReportId: Int, val costDate: String?, val type: Int, val name: String?, val num: Int,
                  val price: Double, val remark: String?, val imgKey: String?, val timestamp: Long)
    class CashReq(val workType: String?, val year: Int, val month: Int, val day: Int, val rmb100: Int, val rmb50: Int,
                  val rmb20: Int, val rmb10: Int, val rmb5: Int, val rmb1: Int, val rmb05: Int, val rmb01: Int)

    /** The sums over some shifts (one shift, a day or a month). */
    private class Totals(parts: List<Shift>, year: Int, month: Int, day: Int) {
        val checks = parts.flatMap { it.checks }.groupBy { it.payType }.map { (type, cs) ->
            Check(type, cs[0].typeName, money(cs.map { it.amount }), money(cs.map { it.brokerage }), cs.sumOf { it.cups }, year, month, day)
        }
        val storeAmount = money(checks.filter { it.typeName == STORE }.map { it.amount })
        val takeawayAmount = money(checks.filter { it.typeName == TAKEAWAY }.map { it.amount })
        val storeCups = checks.filter { it.typeName == STORE }.sumOf { it.cups }
        val takeawayCups = checks.filter { it.typeName == TAKEAWAY }.sumOf { it.cups }
        val storeNum = parts.sumOf { it.storeNum }
        val takeawayNum = parts.sumOf { it.takeawayNum }
        val pays = parts.flatMap { it.pays }
        val specs = parts.flatMap { it.specs }
        val cashChecks = parts.flatMap { it.cashChecks }
        /** 现金支出: the till's payouts and the special costs. */
        val cashOutlay = money(pays.map { it.amount } + specs.map { it.amount })
        /** 应收金额: the cash that should be in the till. */
        val receivable = money(checks.filter { it.payType == CASH }.map { it.amount } + listOf(-cashOutlay))
    }

    val days = HashMap<Pair<Int, LocalDate>, Day>()
    val exports = ArrayList<Export>()

    init {
        val today = LocalDate.now()
        for (shop in store.shops) {
            val empname = store.employees.firstOrNull { it.shopId == shop.id }?.name.orEmpty()
            var cash = 800.0
            for (i in 40 downTo 0) {
                val date = today.minusDays(i.toLong())
                val r = Random(shop.id * 100_000 + date.toEpochDay().toInt())
                val shifts = listOf(seedShift(r, shop.id, date, WORK_TYPES[0]), seedShift(r, shop.id, date, WORK_TYPES[1]),
                    Shift(store.nextId(), shop.id, date, ALL_DAY, listOf(), 0, 0, listOf()))
                val fund = seedFund(r, shop.id, date, cash, i % 7 == 0, empname)
                cash = fund.ecash
                days[shop.id to date] = Day(shifts, fund)
            }
        }
    }

    private fun seedShift(r: Random, shopId: Int, date: LocalDate, workType: String): Shift {
        val id = store.nextId()
        val (y, m, d) = Triple(date.year, date.monthValue, date.dayOfMonth)
        val checks = PAY_TYPES.filter { it.first != "饮料券" || r.nextInt(3) == 0 }.map { (type, kind, rate) ->
            val cups = if (type == "饮料券") 1 + r.nextInt(3) else 5 + r.nextInt(36)
            val amount = money(listOf(cups * (14 + r.nextInt(9) + r.nextInt(10) / 10.0)))
            Check(type, kind, amount, money(listOf(amount * rate)), cups, y, m, d)
        }
        val orders = { kind: String -> checks.filter { it.typeName == kind }.sumOf { (it.cups * 2 + 2) / 3 } }
        val created = dateTime(date.atTime(if (workType == WORK_TYPES[0]) 15 else 22, 0))
        val pays = PAYOUTS.shuffled(r).take(r.nextInt(3)).map { (code, amount) ->
            Pay(store.nextId(), id, workType, y, m, d, code, amount, null, created, created)
        }
        return Shift(id, shopId, date, workType, checks, orders(STORE), orders(TAKEAWAY), pays)
    }

    private fun seedFund(r: Random, shopId: Int, date: LocalDate, scash: Double, topUp: Boolean, empname: String): Fund {
        val id = store.nextId()
        val rows = (if (topUp) listOf(Triple("备用金补充", 1.0, 500.0)) else listOf()) +
            FUND_OUT.shuffled(r).take(1 + r.nextInt(2)).map { Triple(it.first, -1.0, it.second) }
        val details = rows.mapIndexed { n, (name, kind, price) ->
            val time = LocalTime.of(9 + n * 4, 10 + r.nextInt(40))
            val at = date.atTime(time)
            FundDetail(store.nextId(), id, shopId, date.year, date.monthValue, date.dayOfMonth, name, kind, price,
                "IO%s%02d".format(date.toString().replace("-", ""), n + 1), "C%03d".format(shopId), "POS%02d".format(shopId),
                empname, date.toString(), time.toString() + ":00", null, dateTime(at), at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        }
        val opened = dateTime(date.atTime(8, 0))
        return Fund(id, shopId, date.year, date.monthValue, date.toString(), scash, details, opened, opened, System.currentTimeMillis())
    }

    private fun shifts(shopId: Int): Sequence<Shift> = days.values.asSequence().flatMap { it.shifts }.filter { it.shopId == shopId }

    private fun dayInfo(day: Day, self: Shift): DayInfo {
        val parts = if (self.workType == ALL_DAY) day.shifts else listOf(self)
        val d = self.date
        val t = Totals(parts, d.year, d.monthValue, d.dayOfMonth)
        val counted = money(t.cashChecks.map { it.amount })
        val settled = parts.filter { it.workType != ALL_DAY }.all { it.cashChecks.isNotEmpty() }
        val totalAmount = money(listOf(t.storeAmount, t.takeawayAmount))
        val totalCups = t.storeCups + t.takeawayCups
        return DayInfo(self.id, self.shopId, self.workType, d.year, d.monthValue, d.dayOfMonth, d.toString(),
            dateTime(d.atTime(if (self.workType == WORK_TYPES[0]) 15 else 22, 0)), 0, if (settled) "已结算" else "未结算",
            totalAmount, t.storeAmount, t.takeawayAmount,
            if (totalCups == 0) 0.0 else BigDecimal.valueOf(totalAmount).divide(BigDecimal(totalCups), 2, RoundingMode.HALF_UP).toDouble(),
            t.cashOutlay, t.receivable, if (settled) money(listOf(counted, -t.receivable)) else 0.0,
            totalCups, t.storeCups, t.takeawayCups, t.storeNum, t.takeawayNum,
            t.checks, t.pays, t.specs, t.cashChecks, day.fund)
    }

    /** The day's three reports; id 0 and zeroes for a date the tills sent nothing for. */
    fun day(shopId: Int, date: LocalDate): List<DayInfo> {
        val day = days[shopId to date] ?: return WORK_TYPES.map {
            DayInfo(0, shopId, it, date.year, date.monthValue, date.dayOfMonth, date.toString(), "", 0, "无报表",
                0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0, 0, 0, 0, 0, listOf(), listOf(), listOf(), listOf(), null)
        }
        return day.shifts.map { dayInfo(day, it) }
    }

    fun month(shopId: Int, year: Int, month: Int): MonthInfo {
        val parts = shifts(shopId).filter { it.date.year == year && it.date.monthValue == month }.sortedBy { it.date }.toList()
        val t = Totals(parts, year, month, 0)
        val payList = t.pays.groupBy { it.payCode }.map { (code, ps) ->
            PayInfo(code, money(ps.map { it.amount }), ps.mapNotNull { it.imgKey }.filter { it.isNotEmpty() }, year, month)
        }
        return MonthInfo(year, month, money(listOf(t.storeAmount, t.takeawayAmount)), t.storeAmount, t.takeawayAmount,
            t.cashOutlay, t.receivable, t.storeCups + t.takeawayCups, t.storeCups, t.takeawayCups, t.storeNum, t.takeawayNum,
            t.checks, payList)
    }

    fun addSpec(shopId: Int, userId: Int, req: SpecReq): Reply {
        val shift = shifts(shopId).firstOrNull { it.id == req.dailyReportId } ?: return fail("当前班次没有报表，不能添加特殊支出")
        if (req.num <= 0 || req.price <= 0) return fail("数量和单价须大于0")
        val d = shift.date
        shift.specs += SpecCost(store.nextId(), shopId, shift.id, shift.workType, d.year, d.monthValue, d.dayOfMonth, userId,
            dateTime(), req.costDate ?: dateTime(d.atTime(LocalTime.now())), req.type, req.name.orEmpty(), req.num, req.price,
            mul(req.num, req.price), req.remark.orEmpty(), req.imgKey, System.currentTimeMillis())
        return ok()
    }

    fun updateSpec(shopId: Int, req: SpecReq): Reply {
        val spec = shifts(shopId).flatMap { it.specs }.firstOrNull { it.id == req.id } ?: return fail("特殊支出不存在")
        if (spec.timestamp != req.timestamp) return fail(STALE)
        if (req.num <= 0 || req.price <= 0) return fail("数量和单价须大于0")
        spec.costDate = req.costDate ?: spec.costDate
        spec.type = req.type
        spec.name = req.name ?: spec.name
        spec.num = req.num
        spec.price = req.price
        spec.amount = mul(req.num, req.price)
        spec.remark = req.remark.orEmpty()
        spec.imgKey = req.imgKey
        spec.timestamp = stamp(spec.timestamp)
        return ok()
    }

    fun deleteSpec(shopId: Int, id: Int, timestamp: Long): Reply {
        val shift = shifts(shopId).firstOrNull { s -> s.specs.any { it.id == id } } ?: return fail("特殊支出不存在")
        val spec = shift.specs.first { it.id == id }
        if (spec.timestamp != timestamp) return fail(STALE)
        shift.specs.remove(spec)
        return ok()
    }

    fun payImage(shopId: Int, userId: Int, payId: Int, imgKey: String): Reply {
        val pay = shifts(shopId).flatMap { it.pays }.firstOrNull { it.id == payId } ?: return fail("支出记录不存在")
        pay.imgKey = imgKey
        pay.updateDate = dateTime()
        pay.updateUserId = userId
        return ok()
    }

    fun fundImage(shopId: Int, detailId: Int, timestamp: Long, imgKey: String): Reply {
        val detail = days.filterKeys { it.first == shopId }.values.flatMap { it.fund.reserveFundDetailList }
            .firstOrNull { it.id == detailId } ?: return fail("备用金记录不存在")
        if (detail.timestamp != timestamp) return fail(STALE)
        detail.imgUrl = imgKey
        detail.lastupdate = dateTime()
        detail.timestamp = stamp(detail.timestamp)
        return ok()
    }

    /** Replaces the shift's cash count (the app pre-fills the form with the counts so far); the amount is computed. */
    fun cashCheck(shopId: Int, userId: Int, req: CashReq): Reply {
        val date = runCatching { LocalDate.of(req.year, req.month, req.day) }.getOrNull()
        val shift = date?.let { days[shopId to it] }?.shifts?.firstOrNull { it.workType == req.workType && it.workType != ALL_DAY }
            ?: return fail("当前班次没有报表，不能盘点现金")
        val counts = listOf(req.rmb100, req.rmb50, req.rmb20, req.rmb10, req.rmb5, req.rmb1, req.rmb05, req.rmb01)
        if (counts.any { it < 0 }) return fail("数量不能为负")
        val amount = counts.zip(FACES).fold(BigDecimal.ZERO) { a, (n, face) -> a + BigDecimal(face) * BigDecimal(n) }.toDouble()
        shift.cashChecks.clear()
        shift.cashChecks += CashCheck(store.nextId(), shift.id, shift.workType, date.year, date.monthValue, date.dayOfMonth,
            req.rmb100, req.rmb50, req.rmb20, req.rmb10, req.rmb5, req.rmb1, req.rmb05, req.rmb01, amount, dateTime(), userId, userId)
        return ok()
    }

    fun export(kind: String, shopId: Int, userId: Int, year: Int?, month: Int?, to: String?): Reply {
        if (year == null || month == null || month !in 1..12) return fail("请选择月份")
        if (to == null || !EMAIL.matches(to)) return fail("邮箱地址格式不正确")
        exports += Export(kind, shopId, year, month, to, userId, dateTime())
        return ok()
    }

    companion object {
        const val ALL_DAY = "全天"
        private val WORK_TYPES = listOf("早班", "晚班", ALL_DAY)
        private const val STORE = "堂食"
        private const val TAKEAWAY = "外卖"
        private const val CASH = "现金"
        private const val STALE = "数据已被修改，请刷新后重试"
        /** The till's payment types: name, 堂食/外卖, the platform's commission rate. */
        private val PAY_TYPES = listOf(Triple(CASH, STORE, 0.0), Triple("微信", STORE, 0.006), Triple("支付宝", STORE, 0.006),
            Triple("APP扫码", STORE, 0.006), Triple("饮料券", STORE, 0.0), Triple("美团外卖", TAKEAWAY, 0.18),
            Triple("饿了么", TAKEAWAY, 0.18), Triple("APP外卖", TAKEAWAY, 0.0))
        private val PAYOUTS = listOf("冰块" to 30.0, "快递费" to 15.0, "维修费" to 80.0, "清洁用品" to 25.5, "外卖包装" to 40.0)
        private val FUND_OUT = listOf("购买冰块" to 35.0, "购买抹布" to 12.0, "打印纸" to 18.0, "饮用水" to 24.0, "垃圾袋" to 9.5)
        /** Face values of rmb100, rmb50, rmb20, rmb10, rmb5, rmb1, rmb05, rmb01. */
        private val FACES = listOf("100", "50", "20", "10", "5", "1", "0.5", "0.1")
        private val EMAIL = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

        /** Sums money exactly, rounded to the fen. */
        private fun money(xs: Iterable<Double>): Double =
            xs.fold(BigDecimal.ZERO) { a, x -> a + BigDecimal.valueOf(x) }.setScale(2, RoundingMode.HALF_UP).toDouble()

        private fun mul(num: Int, price: Double): Double =
            BigDecimal.valueOf(price).multiply(BigDecimal(num)).setScale(2, RoundingMode.HALF_UP).toDouble()

        /** A new timestamp for an edited record, always later than the old one. */
        private fun stamp(old: Long) = maxOf(System.currentTimeMillis(), old + 1)
    }
}

fun registerReportRoutes(s: StubServer) {
    val store = s.store

    // ReportDayResBean: the chosen day's 早班, 晚班 and 全天 reports of the current shop (ReportDay, ReserveFund)
    s.routes.post("/ydd_report_app/rest/report/daily/listFix/") { call ->
        val req = call.body<Reports.DateReq>()
        synchronized(store) { ok(store.reports.day(call.shopId, LocalDate.of(req.year, req.month, req.day))) }
    }

    // ReportMonthResBean: the month's totals, takings per payment type and payouts with their images
    s.routes.post("/ydd_report_app/rest/report/daily/sum/") { call ->
        val req = call.body<Reports.DateReq>()
        synchronized(store) { ok(store.reports.month(call.shopId, req.year, req.month)) }
    }

    s.routes.post("/ydd_report_app/rest/report/pay/updatePayImg/") { call ->
        synchronized(store) {
            store.reports.payImage(call.shopId, call.user.id, call.param("payDetailId")?.toIntOrNull() ?: 0, call.param("imgKey").orEmpty())
        }
    }

    s.routes.post("/ydd_report_app/rest/report/fund/updateFundDetailImg/") { call ->
        synchronized(store) {
            store.reports.fundImage(call.shopId, call.param("fundDetailId")?.toIntOrNull() ?: 0,
                call.param("timestamp")?.toLongOrNull() ?: 0, call.param("imgKey").orEmpty())
        }
    }

    s.routes.post("/ydd_report_app/rest/report/spec/add/") { call ->
        val req = call.body<Reports.SpecReq>()
        synchronized(store) { store.reports.addSpec(call.shopId, call.user.id, req) }
    }

    s.routes.post("/ydd_report_app/rest/report/spec/update/") { call ->
        val req = call.body<Reports.SpecReq>()
        synchronized(store) { store.reports.updateSpec(call.shopId, req) }
    }

    s.routes.post("ydd_report_app/rest/report/spec/delete/") { call ->
        synchronized(store) {
            store.reports.deleteSpec(call.shopId, call.param("id")?.toIntOrNull() ?: 0, call.param("timestamp")?.toLongOrNull() ?: 0)
        }
    }

    s.routes.post("/ydd_report_app/rest/report/cashCheck/addCashCheckDetail/") { call ->
        val req = call.body<Reports.CashReq>()
        synchronized(store) { store.reports.cashCheck(call.shopId, call.user.id, req) }
    }

    s.routes.post("/ydd_report_app/rest/report/export/exportReportToEmailAsync/") { call ->
        synchronized(store) {
            store.reports.export("report", call.shopId, call.user.id, call.param("year")?.toIntOrNull(),
                call.param("month")?.toIntOrNull(), call.param("to"))
        }
    }

    s.routes.post("/ydd_report_app/rest/report/export/exportArrangeToEmailAsync/") { call ->
        synchronized(store) {
            store.reports.export("arrange", call.shopId, call.user.id, call.param("year")?.toIntOrNull(),
                call.param("month")?.toIntOrNull(), call.param("to"))
        }
    }
}
