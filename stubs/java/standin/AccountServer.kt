// Stand-in for the SDK's account server (the sign-in service behind ProviderConstant.BASE_URL,
// which this machine cannot reach). It speaks the SDK's protocol (X-AC-* headers and X-AC-SIGN,
// encrypted form bodies, the {res, len} envelope around {errno, errinfo, data}) on 127.0.0.1 and
// answers from in-memory state: accounts, tokens, sessions, the codes it "sends" (written to its
// log), the config switches and the text dictionary. Tests and the README's start run it in-process.
package standin

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar
import java.util.concurrent.Executors
import org.json.JSONObject

object AccountServer {

    class Account(
        var name: String = "", var email: String = "", var phone: String = "", var password: String = "",
        var verify: Int = 0, var age: Int = 0, var guest: Boolean = false, var cancelled: Boolean = false,
        var device: String = "", var question: String = "", var answer: String = "", var upgraded: Int = 0,
        var guestLeft: Long = 3600, var minorLeft: Long = 5400, val id: String = "u${++lastId}"
    )

    /** One failed answer: the server's errno and errinfo. */
    class Fail(val errno: Int, msg: String) : Exception(msg)

    /** A decoded request: its path, headers and parameters (query for GET, decrypted body otherwise). */
    class Req(val method: String, val path: String, val params: JSONObject, val headers: Map<String, String>) {
        fun p(name: String): String = params.optString(name)
        fun need(vararg names: String) = names.forEach { if (p(it).isBlank()) throw Fail(400, "缺少参数 $it") }
    }

    private var lastId = 1000
    val accounts = mutableListOf<Account>()
    val tokens = HashMap<String, Account>()
    val sessions = HashMap<String, Account>()
    /** Codes sent, by purpose and recipient ("sms:13800000000", "mail:a@b.c", "img:<verifyToken>"), the last sent last. */
    val codes = LinkedHashMap<String, String>()
    val log = mutableListOf<String>()
    lateinit var config: JSONObject
    lateinit var dict: JSONObject
    /** The app's key for the operator's one-key login, handed out with the config; blank turns it off. */
    var pnvsKey = ""
    var url = ""
    private var server: HttpServer? = null

