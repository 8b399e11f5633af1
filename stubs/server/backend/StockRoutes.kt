// Stand-in backend (test source): the shops' goods, stock checks made from them, and goods orders with their
// images. Seed: six goods per shop, one stock check and one order this month in shop 1.
package backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate

/** Goods, stock checks and orders of all shops (Store.stock). Touch it inside synchronized(store). */
class Stock(private val store: Store) {
    /** A shop's goods: the rows of a stock check. */
    class Goods(val id: Int, val shopId: Int, val name: String, val unit: String, val price: Double)

    /** ItemStock */
    class Item(val id: Int, val itemCheckId: Int, val shopId: Int, val itemInfoId: Int, val itemName: String, val unit: String,
               val price: Double, val num: Double, val amount: Double, val itemDate: String, val year: Int, val month: Int,
               val day: Int, val createDate: String, val createUserId: Int, val timestamp: Long, val isDeleted: Int = 0)

    /** StockBean: a stock check. */
    class Check(val id: Int, val shopId: Int, var checkDate: String?, var year: Int, var month: Int, var day: Int,
                var itemStockList: List<Item>, val createDate: String, val createUserId: Int, val createUserName: String,
                val createUserMobile: String, var updateDate: String?, var updateUserId: Int, var updateUserName: String,
                var updateUserMobile: String, var timestamp: Long, val isDeleted: Int = 0)

    /** OrderDetail: one image of an order. */
    class OrderImage(val id: Int, val orderGoodsId: Int, val shopId: Int, val imgKey: String, val createDate: String,
                     val createUserId: Int, val timestamp: Long)

    /** OrderItemBean: a goods order; type 1 大货, 2 小五金. */
    class Order(val id: Int, val shopId: Int, var type: Int, var typeName: String, var amount: Double, var orderDate: String,
                var arrivalDate: String, var isArrival: Int, var year: Int, var month: Int, var day: Int,
                var orderDetailList: List<OrderImage>, val createDate: String, val createUserId: Int, val createUserName: String,
                val createUserMobile: String, var updateDate: String, var updateUserId: Int, var updateUserName: String,
                var updateUserMobile: String, var timestamp: Long, val isDeleted: Int = 0)

    /** Request bodies: StockBean with ItemStock rows; AddOrderRequestBean or OrderItemBean with OrderDetail rows. */
    class ItemReq(val id: Int, val itemInfoId: Int, val itemName: String?, val unit: String?, val price: Double, val num: Double)
    class CheckReq(val id: Int, val checkDate: String?, val timestamp: Long, val itemStockList: List<ItemReq>?)
    class ImageReq(val imgKey: String?)
    class OrderReq(val id: Int, val type: Int, val amount: Double, val orderDate: String?, val arrivalDate: String?,
                   val isArrival: Int, val timestamp: Long, val orderDetailList: List<ImageReq>?)

    val goods = ArrayList<Goods>()
    val checks = ArrayList<Check>()
    val orders = ArrayList<Order>()

    init {
        for (shop in store.shops) {
            GOODS.forEach { (name, unit, price) -> goods += Goods(store.nextId(), shop.id, name, unit, price) }
        }
        val today = LocalDate.now()
        val date = today.minusDays(2).takeIf { it.monthValue == today.monthValue } ?: today
        val nums = listOf(6.0, 3.0, 12.0, 2.5, 8.0, 20.0)
        saveCheck(1, 2, CheckReq(0, dateTime(date.atTime(21, 30)), 0,
            goods.filter { it.shopId == 1 }.zip(nums).map { (g, n) -> ItemReq(0, g.id, g.name, g.unit, g.price, n) }))
        saveOrder(1, 2, OrderReq(0, 1, 1280.0, date.toString(), date.plusDays(2).toString(), 0, 0, listOf()))
    }

    /** The employee name and mobile of a user, preferring their record in the shop. */
    private fun who(userId: Int, shopId: Int): Pair<String, String> {
        val mine = store.employees.filter { it.userId == userId }
        val e = mine.firstOrNull { it.shopId == shopId } ?: mine.firstOrNull()
        return (e?.name ?: store.users.firstOrNull { it.id == userId }?.username.orEmpty()) to e?.mobile.orEmpty()
    }

