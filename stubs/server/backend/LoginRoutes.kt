// Stand-in backend (test source): login, logout, the user's roles and the user's permissions in a shop.
package backend

fun registerLoginRoutes(s: StubServer) {
    val store = s.store

    // LoginResBean: data = UserInfoBean with a new token
    s.routes.post("ydd_report_app/rest/user/login/", auth = false) { call ->
        val login = store.login(call.param("username").orEmpty(), call.param("password").orEmpty(), call.param("device_token").orEmpty())
        if (login == null) fail("用户名或密码错误") else ok(store.userInfo(login.first, login.second))
    }

    s.routes.get("/ydd_report_app/rest/user/logout/") { call ->
        store.logout(call.token)
        ok()
    }

    // RolesListResBean: data = [RolesInfoBean] with shopList
    s.routes.post("ydd_report_app/rest/shop/listRolesInfo/") { call ->
        ok(store.rolesOf(call.user.id))
    }

    // PermissionResBean: data = the names of the user's permissions in the current shop (empty = plain employee)
    s.routes.post("/ydd_report_app/rest/user/getPormissions/") { call ->
        ok(store.permissionsOf(call.user.id, call.shopId))
    }
}
