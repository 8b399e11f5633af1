// Stand-in backend (test source): shift schedules (a month record per shop with one detail per person and
// day), auto-arrange, leave requests and shift-swap (relief) requests. Seeded: this month for shops 1 and 2
// and last month for shop 1 (with punches), and today's shift of `staff` over the whole day.
package backend

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/** Reads the client's `yyyy-M-d[ H:m[:s]]` (padded or not) as the parts it holds. */
fun parseClientTime(s: String): LocalDateTime {
    val n = Regex("\\d+").findAll(s).map { it.value.toInt() }.toList()
    return LocalDateTime.of(n[0], n[1], n[2], n.getOrElse(3) { 0 }, n.getOrElse(4) { 0 }, n.getOrElse(5) { 0 })
}

/** The users who decide requests of a shop: its admins and managers. */
fun Store.deciders(shopId: Int): List<Int> =
    permissions.filter { it.key.second == shopId && ("admin" in it.value || "manageShop" in it.value) }.map { it.key.first }

/** The user's name as employee of the shop (else of any shop, else the login name). */
fun Store.nameOf(userId: Int, shopId: Int): String =
    (employees.firstOrNull { it.userId == userId && it.shopId == shopId } ?: employees.firstOrNull { it.userId == userId })?.name
        ?: user(userId)?.username.orEmpty()

/** The schedules of all shops (Store.schedule). Touch it inside synchronized(store). */
class Schedule(private val store: Store) {
    /** DayArrangeBean: the shop's record of a month; arrangeDetailList is filled when sent. */
    data class Arrange(val id: Int, val shopId: Int, val shopName: String, val year: Int, val month: Int, val begin: String,
                       val end: String, val userId: Int = 0, val isDeleted: Int = 0, val arrangeDetailList: List<Detail> = listOf())

    /** ArrangeDetail: one person's shift of a day; type 0 work, 1 leave; begin/end `yyyy-MM-dd HH:mm:ss`. */
    class Detail(val id: Int, val arrangeId: Int, val shopId: Int, val year: Int, val month: Int, val day: Int, val week: Int,
                 var userId: Int, var employeeId: Int, var employeeName: String, var level: Int,
                 var begin: String, var end: String, var hours: Double, var type: Int, var attendanceId: Int = 0,
                 val isDeleted: Int = 0, val createDate: String = dateTime(), var updateDate: String = createDate,
                 var timestamp: Long = System.currentTimeMillis()) {
        val date: LocalDate get() = LocalDate.of(year, month, day)
        fun text() = "${month}月${day}日" + if (type == 0) " ${begin.substring(11, 16)}-${end.substring(11, 16)}" else "休假"
    }

    /** AttendanceBean: the punches of one detail (attendanceId = id; `mounth` as the app spells it). */
    class Attendance(val attendanceId: Int, val arrangeDetailId: Int, val userId: Int, val shopId: Int, val year: Int, val mounth: Int,
                     var signinDate: String?, var signoutDate: String?, var latitude: Double, var longitude: Double)

    /** A leave request (askLeaveId = id): result 0 pending, 2 approved, 3 refused. */
    class Leave(val id: Int, val userId: Int, val shopId: Int, val begin: String, val end: String, val reason: String,
                var result: Int = 0, var timestamp: Long = System.currentTimeMillis())

    /** A swap of two details (reliefId = id), asked by fromUserId of toUserId: result 0 pending, 2 accepted, 3 refused. */
    class Relief(val id: Int, val sourceArrangeId: Int, val targetArrangeId: Int, val type: Int, val fromUserId: Int,
                 val toUserId: Int, var result: Int = 0, var timestamp: Long = System.currentTimeMillis())

    /** ShopMonthClassDayBean: the work shifts of a day. */
    class MonthDay(val DAY: Int, val MONTH: Int, val empNum: Int, val hours: Double, val maxHours: Double, val minHours: Double)

    val arranges = mutableListOf<Arrange>()
    val details = mutableListOf<Detail>()
    val attendances = mutableListOf<Attendance>()
    val leaves = mutableListOf<Leave>()
    val reliefs = mutableListOf<Relief>()

