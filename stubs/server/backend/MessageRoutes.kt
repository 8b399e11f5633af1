// Stand-in backend (test source): the user's messages.
package backend

fun registerMessageRoutes(s: StubServer) {
    // MessageResBean: data = [MessageInfoBean], newest first
    s.routes.post("ydd_report_app/rest/message/listMessageInfo/") { call ->
        ok(s.store.messagesOf(call.user.id))
    }
}
