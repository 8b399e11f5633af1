// Stand-in backend (test source): the user's own profile (password, avatar key) and the image
// upload: an upload token in Qiniu's form and the Qiniu form upload itself (multipart POST to `/`).
package backend

import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

/** Issued upload tokens and the uploaded files (key -> bytes). */
class Uploads {
    val bucket = "shop-img"
    val tokens = HashSet<String>()
    val files = HashMap<String, ByteArray>()
}

/** The parts of a multipart/form-data body: field name -> bytes. */
private fun multipart(call: Call): Map<String, ByteArray> {
    val type = call.header("Content-Type").orEmpty()
    val boundary = type.substringAfter("boundary=", "").substringBefore(';').trim('"')
    if (boundary.isEmpty()) return mapOf()
    return String(call.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", "")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }.toMap()
}

fun registerProfileRoutes(s: StubServer) {
    val store = s.store

    // LoginResBean: data = UserInfoBean with a new token (the app keeps data.token)
    s.routes.post("ydd_report_app/rest/user/changePassWord/") { call ->
        val u = call.user
        val newPassword = call.param("newPassword").orEmpty()
        synchronized(store) {
            if (u.password != call.param("oldPassword")) return@post fail("原密码错误")
            if (newPassword.isEmpty()) return@post fail("请输入新密码")
            u.password = newPassword
            store.tokens.remove(call.token)
            val token = UUID.randomUUID().toString().replace("-", "")
            store.tokens[token] = u.id
            ok(store.userInfo(u, token))
        }
    }

    // LoginResBean: the user's imgKey is set (also on the user's employee records, shown in staff lists)
    s.routes.post("/ydd_report_app/rest/user/changeImg/") { call ->
        val u = call.user
        val imgKey = call.param("imgKey").orEmpty()
        if (imgKey.isEmpty()) return@post fail("图片不能为空")
        synchronized(store) {
            u.imgKey = imgKey
            store.employees.filter { it.userId == u.id }.forEach { it.imgKey = imgKey }
        }
        ok(store.userInfo(u, call.token))
    }

    // QiNiuTokenResBean: data = "ak:sign:" + URL-safe Base64 of the put policy
    s.routes.post("/ydd_report_app/rest/fileUpLoad/getQiniuToken") { _ ->
        val policy = """{"scope":"${store.uploads.bucket}","deadline":${System.currentTimeMillis() / 1000 + 3600}}"""
        val token = "ak:" + UUID.randomUUID().toString().replace("-", "") + ":" +
            Base64.getUrlEncoder().encodeToString(policy.toByteArray())
        synchronized(store) { store.uploads.tokens += token }
        ok(token)
    }

    // The Qiniu SDK's form upload: multipart fields token, key, file (crc32 ...). The SDK counts a 200 JSON
    // reply as success; an unknown token gets 401.
    s.routes.post("/", auth = false) { call ->
        val parts = multipart(call)
        val token = parts["token"]?.toString(Charsets.UTF_8)
        val file = parts["file"]
        if (token == null || !synchronized(store) { token in store.uploads.tokens }) {
            call.status = 401
            return@post fail("上传凭证无效")
        }
        if (file == null) {
            call.status = 400
            return@post fail("没有文件")
        }
        // Plain SHA-1 here; Qiniu's hash of a small file puts a prefix byte before the SHA-1.
        val hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file))
        val key = parts["key"]?.toString(Charsets.UTF_8) ?: hash
        synchronized(store) { store.uploads.files[key] = file }
        call.replyHeader("X-Reqid", UUID.randomUUID().toString())
        ok(mapOf("key" to key, "hash" to hash))
    }
}
