// Stand-in for the pay side of the SDK's servers (which this machine cannot reach): the game order
// on the account server (POST V201601/Order/game, added to AccountServer's routes), and a plain
// JSON server on 127.0.0.1 for the channel server's union order (POST /order/union). Orders live
// in memory; nothing is charged. WeChat's app id is the account server's config "wx_appid".
// A "sandbox" order is refused unless a test's own call sets sandboxAllowed.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import org.json.JSONObject
import standin.AccountServer.Fail

object PayServer {
    /** Union orders by id, with the params the channel sent. */
    val unionOrders = LinkedHashMap<String, JSONObject>()
    /** Game orders in the order they were created, with the channel they were created for. */
    val gameOrders = mutableListOf<JSONObject>()
    var sandboxAllowed = false
    var url = ""
    private var lastId = 5000
    private var server: HttpServer? = null

    /** Adds the game order to the account server and starts the plain server once; returns its URL. */
    @Synchronized
    fun start(port: Int = Integer.getInteger("standin.pay.port", 0)): String {
        AccountServer.routes["POST /V201601/Order/game"] = ::gameOrder
        server?.let { return url }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool { Thread(it, "pay-server").apply { isDaemon = true } }
        s.start()
        server = s
        url = "http://127.0.0.1:${s.address.port}"
        AccountServer.say("pay server on $url")
        return url
    }

    @Synchronized
    fun reset() {
        unionOrders.clear(); gameOrders.clear(); sandboxAllowed = false
    }

    private fun handle(ex: HttpExchange) {
        val params = HashMap<String, String>()
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        listOfNotNull(ex.requestURI.rawQuery, raw).flatMap { it.split('&') }.filter { '=' in it }.forEach {
            params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val route = "${ex.requestMethod} ${ex.requestURI.path}"
        AccountServer.say("$route $params")
        var status = 200
        val body = synchronized(this) {
            try {
                if (route != "POST /order/union") throw Fail(404, "no such endpoint $route")
                unionOrder(params).toString()
            } catch (f: Fail) {
                f.message.also { status = f.errno }
            }
        }
        AccountServer.say("  -> $status $body")
        val bytes = body.orEmpty().toByteArray()
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun unionOrder(p: Map<String, String>): JSONObject {
        val amount = p["CHANNEL_AMOUNT"]?.toIntOrNull() ?: 0
        if (amount <= 0) throw Fail(400, "金额错误")
        if (p["CHANNEL_APP_ORDER_ID"].isNullOrBlank() || p["appId"].isNullOrBlank()) throw Fail(400, "缺少订单参数")
        val id = "U${++lastId}"
        unionOrders[id] = JSONObject(p as Map<*, *>)
        val notify = p["CHANNEL_NOTIFY_URL"].takeUnless { it.isNullOrBlank() } ?: "$url/notify/${p["appId"]}"
        return JSONObject().put("unionOrderId", id).put("preOrderSign", JSONObject().put("notify_url", notify))
    }

    private fun gameOrder(r: AccountServer.Req): Any {
        r.need("pack_key", "app_order_id", "channel")
        if (AccountServer.tokens[r.p("access_token")] == null) throw Fail(303, "登录已过期，请重新登录")
        val amount = r.p("amount").toIntOrNull() ?: 0
        if (amount <= 0) throw Fail(400, "金额错误")
        val union = unionOrders[r.p("app_order_id")] ?: throw Fail(404, "订单不存在")
        if (union.optString("CHANNEL_AMOUNT") != amount.toString()) throw Fail(400, "金额与订单不符")
        val tradeNo = "T${++lastId}"
        val payInfo = when (r.p("channel")) {
            "alipayquick" -> "out_trade_no=$tradeNo&total_amount=${amount / 100.0}&subject=${r.p("product_name")}"
            "weixin" -> JSONObject().put("appid", AccountServer.config.optString("wx_appid")).put("partnerid", "1900000109").put("prepayid", "wx$tradeNo")
                .put("package", "Sign=WXPay").put("noncestr", tradeNo).put("timestamp", System.currentTimeMillis() / 1000)
                .put("sign", tradeNo.hashCode().toString(16)).toString()
            "upmp" -> ""
            "sandbox" -> if (sandboxAllowed) "" else throw Fail(403, "沙盒支付未开启")
            else -> throw Fail(400, "不支持的支付方式")
        }
        gameOrders += JSONObject().put("out_trade_no", tradeNo).put("channel", r.p("channel")).put("amount", amount)
            .put("app_order_id", r.p("app_order_id")).put("product_name", r.p("product_name"))
        return JSONObject().put("pay_info", payInfo).put("out_trade_no", tradeNo)
    }
}
