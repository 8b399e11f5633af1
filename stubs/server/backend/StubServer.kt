// Stand-in backend (test source): an HTTP server on 127.0.0.1 that answers the app's APIService
// calls from the in-memory Store. Each area registers its routes from its own file (see `areas`).
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** One line per area file: each function registers that area's routes. */
private val areas = listOf<(StubServer) -> Unit>(
    ::registerLoginRoutes,
    ::registerScheduleRoutes,
    ::registerPunchRoutes,
    ::registerDecisionRoutes,
    ::registerSalaryRoutes,
    ::registerProfileRoutes,
    ::registerStaffRoutes,
    ::registerShopRoutes,
    ::registerExamRoutes,
    ::registerVoucherRoutes,
    ::registerSupportRoutes,
    ::registerReportRoutes,
    ::registerStockRoutes,
    ::registerMessageRoutes
)

/** The reply envelope of BaseResBean: code "SUCCESS" or another word, msg, and data when there is any. */
class Reply(val code: String, val msg: String = "", val data: Any? = null)

fun ok(data: Any? = null, msg: String = "") = Reply("SUCCESS", msg, data)

fun fail(msg: String) = Reply("FAIL", msg)

/** Strips leading slashes, collapses `//` and drops a trailing slash, so every declared form of a path matches. */
fun normalisePath(path: String): String = path.replace(Regex("/+"), "/").trim('/')

private fun parseForm(s: String?): Map<String, String> =
    s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

/** One request as a handler sees it. */
class Call(private val ex: HttpExchange, val store: Store) {
    /** The raw body (multipart uploads carry binary parts); `text` is the same decoded as UTF-8. */
    val bytes: ByteArray = ex.requestBody.readBytes()
    val text: String = bytes.toString(Charsets.UTF_8)
    val query: Map<String, String> = parseForm(ex.requestURI.rawQuery)
    val form: Map<String, String> =
        if (header("Content-Type")?.contains("x-www-form-urlencoded") == true) parseForm(text) else mapOf()

    /** The last value of a request header (names are case-insensitive). */
    fun header(name: String): String? = ex.requestHeaders[name]?.lastOrNull()

    /** A form field, else a query parameter. */
    fun param(name: String): String? = form[name] ?: query[name]

    fun json(): JsonObject = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject

    /** The JSON body parsed into T (lists too). */
    inline fun <reified T> body(): T = gson.fromJson(text, object : TypeToken<T>() {}.type)

    val token: String = header("token").orEmpty()
    val userOrNull: User? = store.userByToken(token)
    /** The authenticated user (every route but login requires one). */
    val user: User get() = userOrNull ?: error("未登录")

    /** The current shop: header shopId, else a shopId form/query field, else 0. */
    val shopId: Int get() = header("shopId")?.toIntOrNull() ?: param("shopId")?.toIntOrNull() ?: 0

    /** The HTTP status of the reply (the image upload answers a refused token with 401, as its SDK expects). */
    var status = 200

    /** Sets a header of the reply. */
    fun replyHeader(name: String, value: String) = ex.responseHeaders.set(name, value)
}

class Routes {
    class Route(val auth: Boolean, val handler: (Call) -> Reply)

    private val table = HashMap<String, Route>()

    fun get(path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        table["GET " + normalisePath(path)] = Route(auth, handler)
    }

    fun post(path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        table["POST " + normalisePath(path)] = Route(auth, handler)
    }

    fun find(method: String, path: String): Route? = table[method + " " + normalisePath(path)]
}

class StubServer(port: Int = 0) {
    val store = Store()
    val routes = Routes()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        areas.forEach { it(this) }
        server.executor = executor
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } finally {
                ex.close()
            }
        }
    }

    fun start() = server.start()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val route = routes.find(ex.requestMethod, ex.requestURI.path) ?: return ex.sendResponseHeaders(404, -1)
        val call = Call(ex, store)
        if (route.auth && call.userOrNull == null) return ex.sendResponseHeaders(401, -1)
        val reply = try {
            route.handler(call)
        } catch (e: Exception) {
            Reply("ERROR", e.message ?: e.toString())
        }
        val json = JsonObject().apply {
            addProperty("code", reply.code)
            addProperty("msg", reply.msg)
            addProperty("timestamp", System.currentTimeMillis().toString())
            addProperty("execTime", 0)
            if (reply.data != null) add("data", gson.toJsonTree(reply.data))
        }
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(call.status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}

/** Starts the stub on args[0] (default 8080), prints its base URL and keeps running. */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080)
    server.start()
    println(server.baseUrl)
    Thread.currentThread().join()
}
