// Stand-in backend (test source): the shop record and its settings (name, hours, wages, rent, Wi-Fi,
// coordinates).
package backend

/** The ShopInfoResData fields that updateShopModel writes (salaryInfoList wages are matched separately). */
private val SHOP_FIELDS = listOf(
    "shopName", "shopAddress", "shopPhone", "open", "close", "latitude", "longitude", "wifiMac",
    "passHourWage", "failHourWage", "baseWage", "empInsurance", "shopInsurance", "empFund", "shopFund",
    "shopRent", "warehouseRent", "commissionRent", "venueCost", "taxes"
)

fun registerShopRoutes(s: StubServer) {
    val store = s.store

    // ShopInfoResDataBean: data = the shop of form field shopId
    s.routes.post("/ydd_report_app/rest/shop/queryById/") { call ->
        val shop = store.shop(call.param("shopId")?.toIntOrNull() ?: 0) ?: return@post fail("门店不存在")
        ok(shop)
    }

    // JSON ShopInfoResData (the whole shop, with the timestamp it was read at) for header shopId: writes its fields and the wages of its levels
    s.routes.post("ydd_report_app/rest/shop/updateShopModel/") { call ->
        val shop = store.shop(call.shopId) ?: return@post fail("门店不存在")
        val b = call.json()
        synchronized(store) {
            if (b.get("timestamp")?.asLong != shop.timestamp) return@post fail("门店信息已被修改，请刷新后重试")
            for (name in SHOP_FIELDS) {
                val v = b.get(name)?.takeUnless { it.isJsonNull } ?: continue
                val f = Shop::class.java.getDeclaredField(name).apply { isAccessible = true }
                f.set(shop, gson.fromJson(v, f.type))
            }
            b.getAsJsonArray("salaryInfoList")?.map { it.asJsonObject }?.forEach { o ->
                val info = shop.salaryInfoList.firstOrNull { it.id == o.get("id")?.asInt }
                    ?: shop.salaryInfoList.firstOrNull { it.level == o.get("level")?.asInt }
                o.get("wage")?.let { info?.wage = it.asDouble }
            }
            shop.timestamp = System.currentTimeMillis()
        }
        ok()
    }

    // header shopId; form latitude, longitude (BD09LL)
    s.routes.post("/ydd_report_app/rest/shop/updateShopCoor/") { call ->
        val shop = store.shop(call.shopId) ?: return@post fail("门店不存在")
        val lat = call.param("latitude")?.toDoubleOrNull()
        val lng = call.param("longitude")?.toDoubleOrNull()
        if (lat == null || lng == null) return@post fail("坐标不正确")
        synchronized(store) {
            shop.latitude = lat
            shop.longitude = lng
            shop.timestamp = System.currentTimeMillis()
        }
        ok()
    }
}