    init {
        val first = LocalDate.now().withDayOfMonth(1)
        seedMonth(1, first)
        seedMonth(2, first)
        seedMonth(1, first.minusMonths(1))
        // staff (userId 3) works all of today, so clock-in can be tried at any hour
        details.first { it.userId == 3 && it.shopId == 1 && it.date == LocalDate.now() }.apply {
            begin = "${date} 00:00:00"; end = "${date} 23:59:59"; hours = 24.0; type = 0
        }
        // last month's punches in shop 1: on time, but staff comes 40 minutes late on the 10th
        for (d in details.filter { it.shopId == 1 && it.type == 0 && it.date < first }) {
            val late = if (d.userId == 3 && d.day == 10) 40L else -5L
            val a = Attendance(store.nextId(), d.id, d.userId, 1, d.year, d.month, dateTime(parseClientTime(d.begin).plusMinutes(late)),
                dateTime(parseClientTime(d.end).plusMinutes(3)), 31.2355, 121.4806)
            attendances += a
            d.attendanceId = a.attendanceId
        }
    }

    /** Everyone of the shop works 8 hours a day from opening or from 14:00, with a day off about once a week. */
    private fun seedMonth(shopId: Int, first: LocalDate) {
        val open = runCatching { LocalTime.parse(store.shop(shopId)?.open) }.getOrDefault(LocalTime.of(9, 0))
        for (date in first.datesUntil(first.plusMonths(1))) {
            for (e in store.employees.filter { it.shopId == shopId }) {
                val from = if ((date.dayOfMonth + e.userId) % 2 == 0) LocalTime.of(14, 0) else open
                addDetail(shopId, e, date, from, from.plusHours(8), if ((date.dayOfMonth + e.userId) % 7 == 0) 1 else 0)
            }
        }
    }

    /** The shop's record of the month, made when first asked for. */
    fun arrange(shopId: Int, year: Int, month: Int): Arrange = arranges.firstOrNull { it.shopId == shopId && it.year == year && it.month == month }
        ?: LocalDate.of(year, month, 1).let { first ->
            Arrange(store.nextId(), shopId, store.shop(shopId)?.shopName ?: error("门店不存在"), year, month, "$first 00:00:00",
                "${first.plusMonths(1).minusDays(1)} 23:59:59").also { arranges += it }
        }

    fun detailsOf(shopId: Int, date: LocalDate): List<Detail> =
        details.filter { it.shopId == shopId && it.date == date && it.isDeleted == 0 }.sortedWith(compareBy({ it.begin }, { it.userId }))

    fun addDetail(shopId: Int, e: Employee, date: LocalDate, from: LocalTime, to: LocalTime, type: Int): Detail =
        Detail(store.nextId(), arrange(shopId, date.year, date.monthValue).id, shopId, date.year, date.monthValue, date.dayOfMonth,
            date.dayOfWeek.value, e.userId, e.id, e.name, e.level, dateTime(date.atTime(from)), dateTime(date.atTime(to)),
            Math.round(Duration.between(from, to).toMinutes() / 30.0) / 2.0, type).also { details += it }

    /** Whether the user has an approved leave on that date. */
    fun onLeave(userId: Int, date: LocalDate): Boolean = leaves.any {
        it.userId == userId && it.result == 2 && date in parseClientTime(it.begin).toLocalDate()..parseClientTime(it.end).toLocalDate()
    }
}

