// Stand-in account server, account-center part: the endpoints the user center calls (verify
// password, email code, bind email, bind state), answered from AccountServer's state. The password
// itself is set by AccountServer's own "POST /account-center/password".
package standin

import org.json.JSONObject

object CenterRoutes {

    init {
        AccountServer.routes += mapOf<String, (AccountServer.Req) -> Any?>(
            "POST /account-center/verification-password" to { r ->
                if (account(r.p("accessToken")).password != r.p("password")) throw AccountServer.Fail(1012, "原密码错误")
                ""
            },
            "GET /account-center/email" to { r ->
                account(r.p("accessToken")).let { JSONObject().put("email", it.email).put("bindEmail", if (it.email.isBlank()) 0 else 1) }
            },
            "POST /account/code/email" to { r ->
                val a = account(r.p("access_token"))
                val email = r.p("email")
                if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw AccountServer.Fail(1001, "邮箱格式错误")
                if (AccountServer.accounts.any { it !== a && it.email == email }) throw AccountServer.Fail(1005, "该邮箱已绑定其他账号")
                AccountServer.send("mail", email, r.p("purpose"))
            },
            "POST /account/email" to { r ->
                val a = account(r.p("access_token"))
                val email = r.p("email")
                if (AccountServer.codes["mail:$email"].let { it == null || it != r.p("code") }) throw AccountServer.Fail(1002, "验证码错误")
                AccountServer.codes.remove("mail:$email")
                a.email = email
                ""
            },
        )
    }

    /** Adds the routes (once); AccountServer serves them from then on. */
    fun install() = Unit

    /** The account of a token; an unknown token is the protocol's token error 309. */
    private fun account(token: String): AccountServer.Account =
        AccountServer.tokens[token]?.takeIf { !it.cancelled } ?: throw AccountServer.Fail(309, "Token不正确")
}
