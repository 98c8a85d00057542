package com.obrelin.login.business.macro

/**
 * The decorator's base: holds the real implementation that each call is handed on to.
 */
abstract class DecoratorShape(managerInterface: ManagerInterface) : ManagerInterface {

    protected var managerInterface: ManagerInterface? = managerInterface

}
