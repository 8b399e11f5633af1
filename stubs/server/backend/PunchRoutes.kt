// Stand-in backend (test source): clock-in/out against the caller's work shift of the day in the current shop,
// at the shop (its Wi-Fi or within 500 m of it); the first punch of a shift signs in, later ones sign out.
package backend

import java.time.LocalDateTime
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** PunchInfoBean */
private class PunchInfo(val flag: Boolean, val msg: String, val begin: String?, val end: String?, val attendance: Schedule.Attendance?)

/** Minutes before the shift's begin and after its end in which a punch is still taken. */
private const val PUNCH_SLACK_MINUTES = 30L
private const val PUNCH_MAX_METRES = 500.0

/** The user's detail of the day in the shop, and why a punch at `now` is refused ("" when it is not). */
private fun Schedule.shiftAt(userId: Int, shopId: Int, now: LocalDateTime): Pair<Schedule.Detail?, String> {
    val d = detailsOf(shopId, now.toLocalDate()).firstOrNull { it.userId == userId } ?: return null to "今天没有排班"
    if (d.type != 0) return d to "今天休假"
    val from = parseClientTime(d.begin).minusMinutes(PUNCH_SLACK_MINUTES)
    val to = parseClientTime(d.end).plusMinutes(PUNCH_SLACK_MINUTES)
    return d to if (now < from || now > to) "非上班时间段不可以打卡（${d.text()}）" else ""
}

/** Great-circle distance in metres. */
private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.PI / 180
    val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
    return 2 * 6371000.0 * asin(sqrt(h))
}

/** A MAC address lowercased without separators, as the app sends the Wi-Fi BSSID. */
private fun bareMac(mac: String) = mac.lowercase().filter { it.isLetterOrDigit() }

fun registerPunchRoutes(s: StubServer) {
    val store = s.store

    // form date: PunchInfoBean = may the caller punch now, the shift's begin/end and the last punch
    s.routes.post("/ydd_report_app/rest/attendance/info/") { call ->
        val now = call.param("date")?.let { parseClientTime(it) } ?: LocalDateTime.now()
        synchronized(store) {
            val sc = store.schedule
            val (d, why) = sc.shiftAt(call.user.id, call.shopId, now)
            val work = d?.takeIf { it.type == 0 }
            val last = sc.attendances.firstOrNull { d != null && it.attendanceId == d.attendanceId }
                ?: sc.attendances.lastOrNull { it.userId == call.user.id }
            ok(PunchInfo(why.isEmpty(), why, work?.begin, work?.end, last))
        }
    }

    // form latitude, longitude, wifimac, date: signs in (first punch of the shift) or out (later punches)
    s.routes.post("ydd_report_app/rest/attendance/clock/") { call ->
        val now = call.param("date")?.let { parseClientTime(it) } ?: LocalDateTime.now()
        val lat = call.param("latitude")?.toDoubleOrNull() ?: 0.0
        val lng = call.param("longitude")?.toDoubleOrNull() ?: 0.0
        val mac = bareMac(call.param("wifimac").orEmpty())
        synchronized(store) {
            val sc = store.schedule
            val (d, why) = sc.shiftAt(call.user.id, call.shopId, now)
            if (d == null || why.isNotEmpty()) return@post fail(why)
            val shop = store.shop(d.shopId) ?: return@post fail("门店不存在")
            val atShop = (mac.isNotEmpty() && mac == bareMac(shop.wifiMac)) ||
                metres(lat, lng, shop.latitude, shop.longitude) <= PUNCH_MAX_METRES
            if (!atShop) return@post fail("不在门店范围内，请连接门店WiFi或到店后打卡")
            val a = sc.attendances.firstOrNull { it.attendanceId == d.attendanceId }
            if (a == null) {
                val n = Schedule.Attendance(store.nextId(), d.id, d.userId, d.shopId, d.year, d.month, dateTime(now), null, lat, lng)
                sc.attendances += n
                d.attendanceId = n.attendanceId
                return@post ok(msg = "上班打卡成功")
            }
            a.signoutDate = dateTime(now)
            a.latitude = lat
            a.longitude = lng
            ok(msg = "下班打卡成功")
        }
    }
}
