// Stand-in backend (test source): the in-memory state of the stub server with its seed data.
// Record classes carry the field names of the app's beans in com.zennobex.app.event (the wire format).
// Methods that touch the state are synchronized on the store.
package backend

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

fun dateTime(t: LocalDateTime = LocalDateTime.now()): String = t.format(DATE_TIME)

class Region(val id: Int, val name: String)

class User(val id: Int, val username: String, var password: String, var imgKey: String = "", var deviceToken: String = "")

/** A role held by a user in a region, over some of its shops (RolesInfoBean without the shop records). */
class Role(val userId: Int, val roleId: Int, val role: String, val description: String, val regionId: Int, val shopIds: List<Int>)

/** RolesInfoBean */
class RolesInfo(
    val description: String, val regionId: Int, val regionName: String, val role: String,
    val roleId: Int, val shopId: Int, val shopList: List<Shop>
)

/** SalaryInfo: the wage of one employee level in a shop. */
class SalaryInfo(val createDate: String, val createUserId: Int, val id: Int, val level: Int, val shopId: Int, val timestamp: Long, val type: Int, var wage: Double)

/** ShopInfoResData */
class Shop(
    val id: Int, val regionId: Int, val regionMap: String,
    var shopName: String, var shopAddress: String, var shopPhone: String, var open: String?, var close: String?,
    var latitude: Double, var longitude: Double, var wifiMac: String,
    val salaryInfoList: ArrayList<SalaryInfo>,
    var passHourWage: Double = 22.0, var failHourWage: Double = 18.0, var baseWage: Double = 2480.0,
    var empInsurance: Double = 420.0, var shopInsurance: Double = 1050.0, var empFund: Double = 140.0, var shopFund: Double = 140.0,
    var shopRent: Double = 30000.0, var warehouseRent: Double = 2000.0, var commissionRent: Double = 0.0,
    var venueCost: Double = 500.0, var taxes: Double = 0.06,
    val isDeleted: Int = 0, val shopType: Int = 1, var timestamp: Long = System.currentTimeMillis()
)

/** EmployeeBean; `permissions` is filled from the permission table when it is sent. */
data class Employee(
    var id: Int = 0, var userId: Int = 0, var shopId: Int = 0, var shopName: String = "", var name: String = "",
    var mobile: String = "", var level: Int = 0, var sex: Int = 0, var imgKey: String = "",
    var birthDay: String = "", var country: String = "1", var idCard: String = "", var bankName: String = "", var bankAccount: String = "",
    var joinedTime: String = "", var levelChangeTime: String = "", var createDate: String = "", var updateDate: String = "",
    var annualLeave: Double = 5.0, var skillLevel: Int = 5, var behaviourLevel: Int = 5, var passExam: Int = 1,
    var isInsurance: Int = 1, var isFiveInsurance: Int = 1, var isFund: Int = 1, var groupInsuranceJoinDate: String? = null,
    var empFund: Double = 140.0, var shopFund: Double = 140.0, var empInsurance: Double = 420.0, var shopInsurance: Double = 1050.0,
    var outCosts: Double = 0.0, var couponSurplus: String? = null, var isDeleted: Int = 0, var timestamp: Long = 0,
    var permissions: List<String> = listOf()
)

/** MessageInfoBean; type is "backup", "leave", "relief" or "" for a plain notice. */
data class Message(
    var userId: Int, var shopId: Int, var alert: String, var content: String, var type: String = "",
    var createUserId: Int = 0, var opt: Int = 0, var optId: Int = 0, var passUrl: String = "", var refuseUrl: String = "",
    var result: Int = 0, var isReaded: Int = 0, var isDeleted: Int = 0,
    var id: Int = 0, var createDate: String = "", var timestamp: Long = 0
)

/** UserInfoBean */
class UserInfo(val employeeList: List<Employee>, val rolesInfoList: List<RolesInfo>, val token: String, val userId: Int, val imgKey: String)

class Store {
    private val ids = AtomicInteger(1000)
    fun nextId(): Int = ids.incrementAndGet()

    val regions = mutableListOf(Region(1, "华东区"), Region(2, "华南区"))
    val shops = mutableListOf(
        shop(1, 1, "人民广场店", "上海市黄浦区人民大道100号", "021-63270001", "09:00", "22:00", 31.2355, 121.4806, "a0b1c2d3e401"),
        shop(2, 1, "徐家汇店", "上海市徐汇区漕溪北路200号", "021-64870002", "10:00", "22:00", 31.2000, 121.4430, "a0b1c2d3e402"),
        shop(3, 2, "天河店", "广州市天河区天河路300号", "020-38880003", "09:30", "21:30", 23.1380, 113.3300, "a0b1c2d3e403")
    )
    val users = mutableListOf<User>()
    val roles = mutableListOf<Role>()
    val employees = mutableListOf<Employee>()
    val messages = mutableListOf<Message>()
    /** (userId, shopId) -> permission names: admin, manageShop, assgin, shopOwner, regionManager */
    val permissions = HashMap<Pair<Int, Int>, MutableSet<String>>()
    /** token -> userId */
    val tokens = HashMap<String, Int>()
    // The parts are made under the store's own lock, which their seeding takes too: one lock, so no deadlock
    // between a request and a test that reads a part first.
    val reports by lazy(this) { Reports(this) }
    val stock by lazy(this) { Stock(this) }
    val uploads = Uploads()
    val exams = mutableListOf<Exam>()
    val vouchers by lazy(this) { Vouchers(this) }
    val supports = mutableListOf<Support>()
    val schedule by lazy(this) { Schedule(this) }
    val salaries by lazy(this) { Salaries(this) }

