/*
 * Forwards an Activity's lifecycle to registered objects through a view-less Fragment added by
 * tag. Each callback walks targets in registration order and runs each target's method that
 * carries the matching annotation and code, then calls super. injectIfNeededIn attaches the
 * fragment under a fixed tag, and getProxyFragment returns it so callers can register targets.
 */
package com.obrelin.base.proxy.life

import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle

/**
 *
 * Desc: 代理工具
 *
 */
class ProxyFragment : Fragment() {

    /**
     * 被注册的对象集合
     */
    private val targets = arrayListOf<Any>()

    /**
     * 注册生命周期
     */
    fun register(target: Any) {
        // contains compares with equals, so an equal object is registered once and its hooks run
        // once per callback.
        if (!targets.contains(target)) {
            targets.add(target)
        }
    }

    /**
     * 删除生命周期
     */
    fun unRegister(target: Any) {
        // filter builds a separate list first, so removing from targets does not disturb this
        // iteration.
        targets.filter { it == target }.forEach {
            targets.remove(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hooks must not call register or unRegister here, because changing targets during forEach
        // throws ConcurrentModificationException.
        targets.forEach {
            if (it != null) {
                // The class is scanned again on every callback, and a target without a matching
                // hook is skipped.
                val method =
                    LifeUtils.findMethodWithRequestCode(it.javaClass, OnCreate::class.java, ON_CREATE_CODE)
                LifeUtils.executeMethod(it, method)
            }

        }
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        targets.forEach {
            if (it != null) {
                val method =
                    LifeUtils.findMethodWithRequestCode(it.javaClass, OnStart::class.java, ON_START_CODE)
                LifeUtils.executeMethod(it, method)
            }
        }
        super.onStart()
    }

    override fun onPause() {
        targets.forEach {
            if (it != null) {
                val method =
                    LifeUtils.findMethodWithRequestCode(it.javaClass, OnPause::class.java, ON_PAUSE_CODE)
                LifeUtils.executeMethod(it, method)
            }
        }
        super.onPause()
    }

    override fun onStop() {
        targets.forEach {
            if (it != null) {
                val method =
                    LifeUtils.findMethodWithRequestCode(it.javaClass, OnStop::class.java, ON_STOP_CODE)
                LifeUtils.executeMethod(it, method)
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        targets.forEach {
            if (it != null) {
                val method =
                    LifeUtils.findMethodWithRequestCode(
                        it.javaClass,
                        OnDestroy::class.java,
                        ON_DESTROY_CODE
                    )
                LifeUtils.executeMethod(it, method)
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        targets.forEach {
            if (it != null) {
                val method =
                    LifeUtils.findMethodWithRequestCode(
                        it.javaClass,
                        OnResume::class.java,
                        ON_RESUME_CODE
                    )
                LifeUtils.executeMethod(it, method)
            }
        }
        super.onResume()
    }

    companion object {
        fun injectIfNeededIn(activity: Activity) {
            // This check runs on the calling thread, while runOnUiThread only posts the block when
            // called from another thread, so the fragment may not exist yet when this returns.
            if (getProxyFragment(activity) == null) {
                val fragment = ProxyFragment()
                activity.runOnUiThread {
                    val fragmentManager: FragmentManager = activity.fragmentManager
                    var proxyFragment =
                        fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_proxy")
                    // Repeating the lookup on the UI thread keeps queued injections from adding
                    // two fragments; if another Fragment type holds the tag, nothing is added.
                    if (proxyFragment == null) {
                        //透明Fragment
                        proxyFragment = fragment
                        // commitAllowingStateLoss allows the add after the Activity saved its
                        // state, and executing pending transactions lets findFragmentByTag see it
                        // at once.
                        fragmentManager.beginTransaction()
                            .add(
                                proxyFragment,
                                "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_proxy"
                            )
                            .commitAllowingStateLoss()
                        //立即执行所有任务
                        fragmentManager.executePendingTransactions()
                    }
                }
            }
        }


        /**
         * Yields null when no fragment holds the tag or a non-ProxyFragment does.
         */
        fun getProxyFragment(activity: Activity) = activity.fragmentManager
            .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag_proxy").let {
                return@let if (it != null && it is ProxyFragment) {
                    it
                } else
                    null

            }

    }
}
