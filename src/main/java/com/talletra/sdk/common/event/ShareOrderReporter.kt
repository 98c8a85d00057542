package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.questEvent
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ShareOrderReporter : ly_login_coreCore5.ly_login_coreCore5_2 {

    companion object {
        // Reports the stored orders of the current user and stores the others again
        @JvmStatic
        fun reportShareOrders() {
            // The store holds JSON objects joined by "&". With a logged-in user it is cleared and
            // entries of other users are appended back, so only those remain.
            questEvent("SHARE_ORDER")?.let { shareOrders ->
                if (!shareOrders.isBlank()) {
                    // With no openId the store is left as it is, for a later run.
                    openId?.let { currentOpenId ->
                        cleanEvent("SHARE_ORDER")
                        val orders = shareOrders.split("&").toTypedArray()
                        // Each order of the current openId is sent as EVENT_LOCAL_ORDER_REPORT
                        // with its ORDER_ID as unionOrderId, plus the session when one exists.
                        orders.map { order -> JSONObject(order) }.filter { order -> order.get("OPEN_ID").toString() == currentOpenId }.map { order -> order.get("ORDER_ID").toString() }.forEach { orderId ->
                            val map = HashMap<String, String>()
                            session?.let { map["session"] = it }
                            map["unionOrderId"] = orderId
                            ly_login_coreCore5.sydaTec_2.ly_login_coreCore3.ly_login_coreCore3(
                                ly_login_coreCore5.ly_login_coreCore3_2("EVENT_LOCAL_ORDER_REPORT", map)
                            )
                        }
                        orders.map { order -> JSONObject(order) }.filter { order -> order.get("OPEN_ID").toString() != currentOpenId }.forEach { order ->
                            addEventAppend(order, "SHARE_ORDER")
                        }
                    }
                }
            }
        }
    }

    override fun sydaTec(eventModel: ly_login_coreCore5.ly_login_coreCore3_2) {
        // Only EVENT_INIT starts reporting: a two-thread executor runs reportShareOrders every 60
        // seconds, the first run after 60 seconds.
        if (eventModel.ly_login_coreCore3() == "EVENT_INIT") {
            val core = LoginCore.instance
            core.sydaTec().sydaTec(ScheduledThreadPoolExecutor(2))
            core.sydaTec().ly_login_coreCore9()?.scheduleAtFixedRate(Runnable { reportShareOrders() }, 60, 60, TimeUnit.SECONDS)
        }
    }

}