    /** The endpoints: "METHOD path" to its handler; a handler returns the reply's data or throws Fail. */
    val routes: MutableMap<String, (Req) -> Any?> = mutableMapOf(
        "GET /keys/v3" to { r -> Envelope.keyReply(r.p("clientId")) },
        "GET /server/ts" to { _ -> JSONObject().put("ts", System.currentTimeMillis()) },
        "GET /v2/config" to { r -> r.need("client_id"); JSONObject().put("common_config", config).put("server_time", System.currentTimeMillis() / 1000).put("area", "CN").put("mainland_ip", true).put("pnvs_key", pnvsKey)
            .put("wx_config", JSONObject().put("wx_pay", 1).put("wx_appid", config.optString("wx_appid"))) },
        "POST /dict/client" to { r -> if (r.p("version").toIntOrNull() == dict.optInt("version")) "" else dict },
        "POST /v2/oauth/token" to ::oauthToken,
        "POST /v2/oauth/session" to { r -> login(byToken(r.p("access_token"), 310), r.p("access_token")) },
        "GET /Oauth/User/detail" to { r -> detail(byToken(r.p("access_token"))) },
        "POST /V201601/Sms/login" to { r -> r.need("mobile"); phoneCheck(r.p("mobile")); send("sms", r.p("mobile"), "login") },
        "GET /api/oauth/sms_code_send" to { r -> phoneCheck(r.p("phone")); send("sms", r.p("phone"), "login"); JSONObject().put("phone", r.p("phone")) },
        "POST /account/code/img" to ::imageCode,
        "POST /v2/register/email-code" to { r -> captcha(r); mailFree(r.p("email")); send("mail", r.p("email"), "register") },
        "POST /register/email" to ::registerEmail,
        "POST /account-center/password" to { r -> pwdCheck(r.p("password")); byToken(r.p("accessToken")).password = r.p("password"); "" },
        "PATCH /nppa/authentication/check" to ::realName,
        "PATCH /nppa/idle" to { r -> byToken(r.p("accessToken")); JSONObject().put("guest", r.p("guest")) },
        "POST /account/remain/play" to { r -> byToken(r.p("access_token")).let { JSONObject().put("clacTime", it.minorLeft).put("nightTime", 22).put("morningTime", 8) } },
        "POST /account/sync/play" to { r -> byToken(r.p("access_token")).minorLeft = r.p("leftTime").toLong(); JSONObject().put("leftTime", r.p("leftTime")) },
        "GET /api/user/newquickReg" to { r -> r.need("pid"); JSONObject().put("is_visitor", config.optInt("guest_login")) },
        "POST /account/remain/play/guest" to { r -> JSONObject().put("leftTime", byToken(r.p("access_token")).guestLeft) },
        "POST /account/sync/play/guest" to { r -> byToken(r.p("access_token")).guestLeft = r.p("leftTime").toLong(); JSONObject().put("leftTime", r.p("leftTime")) },
        "POST /v2/account/guest/email-code" to { r -> captcha(r); mailFree(r.p("email")); send("mail", r.p("email"), "upgrade") },
        "PATCH /account/guest/email" to ::upgradeGuest,
        "POST /account/code/sms" to { r -> byToken(r.p("access_token")); phoneCheck(r.p("phone")); send("sms", r.p("phone"), r.p("purpose")) },
        "GET /api/user/bindPhone" to { r -> bindPhone(r, r.p("access_token")) },
        "POST /account/phone" to { r -> bindPhone(r, r.p("access_token")); "" },
        "POST /V201601/Sms/resetpwd" to { r -> find(r.p("mobile")); send("sms", r.p("mobile"), "reset") },
        "POST /V201601/Sms/resetpwdCodeCheck" to { r -> code("sms", r.p("mobile"), r.p("code"), false); "" },
        "POST /V201601/User/resetpwd" to { r -> pwdCheck(r.p("password")); code("sms", r.p("mobile"), r.p("code")); find(r.p("mobile")).password = r.p("password"); "" },
        "POST /api/sendMailCode" to { r -> find(r.p("email")); send("mail", r.p("email"), "reset") },
        "POST /api/verifyMailCode" to { r -> code("mail", r.p("email"), r.p("code"), false); "" },
        "POST /api/resetpwdByEmail" to { r -> pwdCheck(r.p("password")); code("mail", r.p("email"), r.p("code")); find(r.p("email")).password = r.p("password"); "" },
        "POST /api/verifyUsername" to { r -> find(r.p("username")).let { if (it.question.isBlank()) throw Fail(1006, "该账号未设置安全问题") }; "" },
        "POST /api/getQuestionByUsername" to { r -> find(r.p("username")).question },
        "POST /api/verifyQuestionAnswer" to { r -> answer(r); "" },
        "POST /api/resetpwdByquestion" to { r -> pwdCheck(r.p("password")); answer(r).password = r.p("password"); "" },
        "POST /account/canceled/info" to { r -> find(if (r.p("type") == "2") PhoneNumberAuthHelper.numberOfToken(r.p("principal")).orEmpty() else r.p("principal"), true).let { JSONObject().put("uid", it.id).put("principal", r.p("principal")).put("cancelled", it.cancelled) } },
        "POST /account/recover" to { r -> (accounts.firstOrNull { it.id == r.p("uid") } ?: throw Fail(1004, "账号不存在")).cancelled = false; JSONObject().put("uid", r.p("uid")) },
    )

    init { reset() }

    /** Starts the server once (port from the setting standin.port, else any free port) and returns its URL. */
    @Synchronized
    fun start(port: Int = Integer.getInteger("standin.port", 0)): String {
        server?.let { return url }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool { Thread(it, "account-server").apply { isDaemon = true } }
        s.start()
        server = s
        url = "http://127.0.0.1:${s.address.port}/"
        say("account server on $url")
        CenterRoutes.install()
        return url
    }

    /** Forgets every account, token, session and code, and restores the default config and dictionary. */
    @Synchronized
    fun reset() {
        accounts.clear(); tokens.clear(); sessions.clear(); codes.clear(); log.clear(); Envelope.reset()
        config = JSONObject(
            """{"force_realname":1,"need_bind_phone":1,"time_limit_guest":1,"time_limit_minor":1,"guest_login":1,
            "guest_register":1,"guest_upgrade_day":0,"config_register_type":1,"config_enable_sms_login":1,
            "config_enable_security_question":1,"config_enable_customer_service":1,"config_enable_account_cancellation":1,
            "config_enable_upgradeGuest_login":1,"enable_sms_auto_register":1,"enable_sms_reset_password":1,
            "wx_appid":"wx-standin-app"}"""
        )
        dict = JSONObject().put("version", 1).put("i18n", JSONObject().apply { listOf("en", "jp", "xa", "zh", "zh_tw").forEach { put(it, JSONObject()) } })
        pnvsKey = "standin-pnvs-key"
    }

