package com.obrelin.payframework.life

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.obrelin.payframework.core.PayCore

import core2.core3_2
import core2.core4_2
import core2.core6
import core2.core7
import core2.core8

import java.lang.reflect.Method

/**
 * This fragment forwards the host Activity's lifecycle callbacks to the PayCore singleton.
 */
internal class ProxyFragment : Fragment() {

    /**
     * Each callback calls super first, then resolves a Method on PayCore's class and passes it
     * with the PayCore instance to core2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        core2.core3().run {
            // The lookup is keyed by both a class and a number, so this pair must stay tied to
            // onCreate.
            val method: Method = core2(PayCore.get().javaClass, core3_2::class.java, 10211)
            core2(PayCore.get(), method)
        }
    }

    override fun onStart() {
        super.onStart()
        core2.core3().run {
            // The class and number must stay matched to onStart.
            val method: Method = core2(PayCore.get().javaClass, core7::class.java, 10212)
            core2(PayCore.get(), method)
        }
    }
    override fun onResume() {
        super.onResume()
        core2.core3().run {
            // The class and number must stay matched to onResume.
            val method: Method = core2(PayCore.get().javaClass, core6::class.java, 10213)
            core2(PayCore.get(), method)
        }
    }

    override fun onStop() {
        super.onStop()
        core2.core3().run {
            // The class and number must stay matched to onStop.
            val method: Method = core2(PayCore.get().javaClass, core8::class.java, 10215)
            core2(PayCore.get(), method)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        core2.core3().run {
            // The class and number must stay matched to onDestroy.
            val method: Method = core2(PayCore.get().javaClass, core4_2::class.java, 10216)
            core2(PayCore.get(), method)
        }
    }

    companion object {
        /**
         * 在UI线程中为Activity添加生命周期代理Fragment(已存在时不重复添加)
         */
        fun install(activity: Activity){
            // Fragment transactions must run on the main thread, so callers may invoke install
            // from any thread.
            activity.runOnUiThread {
                activity.fragmentManager.apply {
                    // The same tag string is used for the lookup and the add, so changing only one
                    // of them would let a second fragment attach.
                    val fragment = findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_pay")
                    if (fragment == null) {
                        // commitAllowingStateLoss lets the add go through even after the Activity
                        // has saved its state.
                        beginTransaction().add(ProxyFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_pay").commitAllowingStateLoss()
                        // The add is flushed at once so that a second install in the same pass
                        // finds the tag and skips it.
                        executePendingTransactions()
                    }
                }
            }
        }
    }
}