    /** A new stock check of the shop's goods for `date` (not stored: saving it creates the check). */
    fun template(shopId: Int, date: String): Check {
        val d = parseDate(date) ?: LocalDate.now()
        val items = goods.filter { it.shopId == shopId }.map {
            Item(0, 0, shopId, it.id, it.name, it.unit, it.price, 0.0, 0.0, date, d.year, d.monthValue, d.dayOfMonth, "", 0, 0)
        }
        return Check(0, shopId, date, d.year, d.monthValue, d.dayOfMonth, items, "", 0, "", "", null, 0, "", "", 0)
    }

    /** The shop's checks of a month, newest first. */
    fun checksOf(shopId: Int, year: Int, month: Int): List<Check> = checks.filter { it.shopId == shopId && it.year == year && it.month == month }
        .sortedWith(compareByDescending<Check> { it.day }.thenByDescending { it.checkDate }.thenByDescending { it.id })

    /** Creates a check (id 0) or replaces an existing one's date and rows; amounts are num × price. */
    fun saveCheck(shopId: Int, userId: Int, req: CheckReq): Reply {
        val checkDate = req.checkDate ?: dateTime()
        val d = parseDate(checkDate) ?: return fail("盘点日期格式不正确")
        val (name, mobile) = who(userId, shopId)
        val now = dateTime()
        val ts = System.currentTimeMillis()
        val old = if (req.id == 0) null else checks.firstOrNull { it.id == req.id && it.shopId == shopId } ?: return fail("盘点记录不存在")
        if (old != null && old.timestamp != req.timestamp) return fail(STALE)
        val id = old?.id ?: store.nextId()
        val items = req.itemStockList.orEmpty().map {
            Item(if (it.id != 0) it.id else store.nextId(), id, shopId, it.itemInfoId, it.itemName.orEmpty(), it.unit.orEmpty(),
                it.price, it.num, mul(it.num, it.price), checkDate, d.year, d.monthValue, d.dayOfMonth, now, userId, ts)
        }
        if (old == null) {
            checks += Check(id, shopId, checkDate, d.year, d.monthValue, d.dayOfMonth, items, now, userId, name, mobile,
                now, userId, name, mobile, ts)
        } else {
            old.checkDate = checkDate
            old.year = d.year
            old.month = d.monthValue
            old.day = d.dayOfMonth
            old.itemStockList = items
            old.updateDate = now
            old.updateUserId = userId
            old.updateUserName = name
            old.updateUserMobile = mobile
            old.timestamp = stamp(old.timestamp)
        }
        return ok()
    }

    fun deleteCheck(shopId: Int, id: Int, timestamp: Long): Reply {
        val check = checks.firstOrNull { it.id == id && it.shopId == shopId } ?: return fail("盘点记录不存在")
        if (check.timestamp != timestamp) return fail(STALE)
        checks.remove(check)
        return ok()
    }

    /** The shop's orders of a month (by order date), newest first. */
    fun ordersOf(shopId: Int, year: Int, month: Int): List<Order> = orders.filter { it.shopId == shopId && it.year == year && it.month == month }
        .sortedWith(compareByDescending<Order> { it.day }.thenByDescending { it.id })

    /**
     * Creates an order (id 0) or replaces an existing one's fields and images. The app sends an edited order's old
     * images again before the current ones, so each image key is kept once.
     */
    fun saveOrder(shopId: Int, userId: Int, req: OrderReq): Reply {
        val typeName = ORDER_TYPES[req.type] ?: return fail("请选择订货类型")
        val d = parseDate(req.orderDate) ?: return fail("请选择订货时间")
        val old = if (req.id == 0) null else orders.firstOrNull { it.id == req.id && it.shopId == shopId } ?: return fail("订货记录不存在")
        if (old != null && old.timestamp != req.timestamp) return fail(STALE)
        val (name, mobile) = who(userId, shopId)
        val now = dateTime()
        val ts = System.currentTimeMillis()
        val id = old?.id ?: store.nextId()
        val images = req.orderDetailList.orEmpty().mapNotNull { it.imgKey }.filter { it.isNotEmpty() }.distinct()
            .map { OrderImage(store.nextId(), id, shopId, it, now, userId, ts) }
        if (old == null) {
            orders += Order(id, shopId, req.type, typeName, req.amount, req.orderDate!!, req.arrivalDate.orEmpty(), req.isArrival,
                d.year, d.monthValue, d.dayOfMonth, images, now, userId, name, mobile, now, userId, name, mobile, ts)
        } else {
            old.type = req.type
            old.typeName = typeName
            old.amount = req.amount
            old.orderDate = req.orderDate!!
            old.arrivalDate = req.arrivalDate.orEmpty()
            old.isArrival = req.isArrival
            old.year = d.year
            old.month = d.monthValue
            old.day = d.dayOfMonth
            old.orderDetailList = images
            old.updateDate = now
            old.updateUserId = userId
            old.updateUserName = name
            old.updateUserMobile = mobile
            old.timestamp = stamp(old.timestamp)
        }
        return ok()
    }

