/*
 * Coroutine helpers plus a few Android utilities. lyLaunch starts a supervised job that by default
 * cancels itself once its block returns, and only logs failures. loginAsync starts a deferred and
 * records it in BaseConstance.loginCoroutineScopeList, so cleanLoginCoroutineScope can later
 * cancel every recorded deferred and empty the list. lyTimer and lyDelay run a block repeatedly or
 * once after a pause; the remaining functions look up localized text, decode Base64 images and hop
 * to the main thread.
 */
package com.obrelin.base.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 *拓展函数
 */

inline fun CoroutineScope.lyLaunch(context: CoroutineContext? = null, coroutineExceptionHandler: CoroutineExceptionHandler
= object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Exceptions reaching this handler are only logged, and only when loggerManager is set;
        // nothing is rethrown.
        BaseConstance.loggerManager?.showLoggerE("CoroutineScope.lyLaunch======>"+exception.message)
    }
},closeScope : Boolean? = true, noinline block: suspend CoroutineScope.() -> Unit): Job? {
    var job : Job? = null
    if (isActive){
        try {
            // Adding a fresh SupervisorJob makes it the parent of the launched job instead of the
            // receiver's job, so cancelling the receiver scope does not cancel this job.
            job= launch((context ?: coroutineContext ?: Dispatchers.IO) + coroutineExceptionHandler + SupervisorJob()){
                supervisorScope {
                    try {
                        if (isActive){
                            block()
                        }
                        // With closeScope true (the default), the supervisorScope and then the
                        // launched job are cancelled after block returns, stopping any children
                        // block left running; with false or null, they keep running.
                        if (closeScope == true){
                            if (isActive){
                                cancel()
                            }
                            if(this@launch.isActive){
                                this@launch.cancel()
                            }
                        }
                    }catch (e : Exception){
                        // Rethrown, so the launched job fails and coroutineExceptionHandler gets it.
                        throw e
                    }
                }
            }
        }catch (e : Exception){
            // This only catches exceptions thrown by launch itself; failures inside block go to
            // coroutineExceptionHandler.
            e.printStackTrace()
        }
    }
    // Null when the receiver scope was already inactive.
    return job
}

fun CoroutineScope.loginAsync(context: CoroutineContext? = null, block: suspend CoroutineScope.() -> Unit) : Deferred<*>?{
    if (isActive){
        return async(context ?: Dispatchers.IO) {
            // The deferred is recorded before block runs, so cleanLoginCoroutineScope can cancel
            // it while it is still running.
            try {
                BaseConstance.loginCoroutineScopeList.add(this)
            }catch (e : Exception){
                println(e.stackTrace)
            }

            // A failure of block fails the deferred, so a caller's await throws it.
            try {
                if (isActive){
                    block()
                }
            }catch (e : Exception){
                e.printStackTrace()
                throw e
            }
        }
    }
    // Null means the scope was inactive, so nothing was started or recorded.
    return null
}

fun CoroutineScope.lyTimer(time : Long, block: suspend () -> Unit) : Job{
    return launch {
        // Each round waits before calling block, so the period is time plus block's run time: time
        // 1000 with a 200 ms block calls at about 1000, 2200, 3400 ms. It stops only on
        // cancellation or after Integer.MAX_VALUE rounds.
        for (i in 0 until Integer.MAX_VALUE) {
            delay(time)
            block()
        }
    }
}

fun cleanLoginCoroutineScope(){
    // Deferreds that already finished are skipped; clearing afterwards drops them too.
    BaseConstance.loginCoroutineScopeList.forEach {
        if (it.isActive){
            it.cancel()
        }
    }
    BaseConstance.loginCoroutineScopeList.clear()
}


fun CoroutineScope.lyDelay(time: Long,block: suspend CoroutineScope.() -> Unit){
    launch {
        delay(time)
        block()
        // Cancelling after block returns also stops any children that block launched.
        cancel()
    }
}

/**
 * 获取多语言配置信息
 * @param key 需要的String
 */
fun getLanguageConfigInfo(key : String) : String? {
    // Null when languageBean is null or the key is absent; an empty string when the current
    // language's map is null.
    return when (BaseConstance.currentLanguage) {
        LanguageType.TRADITIONAL_CHINESE -> {
            ServerLanguageConfig.languageBean?.let { bean -> if (bean.zh_tw != null) bean.zh_tw?.get(key) else "" }
        }
        LanguageType.ENGLISH -> {
            ServerLanguageConfig.languageBean?.let { bean -> if (bean.en != null) bean.en?.get(key) else "" }
        }
        LanguageType.JAPANESE -> {
            ServerLanguageConfig.languageBean?.let { bean -> if (bean.jp != null) bean.jp?.get(key) else "" }
        }
        LanguageType.CHINESE -> {
            ServerLanguageConfig.languageBean?.let { bean -> if (bean.zh != null) bean.zh?.get(key) else "" }
        }
    }
}

/**
 * Base64字符串转换为Bitmap
 * @param string Base64编码的图片数据
 */
fun stringToBitmap(string: String): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        val bitmapArray: ByteArray
        // Invalid Base64 throws and is caught; undecodable image bytes make decodeByteArray return
        // null. Either way the result is null.
        bitmapArray = Base64.decode(string, Base64.DEFAULT)
        bitmap =
            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bitmap

}

fun runMain(block : ()->Unit){
    // On the main thread block runs before runMain returns; otherwise it is posted and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    }else{
        Handler(Looper.getMainLooper()).post{
            block()
        }
    }
}
