/*
 * Acts as a function that returns a new LoginRepository on each call.
 */
package com.obrelin.login.business.net

/**
 * 仓库提供者
 */
object RepositoryFactory : () -> LoginRepository {
    override fun invoke(): LoginRepository = LoginRepository()
}