    fun add(a: Account): Account = a.also { accounts += it }

    /** The last code sent to [to] (phone, email or captcha token), or null. */
    fun codeFor(to: String): String? = codes.entries.lastOrNull { it.key.substringAfter(':') == to }?.value

    fun say(line: String) {
        synchronized(log) { log += line }
        println("[account-server] $line")
    }

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = "/" + ex.requestURI.path.trimStart('/')
        var reply: JSONObject
        try {
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val headers = ex.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.uppercase() }
            val params = JSONObject()
            ex.requestURI.rawQuery?.split('&')?.filter { '=' in it }?.forEach {
                params.put(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8"))
            }
            val plain = path == "/server/ts"
            if (!plain) Envelope.checkSign(headers, raw.ifEmpty { null })
            if (raw.isNotEmpty()) JSONObject(Envelope.open(URLDecoder.decode(raw, "UTF-8"))).let { b -> b.keys().forEach { params.put(it, b.get(it)) } }
            val route = routes["$method $path"] ?: throw Fail(404, "no such endpoint $method $path")
            say("$method $path $params")
            val body = synchronized(this) {
                try {
                    JSONObject().put("errno", 0).put("errinfo", "").put("data", route(Req(method, path, params, headers)) ?: "")
                } catch (e: Exception) {
                    JSONObject().put("errno", (e as? Fail)?.errno ?: 400).put("errinfo", e.message ?: "bad request")
                }
            }
            say("  -> errno ${body.optInt("errno")} ${body.optString("errinfo")}")
            reply = when {
                plain -> body
                path == "/keys/v3" && body.optInt("errno") == 0 -> body.getJSONObject("data")
                else -> Envelope.seal(body.toString())
            }
        } catch (e: Exception) {
            say("$method $path refused: ${e.message}")
            reply = Envelope.seal(JSONObject().put("errno", (e as? Fail)?.errno ?: 400).put("errinfo", e.message ?: "bad request").toString())
        }
        val bytes = reply.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // ---- helpers shared by the handlers

    /** The account of an access token; an unknown one is an expired session (701), or [expired] where given. */
    private fun byToken(token: String, expired: Int = 701): Account {
        val a = tokens[token] ?: throw Fail(expired, "登录已过期，请重新登录")
        if (a.cancelled) throw Fail(334, "该账号已注销")
        return a
    }

    /** The account whose name, phone or email is [principal]; a cancelled one counts only if [cancelled]. */
    private fun find(principal: String, cancelled: Boolean = false): Account {
        val a = accounts.firstOrNull { principal.isNotBlank() && principal in listOf(it.name, it.phone, it.email) }
            ?: throw Fail(1004, "账号不存在")
        if (a.cancelled && !cancelled) throw Fail(334, "该账号已注销")
        return a
    }

    private fun login(a: Account, token: String? = null): JSONObject {
        val t = token ?: "at-" + java.util.UUID.randomUUID().toString().replace("-", "").take(20)
        val s = "ss-" + java.util.UUID.randomUUID().toString().replace("-", "").take(20)
        tokens[t] = a; sessions[s] = a
        return JSONObject().put("access_token", t).put("app_session", s).put("uid", a.id)
    }

    private fun detail(a: Account) = JSONObject().put("id", a.id).put("name", a.name).put("phone", a.phone)
        .put("email", a.email).put("age", a.age).put("verify", a.verify).put("isUpgrade", a.upgraded)
        .put("is_upgrade", a.upgraded).put("guest", if (a.guest) 1 else 0)

    /**
     * Unlike a real SMS or mail service, nothing reaches the phone or mailbox: the six-digit code
     * (100000 to 999999) is only stored under "kind:to" and written to the log, where tests read
     * it back through codeFor.
     */
    fun send(kind: String, to: String, purpose: String): String {
        val c = (100000 + java.util.Random().nextInt(900000)).toString()
        codes.remove("$kind:$to")
        codes["$kind:$to"] = c
        say("$kind code $c to $to ($purpose)")
        return ""
    }

