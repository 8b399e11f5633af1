// Stand-in backend (test source): the staff of the current shop (list, add, edit, resign) and the
// dispatcher permission "assgin" granted per user and shop.
package backend

fun registerStaffRoutes(s: StubServer) {
    val store = s.store

    // EmployeeListResBean: data = the shop's current employees with their permissions there
    s.routes.post("ydd_report_app/rest/employee/list/") { call ->
        synchronized(store) {
            ok(store.employees.filter { it.shopId == call.shopId && it.isDeleted == 0 }.map { store.employeeOut(it) })
        }
    }

    // JSON EmployeeBean: a new employee of the current shop; a login (username = mobile, password 123456) is
    // created for a new mobile, with an employee role for the shop.
    s.routes.post("/ydd_report_app/rest/employee/add/") { call ->
        val e = call.body<Employee>()
        val shop = store.shop(call.shopId) ?: return@post fail("门店不存在")
        if (e.name.isEmpty() || e.mobile.isEmpty()) return@post fail("请填写姓名和手机号")
        synchronized(store) {
            if (store.employees.any { it.shopId == shop.id && it.mobile == e.mobile && it.isDeleted == 0 }) {
                return@post fail("该手机号已是本店员工")
            }
            val user = store.users.firstOrNull { it.username == e.mobile }
                ?: User(store.nextId(), e.mobile, "123456").also { store.users += it }
            if (store.roles.none { it.userId == user.id && shop.id in it.shopIds }) {
                store.roles += Role(user.id, 3, "employee", "店员", shop.regionId, listOf(shop.id))
            }
            store.employees += e.copy(id = store.nextId(), userId = user.id, shopId = shop.id, shopName = shop.shopName,
                imgKey = user.imgKey, isDeleted = 0, timestamp = System.currentTimeMillis(), permissions = listOf())
        }
        ok()
    }

    // JSON EmployeeBean: replaces the employee's fields (id, user, shop and avatar stay)
    s.routes.post("/ydd_report_app/rest/employee/update/") { call ->
        val e = call.body<Employee>()
        synchronized(store) {
            val i = store.employees.indexOfFirst { it.id == e.id && it.isDeleted == 0 }
            if (i < 0) return@post fail("员工不存在")
            val old = store.employees[i]
            if (old.timestamp != e.timestamp) return@post fail("数据已被修改，请刷新后重试")
            store.employees[i] = e.copy(userId = old.userId, shopId = old.shopId, shopName = old.shopName, imgKey = old.imgKey,
                couponSurplus = old.couponSurplus, isDeleted = 0, timestamp = System.currentTimeMillis(), permissions = listOf())
        }
        ok()
    }

    // JSON DelPersonReqBean {id: "<id>", timestamp}: the employee resigns; the permissions in the shop go too
    s.routes.post("/ydd_report_app/rest/employee/delete/") { call ->
        val b = call.json()
        val id = b.get("id")?.asString?.toIntOrNull()
        synchronized(store) {
            val e = store.employees.firstOrNull { it.id == id && it.isDeleted == 0 } ?: return@post fail("员工不存在")
            if (e.timestamp != b.get("timestamp")?.asLong) return@post fail("数据已被修改，请刷新后重试")
            e.isDeleted = 1
            e.timestamp = System.currentTimeMillis()
            store.permissions.remove(e.userId to e.shopId)
        }
        ok()
    }

    fun employed(userId: Int, shopId: Int) = store.employees.any { it.userId == userId && it.shopId == shopId && it.isDeleted == 0 }

    // form assignUserId: grants "assgin" to that user in the current shop
    s.routes.post("/ydd_report_app/rest/assign/assign/") { call ->
        val userId = call.param("assignUserId")?.toIntOrNull() ?: 0
        synchronized(store) {
            if (!employed(userId, call.shopId)) return@post fail("该用户不是本店员工")
            store.permissions.getOrPut(userId to call.shopId) { mutableSetOf() }.add("assgin")
        }
        ok()
    }

    // form assignUserId: revokes "assgin" for that user in the current shop
    s.routes.post("/ydd_report_app/rest/assign/revoke/") { call ->
        val userId = call.param("assignUserId")?.toIntOrNull() ?: 0
        synchronized(store) {
            if (!employed(userId, call.shopId)) return@post fail("该用户不是本店员工")
            store.permissions[userId to call.shopId]?.remove("assgin")
        }
        ok()
    }
}
