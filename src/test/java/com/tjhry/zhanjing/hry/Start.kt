package com.tjhry.zhanjing.hry

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.resource.ServerConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import com.gartebex.ba.BattleAlert
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import standin.AccountServer
import standin.PayServer
import java.time.Duration
import java.io.File

/**
 * The README's start (`mvn -q test -Pstart`): under Robolectric, the Android host here, it starts
 * the stand-in servers and points the SDKs at them, launches the manifest's launcher activity,
 * then plays the steps given as -Dsteps (comma-separated: a view's id name taps it, `id=text`
 * types into it, `BattleAlert.login` and the like make the native game's call), following each
 * activity that is started, and prints each visible window's texts and clickable views and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private lateinit var current: Activity

    @Test
    fun start() {
        val url = AccountServer.start()
        ServerConfig.releaseURL = url
        ServerConfig.qaURL = url
        ProviderConstant.BASE_URL = url
        CHANNEL_SERVER_URL = PayServer.start()
        PAY_BASE_URL = PayServer.url
        PhoneNumberAuthHelper.setDeviceNumber("13800001234")
        AccountServer.add(AccountServer.Account(name = "player", password = "secret1", phone = "13800000001", verify = 1, age = 30))
        println("stand-in account: player / secret1; device number 13800001234")
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        current = Robolectric.buildActivity(launcher, intent).setup().get()
        settle()
        System.getProperty("steps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { step ->
            println("> $step")
            when {
                step.startsWith("BattleAlert.") -> BattleAlert::class.java.getMethod(step.removePrefix("BattleAlert.")).invoke(null)
                '=' in step -> (find(step.substringBefore('=')) as TextView).text = step.substringAfter('=')
                else -> find(step).performClick()
            }
            settle()
        }
        ShadowLog.getLogsForTag("Game").forEach { println("game told: ${it.msg}") }
        show()
    }

    /** Runs the main looper a while (the SDKs' network threads answer meanwhile) and follows a started activity. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            shadowOf(current).nextStartedActivity?.let { next ->
                runCatching { Class.forName(next.component!!.className) }.getOrNull()?.let {
                    @Suppress("UNCHECKED_CAST")
                    current = Robolectric.buildActivity(it as Class<Activity>, next).setup().get()
                }
            }
        }
    }

    private fun roots() = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .filter { it.isShown }.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }

    /** The view of that id name in the topmost window that has it. */
    private fun find(name: String): View {
        val id = RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "com.tjhry.zhanjing.hry")
        return roots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
            ?: error("no view #$name on screen")
    }

    private fun show() {
        val roots = roots()
        val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.BLACK) }
        roots.forEachIndexed { index, root ->
            println("window ${index + 1}: ${root.javaClass.simpleName} ${root.width}x${root.height}")
            print(root, "  ")
            canvas.save()
            canvas.translate((bitmap.width - root.width) / 2f, (bitmap.height - root.height) / 2f)
            if (root.width < bitmap.width || root.height < bitmap.height) canvas.drawColor(0x80000000.toInt())
            root.draw(canvas)
            canvas.restore()
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screen.png")
    }

    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (text != null || view.isClickable) {
            println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}${if (view.isClickable) " [clickable]" else ""}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