    init {
        // userId, login name, employee name, level, shop, permissions there
        person(1, "admin", "王总", 9, 1, "admin")
        person(2, "manager", "李经理", 7, 1, "manageShop")
        person(3, "staff", "张小二", 3, 1)
        person(4, "13800000004", "赵敏", 1, 1)
        person(5, "13800000005", "钱多多", 7, 2, "assgin")
        person(6, "13800000006", "孙丽", 3, 2)
        person(7, "13800000007", "周杰", 2, 2)
        person(8, "13800000008", "吴芳", 7, 3)
        person(9, "13800000009", "郑强", 3, 3)
        person(10, "13800000010", "冯晓", 4, 3)
        permissions.getOrPut(1 to 2) { mutableSetOf() }.add("admin")
        permissions.getOrPut(1 to 3) { mutableSetOf() }.add("admin")
        roles += Role(1, 1, "admin", "管理员", 1, listOf(1, 2))
        roles += Role(1, 1, "admin", "管理员", 2, listOf(3))
        roles += Role(2, 2, "manageShop", "店经理", 1, listOf(1, 2))
        for (e in employees.filter { it.userId > 2 }) {
            roles += Role(e.userId, 3, "employee", "店员", shop(e.shopId)!!.regionId, listOf(e.shopId))
        }
        val now = LocalDateTime.now()
        for (e in employees) {
            addMessage(Message(e.userId, e.shopId, "排班通知", "排班通知\n本周六晚班结束后进行设备清洁，请各位同事留意。",
                createUserId = 1, createDate = dateTime(now.minusDays(2))))
            addMessage(Message(e.userId, e.shopId, "系统维护通知：今晚23:00至次日01:00暂停服务", "",
                createUserId = 1, createDate = dateTime(now.minusDays(1))))
        }
    }

    private fun shop(id: Int, regionId: Int, name: String, address: String, phone: String, open: String, close: String,
                     lat: Double, lng: Double, wifiMac: String): Shop {
        val wages = listOf(2200.0, 2600.0, 3000.0, 3400.0, 4200.0, 4800.0, 6000.0)
        val levels = wages.mapIndexedTo(ArrayList()) { i, w ->
            SalaryInfo("2024-01-01 00:00:00", 1, id * 10 + i + 1, i + 1, id, System.currentTimeMillis(), 1, w)
        }
        return Shop(id, regionId, regions.first { it.id == regionId }.name, name, address, phone, open, close, lat, lng, wifiMac, levels)
    }

    private fun person(userId: Int, username: String, name: String, level: Int, shopId: Int, vararg perms: String) {
        users += User(userId, username, "123456")
        val mobile = if (username.length == 11) username else "138000000%02d".format(userId)
        employees += Employee(id = 100 + userId, userId = userId, shopId = shopId, shopName = shop(shopId)!!.shopName,
            name = name, mobile = mobile, level = level, sex = userId % 2 + 1, birthDay = "1995-0${userId % 9 + 1}-15 00:00:00",
            idCard = "31010119950101%04d".format(userId), bankName = "工商银行", bankAccount = "62220210010000%05d".format(userId),
            joinedTime = "2023-03-01 09:00:00", levelChangeTime = "2023-03-01 09:00:00",
            createDate = "2023-03-01 09:00:00", updateDate = "2023-03-01 09:00:00", timestamp = System.currentTimeMillis())
        if (perms.isNotEmpty()) permissions.getOrPut(userId to shopId) { mutableSetOf() }.addAll(perms)
    }

    @Synchronized
    fun shop(id: Int): Shop? = shops.firstOrNull { it.id == id && it.isDeleted == 0 }

    @Synchronized
    fun user(id: Int): User? = users.firstOrNull { it.id == id }

    /** Checks the password; on success issues a new token for this login. */
    @Synchronized
    fun login(username: String, password: String, deviceToken: String): Pair<User, String>? {
        val u = users.firstOrNull { it.username == username && it.password == password } ?: return null
        if (deviceToken.isNotEmpty()) u.deviceToken = deviceToken
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return u to token
    }

    @Synchronized
    fun userByToken(token: String): User? = tokens[token]?.let { user(it) }

    @Synchronized
    fun logout(token: String) {
        tokens.remove(token)
    }

    @Synchronized
    fun permissionsOf(userId: Int, shopId: Int): List<String> = permissions[userId to shopId]?.sorted() ?: listOf()

    /** The employee as sent: a copy with the user's permissions in the employee's shop. */
    @Synchronized
    fun employeeOut(e: Employee): Employee = e.copy(permissions = permissionsOf(e.userId, e.shopId))

    @Synchronized
    fun rolesOf(userId: Int): List<RolesInfo> = roles.filter { it.userId == userId }.map { r ->
        RolesInfo(r.description, r.regionId, regions.first { it.id == r.regionId }.name, r.role, r.roleId,
            r.shopIds.first(), r.shopIds.mapNotNull { shop(it) })
    }

    @Synchronized
    fun userInfo(u: User, token: String): UserInfo = UserInfo(
        employees.filter { it.userId == u.id && it.isDeleted == 0 }.map { employeeOut(it) }, rolesOf(u.id), token, u.id, u.imgKey
    )

    /** Stores a message; id, createDate and timestamp are filled in when not set. */
    @Synchronized
    fun addMessage(m: Message): Message {
        if (m.id == 0) m.id = nextId()
        if (m.createDate.isEmpty()) m.createDate = dateTime()
        if (m.timestamp == 0L) m.timestamp = System.currentTimeMillis()
        messages += m
        return m
    }

    /** The user's messages, newest first. */
    @Synchronized
    fun messagesOf(userId: Int): List<Message> =
        messages.filter { it.userId == userId && it.isDeleted == 0 }.sortedWith(compareByDescending<Message> { it.createDate }.thenByDescending { it.id })
}