    fun deleteOrder(shopId: Int, id: Int, timestamp: Long): Reply {
        val order = orders.firstOrNull { it.id == id && it.shopId == shopId } ?: return fail("订货记录不存在")
        if (order.timestamp != timestamp) return fail(STALE)
        orders.remove(order)
        return ok()
    }

    companion object {
        private const val STALE = "数据已被修改，请刷新后重试"
        private val ORDER_TYPES = mapOf(1 to "大货", 2 to "小五金")
        /** Goods of every shop: name, unit, price. */
        private val GOODS = listOf(Triple("珍珠", "袋", 12.5), Triple("红茶叶", "包", 45.0), Triple("鲜奶", "盒", 14.5),
            Triple("奶霜", "桶", 48.0), Triple("柠檬", "个", 1.5), Triple("一次性杯", "条", 25.0))

        /** The date of "yyyy-M-d", with or without a time after it. */
        private fun parseDate(s: String?): LocalDate? {
            val parts = s?.trim()?.split(Regex("[^0-9]+"))?.mapNotNull { it.toIntOrNull() } ?: return null
            return if (parts.size < 3) null else runCatching { LocalDate.of(parts[0], parts[1], parts[2]) }.getOrNull()
        }

        private fun mul(num: Double, price: Double): Double =
            BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toDouble()

        /** A new timestamp for an edited record, always later than the old one. */
        private fun stamp(old: Long) = maxOf(System.currentTimeMillis(), old + 1)
    }
}

fun registerStockRoutes(s: StubServer) {
    val store = s.store

    // StockListDataResBean: today's new check, one row per goods of the shop
    s.routes.post("/ydd_report_app/rest/report/item/getAddItemCheckData/") { call ->
        synchronized(store) { ok(store.stock.template(call.shopId, call.param("date") ?: dateTime())) }
    }

    // StockResBean: the month's checks
    s.routes.post("/ydd_report_app/rest/report/item/listItemCheck/") { call ->
        synchronized(store) {
            ok(store.stock.checksOf(call.shopId, call.param("year")?.toIntOrNull() ?: 0, call.param("month")?.toIntOrNull() ?: 0))
        }
    }

    s.routes.post("/ydd_report_app/rest/report/item/updateItemCheck/") { call ->
        val req = call.body<Stock.CheckReq>()
        synchronized(store) { store.stock.saveCheck(call.shopId, call.user.id, req) }
    }

    s.routes.post("/ydd_report_app/rest/report/item/deleteItemCheck/") { call ->
        synchronized(store) {
            store.stock.deleteCheck(call.shopId, call.param("id")?.toIntOrNull() ?: 0, call.param("timestamp")?.toLongOrNull() ?: 0)
        }
    }

    // OrderListResBean: the month's orders with their images
    s.routes.post("/ydd_report_app/rest/report/order/listOrderGoods/") { call ->
        synchronized(store) {
            ok(store.stock.ordersOf(call.shopId, call.param("year")?.toIntOrNull() ?: 0, call.param("month")?.toIntOrNull() ?: 0))
        }
    }

    s.routes.post("/ydd_report_app/rest/report/order/addOrderGoodsWithDetail/") { call ->
        val req = call.body<Stock.OrderReq>()
        synchronized(store) { store.stock.saveOrder(call.shopId, call.user.id, req) }
    }

    s.routes.post("/ydd_report_app/rest/report/order/updateOrderGoodsAndCleanDetail/") { call ->
        val req = call.body<Stock.OrderReq>()
        synchronized(store) { store.stock.saveOrder(call.shopId, call.user.id, req) }
    }

    s.routes.post("/ydd_report_app/rest/report/order/deleteOrderGoods/") { call ->
        synchronized(store) {
            store.stock.deleteOrder(call.shopId, call.param("orderGoodsId")?.toIntOrNull() ?: 0,
                call.param("timestamp")?.toLongOrNull() ?: 0)
        }
    }
}