    private fun code(kind: String, to: String, given: String, use: Boolean = true) {
        val c = codes["$kind:$to"]
        if (c == null || c != given) throw Fail(1002, "验证码错误")
        if (use) codes.remove("$kind:$to")
    }

    private fun phoneCheck(phone: String) {
        if (!Regex("1\\d{10}").matches(phone)) throw Fail(1001, "手机号格式错误")
    }

    private fun pwdCheck(p: String) {
        if (p.length !in 6..20) throw Fail(1003, "密码须为6-20位")
    }

    private fun mailFree(email: String) {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw Fail(1001, "邮箱格式错误")
        if (accounts.any { it.email == email }) throw Fail(1005, "该邮箱已注册")
    }

    private fun captcha(r: Req) = code("img", r.p("verifyToken"), r.p("verifyCode"))

    private fun answer(r: Req): Account =
        find(r.p("username")).takeIf { it.answer == r.p("answer") } ?: throw Fail(1007, "安全问题答案错误")

    // ---- handlers

    private fun oauthToken(r: Req): Any {
        r.need("clientId", "type")
        val principal = r.p("principal")
        val identity = r.p("identity")
        val a = when (r.p("type")) {
            "user", "email" -> find(principal).takeIf { it.password == identity && identity.isNotEmpty() }
                ?: throw Fail(1008, "账号或密码错误")
            "phone" -> {
                phoneCheck(principal)
                code("sms", principal, identity)
                accounts.firstOrNull { it.phone == principal }?.also { if (it.cancelled) throw Fail(334, "该账号已注销") }
                    ?: if (r.p("autoRegister") == "true" || config.optInt("enable_sms_auto_register") == 1)
                        add(Account(name = principal, phone = principal)) else throw Fail(1004, "账号不存在")
            }
            "guest" -> {
                if (config.optInt("guest_login") != 1) throw Fail(1009, "游客登录已关闭")
                accounts.firstOrNull { it.guest && it.device == identity } ?: add(Account(name = "guest$lastId", guest = true, device = identity))
            }
            "pnvs" -> (PhoneNumberAuthHelper.numberOfToken(identity) ?: throw Fail(1010, "一键登录失败")).let { n ->
                accounts.firstOrNull { it.phone == n } ?: add(Account(name = n, phone = n))
            }
            else -> throw Fail(400, "unknown type")
        }
        if (a.cancelled) throw Fail(334, "该账号已注销")
        return login(a)
    }

