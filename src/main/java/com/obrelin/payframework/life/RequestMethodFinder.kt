/*
 * Finds and runs the method of a class that carries a given lifecycle annotation with a matching
 * requestCode. findMethod scans the methods and asks matchesRequestCode to compare codes, and
 * invokeMethod then calls the result reflectively with no arguments on a ChannelBusiness, doing
 * nothing when given null.
 */
package com.obrelin.payframework.life

import com.obrelin.payframework.business.ChannelBusiness
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object RequestMethodFinder {

    fun <A : Annotation> findMethod(
        clazz: Class<*>, annotation: Class<A>,
        requestCode: Int
    ): Method? {
        // Only the class's own declared methods are scanned, not inherited ones; with several
        // matches the first in reflection order wins, and Java leaves that order unspecified.
        for (m in clazz.declaredMethods) {
            if (m.isAnnotationPresent(annotation)) {
                //判断请求code
                if (matchesRequestCode(m, annotation, requestCode)) {
                    return m
                }
            }
        }
        return null
    }

    fun invokeMethod(business: ChannelBusiness, executeMethod: Method?) {
        try {
            if (executeMethod != null) {

                if (!executeMethod.isAccessible()) {
                    //私有方法,设置访问权限
                    executeMethod.setAccessible(true)
                }
                // The target is called with no arguments; exceptions it throws arrive wrapped in
                // InvocationTargetException and are only printed, so the caller sees no failure.
                executeMethod.invoke(business)
            }

        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }


    /**
     * The !! is safe only because findMethod checks the annotation is present first; annotation
     * types other than these six give false, so findMethod then returns null.
     */
    fun matchesRequestCode(m: Method, clazz: Class<*>, requestCode: Int): Boolean {
        return when (clazz) {
            OnCreate::class.java -> requestCode == m.getAnnotation(OnCreate::class.java)!!
                .requestCode

            OnStart::class.java -> requestCode == m.getAnnotation(OnStart::class.java)!!
                .requestCode

            OnResume::class.java -> requestCode == m.getAnnotation(OnResume::class.java)!!
                .requestCode

            OnPause::class.java -> requestCode == m.getAnnotation(OnPause::class.java)!!
                .requestCode

            OnStop::class.java -> requestCode == m.getAnnotation(OnStop::class.java)!!
                .requestCode

            OnDestroy::class.java -> requestCode == m.getAnnotation(OnDestroy::class.java)!!
                .requestCode

            else -> false
        }

    }
}
