// Stand-in backend (test source): support between shops: a shop asks for staff for a time range (a
// "backup" message goes to the staff of the region's other shops) and accepts or removes applicants.
package backend

/** SupportApplyInfoBean: an employee's application; result 1 pending/removed, 2 accepted, 3 rejected. `emp` is filled when sent. */
class SupportApply(
    val id: Int, val backupId: Int, val applyUserId: Int, val applyUserShopId: Int, val backUpShopId: Int,
    val begin: String, val end: String, val date: String, var result: Int = 1, var emp: Employee? = null,
    val createDate: String = dateTime(), var timestamp: Long = System.currentTimeMillis(), var isDeleted: Int = 0
)

/** SupportInfoResBean: a shop's support request with its applications. */
data class Support(
    val id: Int, val shopId: Int, val arrangeId: Int, val begin: String, val end: String, val empNum: Int,
    val createUserId: Int, val year: Int, val month: Int, val day: Int, val date: String,
    val applyList: MutableList<SupportApply> = mutableListOf(),
    val createDate: String = dateTime(), var timestamp: Long = System.currentTimeMillis(), var isDeleted: Int = 0
)

/** Records a support request of the shop and messages the staff of the region's other shops (type "backup", optId = its id). */
fun launchSupport(store: Store, shop: Shop, userId: Int, arrangeId: Int, begin: String, end: String, empNum: Int): Support =
    synchronized(store) {
        val (y, m, d) = Regex("\\d+").findAll(begin).map { it.value.toInt() }.take(3).toList()
        val support = Support(store.nextId(), shop.id, arrangeId, begin, end, empNum, userId, y, m, d, "%d-%02d-%02d".format(y, m, d))
        store.supports += support
        val others = store.shops.filter { it.regionId == shop.regionId && it.id != shop.id }.map { it.id }
        for (e in store.employees.filter { it.shopId in others && it.isDeleted == 0 && it.userId != userId }.distinctBy { it.userId }) {
            store.addMessage(Message(e.userId, e.shopId, "${shop.shopName}请求支援",
                "支援请求\n${shop.shopName}需要${empNum}人支援，时间：$begin 至 $end", "backup", userId, opt = 1, optId = support.id))
        }
        support
    }

fun registerSupportRoutes(s: StubServer) {
    val store = s.store

    // Seed: shop 1 asks for 2 people tomorrow; 孙丽 (user 6, shop 2) has applied
    synchronized(store) {
        val day = java.time.LocalDate.now().plusDays(1)
        val support = launchSupport(store, store.shop(1)!!, 2, 0, "$day 10:00:00", "$day 18:00:00", 2)
        support.applyList += SupportApply(store.nextId(), support.id, 6, 2, 1, support.begin, support.end, support.date)
    }

    // SupportListResBean: data = the current shop's requests, newest first, each with its applicants
    s.routes.post("/ydd_report_app/rest/backup/listBackupApply/") { call ->
        synchronized(store) {
            ok(store.supports.filter { it.shopId == call.shopId && it.isDeleted == 0 }.sortedByDescending { it.id }.map { sup ->
                sup.applyList.forEach { a ->
                    a.emp = store.employees.firstOrNull { it.userId == a.applyUserId && it.shopId == a.applyUserShopId }?.let { store.employeeOut(it) }
                }
                sup.copy(applyList = sup.applyList.filter { it.isDeleted == 0 }.toMutableList())
            })
        }
    }

    // JSON RequestLaunchReqBean {arrangeId, begin, empNum, end}: a support request of the current shop
    s.routes.post("/ydd_report_app/rest/backup/launch/") { call ->
        val b = call.json()
        val shop = store.shop(call.shopId) ?: return@post fail("门店不存在")
        val begin = b.get("begin")?.asString.orEmpty()
        val end = b.get("end")?.asString.orEmpty()
        val empNum = b.get("empNum")?.asInt ?: 0
        if (empNum <= 0) return@post fail("请填写支援人数")
        if (Regex("\\d+").findAll(begin).count() < 3 || end.isEmpty()) return@post fail("请选择支援时间")
        launchSupport(store, shop, call.user.id, b.get("arrangeId")?.asInt ?: 0, begin, end, empNum)
        ok()
    }

    // form backupApplyId, timestamp, result: 2 accepts the applicant, 1 takes them off the list again
    s.routes.post("/ydd_report_app/rest/backup/approve/") { call ->
        val id = call.param("backupApplyId")?.toIntOrNull()
        val result = call.param("result")?.toIntOrNull() ?: 2
        if (result !in 1..3) return@post fail("操作不正确")
        synchronized(store) {
            val apply = store.supports.filter { it.shopId == call.shopId }.flatMap { it.applyList }
                .firstOrNull { it.id == id && it.isDeleted == 0 } ?: return@post fail("申请不存在")
            if (apply.timestamp != call.param("timestamp")?.toLongOrNull()) return@post fail("数据已被修改，请刷新后重试")
            apply.result = result
            apply.timestamp = System.currentTimeMillis()
        }
        ok()
    }
}
