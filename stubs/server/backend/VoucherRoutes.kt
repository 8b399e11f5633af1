// Stand-in backend (test source): drink vouchers: each user's balance and history, the app's pay check
// (a long poll on the code the app shows) and the till's charge of that code (an outside program).
package backend

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** EmpVoucherDetail: type 1 adds (amount > 0), type 2 is a use (amount < 0, with code and orderNum). */
class VoucherDetail(
    val id: Int, val empVoucherId: Int, val userId: Int, val amount: Double, val type: Int, val remark: String,
    val createDate: String, val year: Int, val month: Int, val day: Int, val createUserId: Int, val timestamp: Long,
    val shopName: String? = null, val code: String? = null, val orderNum: String? = null, val isDeleted: Int = 0
)

/** CouponResBeanData: a user's voucher account. */
class Voucher(val id: Int, val userId: Int, var amount: Double = 0.0, var timestamp: Long = System.currentTimeMillis(),
              var empVoucherDetailList: List<VoucherDetail> = listOf(), val name: String = "饮料券", val isDeleted: Int = 0)

/** CouponPayResBeanData */
class CouponPay(val amount: String, val shopName: String)

/** A pay check waiting for the till: the charge (history entry) once the code is charged. */
private class PendingPay(val userId: Int) {
    val done = CountDownLatch(1)
    var charge: VoucherDetail? = null
}

/** The voucher accounts (userId -> account) and the codes waiting for a charge. Touch under the store's lock. */
class Vouchers(private val store: Store) {
    /** How long a pay check waits for the till (below OkHttp's default 10 s read timeout); tests may lower it. */
    var payWaitMillis = 8_000L
    val accounts = HashMap<Int, Voucher>()
    private val pending = HashMap<String, PendingPay>()

    init {
        // Seed: two monthly grants and one paid use at the user's shop for every user
        val now = LocalDateTime.now().withNano(0)
        for (e in store.employees.filter { it.isDeleted == 0 }.distinctBy { it.userId }) {
            add(e.userId, 100.0, 1, "月度饮料券发放", 1, now.minusDays(40))
            add(e.userId, 100.0, 1, "月度饮料券发放", 1, now.minusDays(10))
            val paid = now.minusDays(3).withHour(15)
            add(e.userId, -18.0, 2, "门店消费", e.userId, paid, e.shopName, payCode(paid, e.userId),
                "T" + paid.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + e.userId)
        }
    }

    fun of(userId: Int): Voucher = accounts.getOrPut(userId) { Voucher(store.nextId(), userId) }

    /** Adds a history entry and changes the balance by its amount. */
    fun add(userId: Int, amount: Double, type: Int, remark: String, createUserId: Int, at: LocalDateTime = LocalDateTime.now(),
            shopName: String? = null, code: String? = null, orderNum: String? = null): VoucherDetail {
        val v = of(userId)
        val d = VoucherDetail(store.nextId(), v.id, userId, amount, type, remark, dateTime(at), at.year, at.monthValue,
            at.dayOfMonth, createUserId, System.currentTimeMillis(), shopName, code, orderNum)
        v.empVoucherDetailList = listOf(d) + v.empVoucherDetailList
        v.amount = Math.round((v.amount + amount) * 100) / 100.0
        v.timestamp = d.timestamp
        return d
    }

    /** Waits up to payWaitMillis for a till charge of code; the charge, or null. */
    fun awaitCharge(userId: Int, code: String): VoucherDetail? {
        val p = PendingPay(userId)
        synchronized(store) { pending[code] = p }
        p.done.await(payWaitMillis, TimeUnit.MILLISECONDS)
        return synchronized(store) {
            pending.remove(code, p)
            p.charge
        }
    }

    /** The till charges a waiting code: lowers the balance, records the use and completes the pay check. */
    fun charge(code: String, amount: Double, shop: Shop): Reply = synchronized(store) {
        val p = pending[code]
        if (p == null || p.charge != null) return fail("付款码无效或已过期")
        if (amount <= 0) return fail("金额不正确")
        if (of(p.userId).amount < amount) return fail("饮料券余额不足")
        val now = LocalDateTime.now()
        val orderNum = "T" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.nextId()
        p.charge = add(p.userId, -amount, 2, "门店消费", p.userId, now, shop.shopName, code, orderNum)
        p.done.countDown()
        ok(p.charge)
    }
}

/** The code the app shows: "20" + epoch seconds + the user id padded to 6 digits. */
private fun payCode(at: LocalDateTime, userId: Int) = "20" + at.atZone(ZoneId.systemDefault()).toEpochSecond() + "%06d".format(userId)

fun registerVoucherRoutes(s: StubServer) {
    val store = s.store
    val vouchers = store.vouchers

    // CouponResBean: data = the caller's account with its history, newest first
    s.routes.post("/ydd_report_app/rest/report/emp/findSelfEmpVoucher/") { call ->
        synchronized(store) { ok(vouchers.of(call.user.id)) }
    }

    // CouponPayResBean: waits for a till charge of code; data = {amount, shopName}, or a failure when none came
    s.routes.post("/ydd_report_app/rest/report/emp/payCheck/") { call ->
        val code = call.param("code").orEmpty()
        if (code.isEmpty()) return@post fail("付款码为空")
        val charge = vouchers.awaitCharge(call.user.id, code) ?: return@post fail("未收到付款")
        ok(CouponPay("%.2f".format(-charge.amount), charge.shopName.orEmpty()))
    }

    // The till (outside program): form code, amount, shopId; answers with the recorded use
    s.routes.post("till/charge", auth = false) { call ->
        val shop = store.shop(call.param("shopId")?.toIntOrNull() ?: 0) ?: return@post fail("门店不存在")
        vouchers.charge(call.param("code").orEmpty(), call.param("amount")?.toDoubleOrNull() ?: 0.0, shop)
    }
}