fun registerScheduleRoutes(s: StubServer) {
    val store = s.store

    // JSON {year, month, day}: DayArrangeBean = the shop's month record (RequestSupport uses its id) with the day's details
    s.routes.post("/ydd_report_app/rest/arrange/listArrangeDetailByCondition/") { call ->
        val b = call.json()
        val date = LocalDate.of(b.get("year").asInt, b.get("month").asInt, b.get("day").asInt)
        synchronized(store) {
            val sc = store.schedule
            ok(sc.arrange(call.shopId, date.year, date.monthValue).copy(arrangeDetailList = sc.detailsOf(call.shopId, date)))
        }
    }

    // JSON [ArrangeDetail]: the day as the app shows it; begin, end, hours and type of each detail are saved
    s.routes.post("/ydd_report_app/rest/arrange/updateArrangeDetail/") { call ->
        val posted = call.body<List<Schedule.Detail>>()
        synchronized(store) {
            val pairs = posted.map { p -> (store.schedule.details.firstOrNull { it.id == p.id } ?: return@post fail("排班不存在")) to p }
            for ((d, p) in pairs) {
                d.begin = dateTime(parseClientTime(p.begin))
                d.end = dateTime(parseClientTime(p.end))
                d.hours = p.hours
                d.type = p.type
                d.updateDate = dateTime()
                d.timestamp = System.currentTimeMillis()
            }
        }
        ok()
    }

    // form year, month: ShopMonthClassResBean = per day with work shifts: people, sum, longest and shortest hours
    s.routes.post("/ydd_report_app/rest/arrange/findArrangeInfoByMonth/") { call ->
        val year = call.param("year")?.toIntOrNull() ?: 0
        val month = call.param("month")?.toIntOrNull() ?: 0
        synchronized(store) {
            ok(store.schedule.details.filter { it.shopId == call.shopId && it.year == year && it.month == month && it.type == 0 && it.isDeleted == 0 }
                .groupBy { it.day }.toSortedMap().map { (day, ds) ->
                    Schedule.MonthDay(day, month, ds.map { it.userId }.distinct().size, ds.sumOf { it.hours }, ds.maxOf { it.hours }, ds.minOf { it.hours })
                })
        }
    }

    // form begin, end (yyyy-M-d, either order): each day from begin to end gets a 10:00-18:00 shift for every
    // employee of the shop who has none that day (a leave day for an approved leave); msg tells how many
    s.routes.post("/ydd_report_app/rest/workShifts/createArrangeByWorkShiftsGroup/") { call ->
        val a = parseClientTime(call.param("begin").orEmpty()).toLocalDate()
        val b = parseClientTime(call.param("end").orEmpty()).toLocalDate()
        val (from, to) = if (a <= b) a to b else b to a
        var n = 0
        synchronized(store) {
            val sc = store.schedule
            val staff = store.employees.filter { it.shopId == call.shopId && it.isDeleted == 0 }
            for (date in from.datesUntil(to.plusDays(1))) {
                val planned = sc.detailsOf(call.shopId, date).map { it.userId }
                for (e in staff.filter { it.userId !in planned }) {
                    sc.addDetail(call.shopId, e, date, LocalTime.of(10, 0), LocalTime.of(18, 0), if (sc.onLeave(e.userId, date)) 1 else 0)
                    n++
                }
            }
        }
        ok(msg = if (n == 0) "所选日期已排满" else "已自动排班${n}条")
    }

    // form begin, end, reason: a leave request of the caller in the shop; its admins and managers get a `leave` message
    s.routes.post("ydd_report_app/rest/leave/askForLeave/") { call ->
        val begin = parseClientTime(call.param("begin").orEmpty())
        val end = parseClientTime(call.param("end").orEmpty())
        if (begin > end) return@post fail("开始时间不得晚于结束时间")
        val reason = call.param("reason").orEmpty()
        synchronized(store) {
            val me = call.user.id
            val deciders = store.deciders(call.shopId) - me
            if (deciders.isEmpty()) return@post fail("本店没有可以审批请假的店长")
            val leave = Schedule.Leave(store.nextId(), me, call.shopId, dateTime(begin), dateTime(end), reason).also { store.schedule.leaves += it }
            val name = store.nameOf(me, call.shopId)
            for (u in deciders) {
                store.addMessage(Message(u, call.shopId, "${name}申请请假", "请假申请\n${name}申请请假：${leave.begin} 至 ${leave.end}\n原因：$reason",
                    "leave", me, opt = 1, optId = leave.id))
            }
        }
        ok()
    }

    // JSON {sourceArrangeId, targetArrangeId, type}: a swap request; the target's person gets a `relief` message
    s.routes.post("/ydd_report_app/rest/relief/askForRelief/") { call ->
        val b = call.json()
        synchronized(store) {
            val sc = store.schedule
            val source = sc.details.firstOrNull { it.id == b.get("sourceArrangeId")?.asInt } ?: return@post fail("排班不存在")
            val target = sc.details.firstOrNull { it.id == b.get("targetArrangeId")?.asInt } ?: return@post fail("排班不存在")
            if (source.userId == target.userId) return@post fail("不能与自己换班")
            val relief = Schedule.Relief(store.nextId(), source.id, target.id, b.get("type")?.asInt ?: 1, call.user.id, target.userId)
            sc.reliefs += relief
            val name = store.nameOf(call.user.id, call.shopId)
            store.addMessage(Message(target.userId, target.shopId, "${name}请求与你换班",
                "换班申请\n${name}请求换班：${source.employeeName} ${source.text()} 与 ${target.employeeName} ${target.text()} 互换。",
                "relief", call.user.id, opt = 1, optId = relief.id))
        }
        ok()
    }
}