    private fun imageCode(r: Req): Any {
        r.need("purpose")
        val token = "vt-" + java.util.UUID.randomUUID().toString().take(8)
        // As with sent codes, the four-digit captcha is written to the log as well as drawn into
        // the PNG, so a test can answer it without reading the image.
        val c = (1000 + java.util.Random().nextInt(9000)).toString()
        codes["img:$token"] = c
        say("img code $c for $token (${r.p("purpose")})")
        val img = java.awt.image.BufferedImage(96, 32, java.awt.image.BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            color = java.awt.Color(0xE8F0FF); fillRect(0, 0, 96, 32)
            color = java.awt.Color(0x1A237E); font = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 22); drawString(c, 20, 24)
        }
        val out = ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }
        return JSONObject().put("image", java.util.Base64.getEncoder().encodeToString(out.toByteArray())).put("verifyToken", token)
    }

    private fun registerEmail(r: Req): Any {
        mailFree(r.p("email"))
        pwdCheck(r.p("password"))
        code("mail", r.p("email"), r.p("code"))
        val a = add(Account(name = r.p("email"), email = r.p("email"), password = r.p("password")))
        return JSONObject().put("uid", a.id).put("email", a.email)
    }

    private fun realName(r: Req): Any {
        val a = byToken(r.p("accessToken"))
        val id = r.p("idCard")
        if (!Regex("\\d{17}[\\dXx]").matches(id) || r.p("realName").isBlank()) throw Fail(500201, "实名信息有误")
        val now = Calendar.getInstance()
        val y = id.substring(6, 10).toInt(); val md = id.substring(10, 14).toInt()
        a.age = now[Calendar.YEAR] - y - if ((now[Calendar.MONTH] + 1) * 100 + now[Calendar.DAY_OF_MONTH] < md) 1 else 0
        a.verify = 1
        return JSONObject().put("age", a.age)
    }

    private fun upgradeGuest(r: Req): Any {
        val a = byToken(r.p("access_token"))
        mailFree(r.p("email"))
        pwdCheck(r.p("password"))
        code("mail", r.p("email"), r.p("code"))
        a.email = r.p("email"); a.name = r.p("email"); a.password = r.p("password"); a.guest = false; a.upgraded = 1
        return login(a)
    }

    private fun bindPhone(r: Req, token: String): Any {
        val a = byToken(token)
        phoneCheck(r.p("phone"))
        if (accounts.any { it !== a && it.phone == r.p("phone") }) throw Fail(1005, "该手机号已绑定其他账号")
        code("sms", r.p("phone"), r.p("code"))
        a.phone = r.p("phone")
        return login(a, token)
    }

    /**
     * The protocol's cryptography, the server's side of com.obrelin.wb.util.LYSDKLayoutTool: a
     * 32-byte key (AES-128 key, then HMAC-SHA256 key); sealed = IV ‖ AES/CBC ciphertext ‖ HMAC over
     * both, in Base64. The built-in key is SHA-256("YD1229"); /keys/v3 hands each app its own key,
     * sealed with the built-in one. A request is signed (X-AC-SIGN) with one of the two keys, and
     * its body and reply are sealed with that key.
     */
    object Envelope {
        private val BUILT_IN = java.security.MessageDigest.getInstance("SHA-256").digest("YD1229".toByteArray())
        val keys = HashMap<String, ByteArray>()
        private val current = ThreadLocal<ByteArray>()

        fun keyReply(appId: String): JSONObject {
            val key = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
            keys[appId] = key
            return JSONObject().put("res", java.util.Base64.getEncoder().encodeToString(seal(BUILT_IN, key))).put("len", 32)
        }

        /** Finds the key that signed the request, or refuses it. */
        fun checkSign(headers: Map<String, String>, body: String?) {
            current.remove()
            val appId = headers["X-AC-APP-ID"] ?: throw Fail(401, "unsigned request")
            val text = listOf(appId, headers["X-AC-API-VER"], headers["X-AC-SDK-VER"], headers["X-AC-NONCE"], headers["X-AC-TIMESTAMP"], body ?: "")
                .joinToString("\n").toByteArray()
            val sign = headers["X-AC-SIGN"] ?: throw Fail(401, "unsigned request")
            current.set(listOfNotNull(keys[appId], BUILT_IN).firstOrNull { hex(mac(it, text)) == sign } ?: throw Fail(401, "bad signature"))
        }

        fun open(body: String): String = String(open(current.get(), java.util.Base64.getDecoder().decode(body)))

        fun seal(json: String): JSONObject {
            val plain = json.toByteArray()
            return JSONObject().put("res", java.util.Base64.getEncoder().encodeToString(seal(current.get() ?: BUILT_IN, plain))).put("len", plain.size)
        }

        fun reset() {
            keys.clear()
            current.remove()
        }

        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

        private fun mac(key: ByteArray, data: ByteArray): ByteArray = javax.crypto.Mac.getInstance("HmacSHA256").run {
            init(javax.crypto.spec.SecretKeySpec(key, 16, 16, "HmacSHA256"))
            doFinal(data)
        }

        private fun cipher(mode: Int, key: ByteArray, iv: ByteArray) = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(mode, javax.crypto.spec.SecretKeySpec(key, 0, 16, "AES"), javax.crypto.spec.IvParameterSpec(iv, 0, 16)) }

        private fun seal(key: ByteArray, data: ByteArray): ByteArray {
            val iv = ByteArray(16).also { java.security.SecureRandom().nextBytes(it) }
            val body = iv + cipher(javax.crypto.Cipher.ENCRYPT_MODE, key, iv).doFinal(data)
            return body + mac(key, body)
        }

        private fun open(key: ByteArray, sealed: ByteArray): ByteArray {
            val body = sealed.copyOfRange(0, sealed.size - 32)
            if (!mac(key, body).contentEquals(sealed.copyOfRange(sealed.size - 32, sealed.size))) throw Fail(400, "bad body MAC")
            return cipher(javax.crypto.Cipher.DECRYPT_MODE, key, body).doFinal(body, 16, body.size - 16)
        }
    }
}
