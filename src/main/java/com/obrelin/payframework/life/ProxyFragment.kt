/*
 * Forwards an Activity's lifecycle to the PayCore singleton through a headless
 * android.app.Fragment. install adds one ProxyFragment per Activity under a fixed tag, and each
 * overridden callback then requests a PayCore method by lifecycle class and numeric code.
 */
package com.obrelin.payframework.life

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.obrelin.payframework.core.PayCore

import java.lang.reflect.Method

internal class ProxyFragment : Fragment() {

    /**
     * Each callback calls super first, then resolves a Method on PayCore's class and passes it
     * with the PayCore instance to invokeMethod.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RequestMethodFinder.run {
            val method: Method? = findMethod(PayCore.get().javaClass, OnCreate::class.java, 10211)
            invokeMethod(PayCore.get(), method)
        }
    }

    override fun onStart() {
        super.onStart()
        RequestMethodFinder.run {
            val method: Method? = findMethod(PayCore.get().javaClass, OnStart::class.java, 10212)
            invokeMethod(PayCore.get(), method)
        }
    }
    /**
     * onPause is not overridden, so code 10214 is never requested here and pause events are not
     * forwarded.
     */
    override fun onResume() {
        super.onResume()
        RequestMethodFinder.run {
            val method: Method? = findMethod(PayCore.get().javaClass, OnResume::class.java, 10213)
            invokeMethod(PayCore.get(), method)
        }
    }

    override fun onStop() {
        super.onStop()
        RequestMethodFinder.run {
            val method: Method? = findMethod(PayCore.get().javaClass, OnStop::class.java, 10215)
            invokeMethod(PayCore.get(), method)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RequestMethodFinder.run {
            val method: Method? = findMethod(PayCore.get().javaClass, OnDestroy::class.java, 10216)
            invokeMethod(PayCore.get(), method)
        }
    }

    companion object {
        /**
         * 在UI线程中为Activity添加生命周期代理Fragment(已存在时不重复添加)
         */
        fun install(activity: Activity){
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise.
            activity.runOnUiThread {
                activity.fragmentManager.apply {
                    val fragment = findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_pay")
                    if (fragment == null) {
                        // executePendingTransactions applies the add immediately, so a later
                        // install finds the tag and adds nothing. commitAllowingStateLoss lets the
                        // add proceed even after the Activity has saved its state.
                        beginTransaction().add(ProxyFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_pay").commitAllowingStateLoss()
                        executePendingTransactions()
                    }
                }
            }
        }
    }
}
