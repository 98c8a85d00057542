/*
 * Finds and runs lifecycle hook methods by reflection. findMethodWithRequestCode scans a class for
 * a method that carries a given lifecycle annotation with a matching requestCode. executeMethod
 * then invokes that method on a target without arguments.
 */
package com.obrelin.base.proxy.life

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 *
 * Desc: 生命周期注解工具
 *
 */
object LifeUtils {

    /**
     * 通过注解寻找方法
     */
    fun <A : Annotation> findMethodWithRequestCode(
        c: Class<*>,
        annotation: Class<A>,
        requestCode: Int
    ): Method? {
        // declaredMethods lists only methods declared in c itself, so hooks inherited from a
        // superclass are not found; if several match, the first in the array's unspecified order
        // wins.
        for (m in c.declaredMethods) {
            if (m.isAnnotationPresent(annotation)) {
                if (isEqualRequestCode(m, annotation, requestCode)) {
                    return m
                }
            }
        }
        return null
    }

    /**
     * 判断方法上的code和传进来的code是否一致
     */
    private fun isEqualRequestCode(m: Method, c: Class<*>, requestCode: Int): Boolean {
        // Any annotation class other than the six lifecycle ones yields false, so the search then
        // returns null.
        return when {
            c == OnCreate::class.java -> {
                requestCode == m.getAnnotation(OnCreate::class.java).requestCode
            }
            c == OnStart::class.java -> {
                requestCode == m.getAnnotation(OnStart::class.java).requestCode
            }
            c == OnResume::class.java -> {
                requestCode == m.getAnnotation(OnResume::class.java).requestCode
            }
            c == OnPause::class.java -> {
                requestCode == m.getAnnotation(OnPause::class.java).requestCode
            }
            c == OnStop::class.java -> {
                requestCode == m.getAnnotation(OnStop::class.java).requestCode
            }
            c == OnDestroy::class.java -> {
                requestCode == m.getAnnotation(OnDestroy::class.java).requestCode
            }
            else -> false
        }
    }


    /**
     * 执行方法
     */
    fun <T> executeMethod(target: T, method: Method?) {
        // A null method, as returned when no hook matches, makes this a no-op.
        if (method != null) {
            try {
                if (!method.isAccessible) method.isAccessible = true
                // Hooks must declare no parameters, since invoke passes none.
                method.invoke(target)
            } catch (e: IllegalAccessException) {
                // Exceptions thrown inside a hook arrive wrapped as InvocationTargetException and
                // are only printed, so dispatch to the other targets continues.
                e.printStackTrace()

            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
