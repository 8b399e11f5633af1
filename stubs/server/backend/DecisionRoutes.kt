// Stand-in backend (test source): what is decided from a message: reading it, approving a leave, answering a
// shift swap, and applying to another shop's support request (Store.supports, see SupportRoutes.kt).
package backend

/** Sets the result of the decision messages (opt 1) of a request. */
private fun Store.decided(type: String, optId: Int, result: Int) =
    messages.filter { it.type == type && it.optId == optId && it.opt == 1 }.forEach { it.result = result; it.timestamp = System.currentTimeMillis() }

fun registerDecisionRoutes(s: StubServer) {
    val store = s.store

    // form msgId (readMsg and deleteMsg share the path): the caller's message is marked read
    s.routes.post("ydd_report_app/rest/message/readed/") { call ->
        val id = call.param("msgId")?.toIntOrNull()
        synchronized(store) {
            val m = store.messages.firstOrNull { it.id == id && it.userId == call.user.id } ?: return@post fail("消息不存在")
            m.isReaded = 1
        }
        ok()
    }

    // form askLeaveId, result (2 approve, 3 refuse), timestamp: by an admin/manager of the shop; an approved leave
    // turns the requester's shifts on its days into leave; the messages show the result and the requester is told
    s.routes.post("ydd_report_app/rest/leave/approvalLeave/") { call ->
        val result = call.param("result")?.toIntOrNull()
        if (result != 2 && result != 3) return@post fail("审批结果无效")
        synchronized(store) {
            val sc = store.schedule
            val leave = sc.leaves.firstOrNull { it.id == call.param("askLeaveId")?.toIntOrNull() } ?: return@post fail("请假申请不存在")
            if (call.user.id !in store.deciders(leave.shopId)) return@post fail("无权审批该请假")
            if (leave.result != 0) return@post fail("该请假已处理")
            leave.result = result
            leave.timestamp = System.currentTimeMillis()
            if (result == 2) {
                val days = parseClientTime(leave.begin).toLocalDate()..parseClientTime(leave.end).toLocalDate()
                for (d in sc.details.filter { it.userId == leave.userId && it.shopId == leave.shopId && it.date in days }) {
                    d.type = 1
                    d.updateDate = dateTime()
                    d.timestamp = System.currentTimeMillis()
                }
            }
            store.decided("leave", leave.id, result)
            val word = if (result == 2) "已批准" else "被拒绝"
            store.addMessage(Message(leave.userId, leave.shopId, "请假$word", "请假审批结果\n你的请假（${leave.begin} 至 ${leave.end}）$word。",
                "leave", call.user.id, optId = leave.id, result = result))
        }
        ok()
    }

    // query reliefId, result (2 accept, 3 refuse), timestamp: by the person asked; on accept the two shifts change
    // hands; the messages show the result and the requester is told
    s.routes.get("/ydd_report_app/rest/relief/approvalRelief/") { call ->
        val result = call.param("result")?.toIntOrNull()
        if (result != 2 && result != 3) return@get fail("处理结果无效")
        synchronized(store) {
            val sc = store.schedule
            val relief = sc.reliefs.firstOrNull { it.id == call.param("reliefId")?.toIntOrNull() } ?: return@get fail("换班申请不存在")
            if (relief.toUserId != call.user.id) return@get fail("无权处理该换班申请")
            if (relief.result != 0) return@get fail("该换班申请已处理")
            if (result == 2) {
                val a = sc.details.firstOrNull { it.id == relief.sourceArrangeId } ?: return@get fail("排班不存在")
                val b = sc.details.firstOrNull { it.id == relief.targetArrangeId } ?: return@get fail("排班不存在")
                a.userId = b.userId.also { b.userId = a.userId }
                a.employeeId = b.employeeId.also { b.employeeId = a.employeeId }
                a.employeeName = b.employeeName.also { b.employeeName = a.employeeName }
                a.level = b.level.also { b.level = a.level }
                for (d in listOf(a, b)) {
                    d.updateDate = dateTime()
                    d.timestamp = System.currentTimeMillis()
                }
            }
            relief.result = result
            relief.timestamp = System.currentTimeMillis()
            store.decided("relief", relief.id, result)
            val name = store.nameOf(call.user.id, 0)
            val word = if (result == 2) "同意" else "拒绝"
            store.addMessage(Message(relief.fromUserId, store.employees.firstOrNull { it.userId == relief.fromUserId }?.shopId ?: 0,
                "${name}${word}了你的换班申请", "", "relief", call.user.id, optId = relief.id, result = result))
        }
        ok()
    }

    // form backupId, timestamp: an employee of another shop applies to the support request (pending, result 1, also
    // on the applicant's message)
    s.routes.post("/ydd_report_app/rest/backup/apply/") { call ->
        val id = call.param("backupId")?.toIntOrNull()
        synchronized(store) {
            val sup = store.supports.firstOrNull { it.id == id && it.isDeleted == 0 } ?: return@post fail("支援请求不存在")
            val mine = store.employees.filter { it.userId == call.user.id && it.isDeleted == 0 }
            val emp = mine.firstOrNull { it.shopId == call.shopId } ?: mine.firstOrNull() ?: return@post fail("你不是门店员工")
            if (emp.shopId == sup.shopId) return@post fail("不能申请本店的支援")
            if (sup.applyList.any { it.applyUserId == call.user.id && it.isDeleted == 0 }) return@post fail("已申请过该支援")
            sup.applyList += SupportApply(store.nextId(), sup.id, call.user.id, emp.shopId, sup.shopId, sup.begin, sup.end, sup.date)
            sup.timestamp = System.currentTimeMillis()
            store.messages.filter { it.type == "backup" && it.optId == sup.id && it.userId == call.user.id }.forEach { it.result = 1 }
        }
        ok()
    }
}
