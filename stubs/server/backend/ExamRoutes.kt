// Stand-in backend (test source): exams: a question bank on shop work, a new paper of random questions
// per call, and the submitted paper recorded with its counts and score.
package backend

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** A bank question: options A–D, the right letter and its points. */
private class ExamQuestion(val id: Int, val question: String, val a: String, val b: String, val c: String, val d: String, val answer: String)

private val BANK = listOf(
    ExamQuestion(1, "开店前首先要做的是？", "打开收银机", "洗手并检查个人卫生", "摆放宣传牌", "清点库存", "B"),
    ExamQuestion(2, "饮品制作台的清洁频率应为？", "每周一次", "每天一次", "每次使用后随时清洁", "有客诉时清洁", "C"),
    ExamQuestion(3, "牛奶开封后应如何存放？", "常温存放", "冷藏并标注开封时间", "冷冻保存", "放在操作台上", "B"),
    ExamQuestion(4, "顾客投诉饮品口味时，首先应？", "解释配方没有问题", "请顾客找店经理", "道歉并询问原因，提供重做", "不予理会", "C"),
    ExamQuestion(5, "收到大额现金时应？", "直接放入钱箱", "验钞后唱收唱付", "交给同事保管", "放入口袋", "B"),
    ExamQuestion(6, "原料的使用顺序应遵循？", "先进先出", "后进先出", "随意取用", "先用贵的", "A"),
    ExamQuestion(7, "交接班时现金盘点应由谁确认？", "只由接班人", "只由交班人", "交接双方共同确认", "店经理事后补签", "C"),
    ExamQuestion(8, "发现原料过期应如何处理？", "尽快用完", "登记后报损丢弃", "与新原料混合使用", "降价出售", "B"),
    ExamQuestion(9, "制冰机的冰铲应放在？", "冰桶内", "专用冰铲架上", "操作台上", "水池中", "B"),
    ExamQuestion(10, "外卖订单出餐时需核对？", "只核对杯数", "订单号、品项和杯数", "只核对地址", "不需要核对", "B"),
    ExamQuestion(11, "营业中地面有水渍应？", "等打烊再拖", "立即清理并放置提示牌", "用纸巾盖住", "提醒顾客小心即可", "B"),
    ExamQuestion(12, "新员工上岗前必须完成？", "门店培训与考核", "购买工服", "办理会员卡", "加入外卖平台", "A"),
    ExamQuestion(13, "打烊时应关闭哪些设备？", "所有设备包括冷藏柜", "除冷藏冷冻设备外的用电设备", "只关灯", "只关收银机", "B"),
    ExamQuestion(14, "使用饮料券付款时，收银员应？", "扫描顾客出示的付款码", "记下顾客姓名", "收取现金后退券", "手工填写金额", "A"),
    ExamQuestion(15, "茶汤的最佳保存时间一般为？", "4小时内", "24小时内", "3天内", "一周内", "A")
)

/** ExamDetail: one question of a paper; selected/state/score are filled when the paper is submitted. */
class ExamDetail(
    val id: Int, val examTestId: Int, val examQuestionId: Int, val num: Int, val question: String,
    val optionA: String, val optionB: String, val optionC: String, val optionD: String, val answer: String,
    val fullScore: Int, var score: Int, var selected: String, var state: Int,
    val userId: Int, val employeeName: String, val shopId: Int, val shopName: String,
    val createDate: String, val createUserId: Int, var updateDate: String, var updateUserId: Int, var timestamp: Long,
    val content: String = "", val type: Int = 1
)

/** ExamListResBeanData: a paper; status 0 new, 1 submitted. */
class Exam(
    val id: Int, val userId: Int, val employeeName: String, val mobile: String, val shopId: Int, val shopName: String,
    val examDate: String, val examDetailList: List<ExamDetail>, val createDate: String, val createUserId: Int,
    var updateDate: String, var updateUserId: Int, var timestamp: Long,
    var status: Int = 0, var score: Int = 0, var usedTime: Int = 0, val remark: String = "",
    var questionsCount: Int = 0, var currentCount: Int = 0, var wrongCount: Int = 0, var answerScore: Int = 0
)

fun registerExamRoutes(s: StubServer) {
    val store = s.store

    // ExamListResBean: a new paper of 10 random bank questions (10 points each) for the caller
    s.routes.post("/ydd_report_app/rest/report/exam/createExam/") { call ->
        val u = call.user
        val now = dateTime()
        val ms = System.currentTimeMillis()
        synchronized(store) {
            val emp = store.employees.firstOrNull { it.userId == u.id && it.shopId == call.shopId && it.isDeleted == 0 }
                ?: store.employees.firstOrNull { it.userId == u.id && it.isDeleted == 0 }
            val name = emp?.name ?: u.username
            val shopId = emp?.shopId ?: call.shopId
            val shopName = store.shop(shopId)?.shopName.orEmpty()
            val id = store.nextId()
            val details = BANK.shuffled().take(10).mapIndexed { i, q ->
                ExamDetail(store.nextId(), id, q.id, i + 1, q.question, q.a, q.b, q.c, q.d, q.answer, 10, 0, "", 0,
                    u.id, name, shopId, shopName, now, u.id, now, u.id, ms)
            }
            val exam = Exam(id, u.id, name, emp?.mobile ?: u.username, shopId, shopName, now.substring(0, 10), details,
                now, u.id, now, u.id, ms, questionsCount = details.size)
            store.exams += exam
            ok(exam)
        }
    }

    // JSON ExamListResBeanData (answered): records the answers and counts; the score is graded from the answers
    s.routes.post("/ydd_report_app/rest/report/exam/updateExam/") { call ->
        val u = call.user
        val b = call.json()
        val selected = b.getAsJsonArray("examDetailList")?.map { it.asJsonObject }
            ?.associate { it.get("id").asInt to it.get("selected")?.takeUnless { v -> v.isJsonNull }?.asString.orEmpty() }
            ?: mapOf()
        synchronized(store) {
            val exam = store.exams.firstOrNull { it.id == b.get("id")?.asInt && it.userId == u.id } ?: return@post fail("试卷不存在")
            if (exam.status == 1) return@post fail("试卷已提交")
            val now = dateTime()
            for (d in exam.examDetailList) {
                d.selected = selected[d.id].orEmpty()
                d.state = if (d.selected.isEmpty()) 0 else if (d.selected == d.answer) 1 else 2
                d.score = if (d.state == 1) d.fullScore else 0
                d.updateDate = now
                d.updateUserId = u.id
            }
            exam.score = exam.examDetailList.sumOf { it.score }
            exam.questionsCount = b.get("questionsCount")?.asInt ?: exam.examDetailList.size
            exam.currentCount = b.get("currentCount")?.asInt ?: 0
            exam.wrongCount = b.get("wrongCount")?.asInt ?: 0
            exam.answerScore = b.get("answerScore")?.asInt ?: 0
            exam.usedTime = ChronoUnit.SECONDS.between(LocalDateTime.parse(exam.createDate.replace(' ', 'T')), LocalDateTime.now()).toInt()
            exam.status = 1
            exam.updateDate = now
            exam.updateUserId = u.id
            exam.timestamp = System.currentTimeMillis()
        }
        ok()
    }
}
