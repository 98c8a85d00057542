package com.tjhry.zhanjing.hry

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import com.gartebex.ba.BattleAlert
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import standin.AccountServer
import standin.PayServer
import java.time.Duration
import java.io.File
import java.security.Permission

/**
 * The README's start (`mvn -q test -Pstart`): under Robolectric, the Android host here, it starts
 * the stand-in servers and points the SDKs at them, launches the manifest's launcher activity,
 * then plays the steps given as -Dsteps (comma-separated; the README lists their kinds), following
 * each activity that is started. After each step it prints the toasts, what the game was told and
 * the intents that leave the app; at the end each visible window's texts and clickable views, and
 * it writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private lateinit var current: Activity
    /** The activities started, in order, and for one started for a result: its caller and intent. */
    private val activities = mutableListOf<Activity>()
    private val forResult = HashMap<Activity, Pair<Activity, Intent>>()
    private var toasts = 0
    private var told = 0

    @Test
    fun start() {
        // Frames come as tick advances the clock: otherwise each frame asked for moves it on, and an
        // animation (the spinners) runs a whole cycle within one tick.
        ShadowChoreographer.setPaused(true)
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
        current = Robolectric.buildActivity(launcher, intent).setup().get().also { activities += it }
        // The game's quit ends the process: what it caused is printed first.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = report().also { println("exit($status): the process ends") }
            override fun checkPermission(perm: Permission) {}
        })
        settle()
        try {
            play()
        } finally {
            System.setSecurityManager(null)
            show()
        }
    }

    private fun play() {
        System.getProperty("steps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { step ->
            println("> $step")
            when {
                step.startsWith("BattleAlert.") -> callGame(step.removePrefix("BattleAlert."))
                step == "back" -> roots().last().let { root ->
                    listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                }
                step.startsWith("~") -> await("\"${step.drop(1)}\"") { tapOnText(step.drop(1)) }()
                '=' in step -> (await("#" + step.substringBefore('=')) { find(step.substringBefore('=')) } as TextView).text =
                    step.substringAfter('=').let { if (it == "@code") AccountServer.codes.values.last() else it }
                else -> await("#$step") { find(step) }.performClick()
            }
            settle()
            report()
        }
        // Then the app runs on as for a player who waits: a screen's own delay (the auto-login's 2 s) still comes.
        settle(quietTicks = 60)
        report()
    }

    /** The native game's call: `pay=a|b|…` passes its arguments, split on `|`, an int parameter as an int. */
    private fun callGame(call: String) {
        val args = if ('=' in call) call.substringAfter('=').split('|') else listOf()
        val method = BattleAlert::class.java.methods.single { it.name == call.substringBefore('=') && it.parameterCount == args.size }
        method.invoke(null, *args.mapIndexed { i, a -> if (method.parameterTypes[i] == Int::class.java) a.toInt() else a }.toTypedArray())
    }

    /** Prints the toasts shown and the game's lines logged since the last report. */
    @Synchronized
    private fun report() {
        shadowOf(RuntimeEnvironment.getApplication()).shownToasts.drop(toasts).forEach {
            toasts++
            println("toast: ${ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(it), "text")}")
        }
        ShadowLog.getLogsForTag("Game").drop(told).forEach { told++; println("game told: ${it.msg}") }
    }

    /** Runs the main looper until it and the stand-in servers have been quiet for [quietTicks] ticks (a second of its clock by default). */
    private fun settle(quietTicks: Int = 20) {
        var quiet = 0
        var served = AccountServer.log.size
        repeat(600) {
            val idle = shadowOf(Looper.getMainLooper()).isIdle
            tick()
            quiet = if (idle && AccountServer.log.size == served) quiet + 1 else 0
            served = AccountServer.log.size
            if (quiet >= quietTicks) return
        }
    }

    /** What [find] finds, once the screen shows it (the SDKs' first answers may still be on their way). */
    private fun <T> await(what: String, find: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            find()?.let { return it }
            tick()
        }
        error("no view $what on screen")
    }

    /**
     * 50 ms of the main looper's clock (the SDKs' network threads answer meanwhile); follows a started
     * activity, and back from a finished one, with its result where it was started for one.
     */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
        val caller = current
        shadowOf(caller).nextStartedActivity?.let { next ->
            // An intent stays in the app when its package manager resolves it there; an alias to its target.
            val inApp = caller.packageManager.resolveActivity(next, 0)?.activityInfo?.takeIf { it.packageName == caller.packageName }
                ?.let { Class.forName(it.targetActivity ?: it.name) }
            if (inApp == null) println("started: ${next.action} ${next.dataString ?: next.component?.className}")
            else {
                @Suppress("UNCHECKED_CAST")
                current = Robolectric.buildActivity(inApp as Class<Activity>, next).setup().get().also { activities += it }
                if (shadowOf(caller).peekNextStartedActivityForResult()?.intent?.filterEquals(next) == true) {
                    forResult[current] = caller to shadowOf(caller).nextStartedActivityForResult.intent
                }
            }
        }
        if (current.isFinishing) {
            forResult.remove(current)?.let { (to, intent) -> shadowOf(to).receiveResult(intent, shadowOf(current).resultCode, shadowOf(current).resultIntent) }
            activities.lastOrNull { !it.isFinishing }?.let { current = it }
        }
    }

    /** The shown windows, bottom first: by the activity that owns each (a finished one's are gone), then by type. */
    private fun roots() = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .map { it to it.layoutParams as WindowManager.LayoutParams }
        .map { (root, params) -> Triple(root, params, activities.firstOrNull { it.window.attributes.token == params.token }) }
        .filter { (root, _, owner) -> root.isShown && owner?.isFinishing != true }
        .sortedWith(compareBy({ activities.indexOf(it.third) }, { it.second.type })).map { it.first }

    /** The view of that id name in the topmost window that has it. */
    private fun find(name: String): View? {
        val id = RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "com.tjhry.zhanjing.hry")
        return roots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
    }

    /** A tap on the shown text, topmost window first: the view with that text (or the clickable view that holds it), else a link. */
    private fun tapOnText(text: String): (() -> Unit)? {
        val texts = roots().reversed().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
                .flatten().filterIsInstance<TextView>().filter { it.isShown }.toList()
        }
        texts.firstOrNull { it.text.toString() == text }?.let { view ->
            val target = generateSequence<View>(view) { it.parent as? View }.firstOrNull(View::isClickable) ?: view
            return { target.performClick() }
        }
        return texts.firstNotNullOfOrNull { view ->
            (view.text as? Spanned)?.let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).firstOrNull { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) == text } }
                ?.let { link -> { link.onClick(view) } }
        }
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
