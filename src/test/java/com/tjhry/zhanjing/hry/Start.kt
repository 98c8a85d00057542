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
import org.robolectric.util.ReflectionHelpers
import standin.AccountServer
import java.io.File

/**
 * The README's start (`mvn -q test -Pstart`): under Robolectric, the Android host here, it starts
 * the stand-in account server and points the SDK at it, launches
 * the manifest's launcher activity, prints each visible window's texts and clickable views and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val url = AccountServer.start()
        ServerConfig.releaseURL = url
        ServerConfig.qaURL = url
        ProviderConstant.BASE_URL = url
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        show()
    }

    private fun show() {
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
            .filter { it.isShown }.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }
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
