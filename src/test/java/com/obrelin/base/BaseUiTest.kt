/*
 * Exercises the base library's shared UI pieces inside a Robolectric activity: the common dialog,
 * the app bar and resend timer, the watermark, the loading dialogs, the list adapter, server-text
 * lookup and the input checks. setUp builds a fresh activity, runs the provider config and theme,
 * and points BaseConstance.activity at it, because helpers such as UiUtils.dialog are built on
 * that global. That dependency is shown by the loading-dialog test. Tests call idle() after any
 * step that shows or dismisses a dialog, so assertions see the result. tearDown clears the server
 * dictionary so one test's server texts cannot reach another test.
 */
package com.obrelin.base

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obrelin.base.baselibrary.R
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.common.Watermark
import com.obrelin.base.config.ServerLanguageConfig
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.LyTimerDown
import com.obrelin.base.widget.WatermarkDrawable
import com.obrelin.provider.common.ProviderConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseUiTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // and fragments can be added straight away.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // as the login SDK's init does
        ProviderConstant.initConfig()
        activity.setTheme(BaseConstance.theme)
        // The loading-dialog test relies on UiUtils.dialog being created on whatever activity this
        // global holds.
        BaseConstance.activity = activity
    }

    @After
    fun tearDown() {
        // The dictionary is kept in a static property. Without this reset, the zh entries from the
        // server-text test would make later toasts show server text instead of string resources.
        ServerLanguageConfig.languageBean = null
    }

    private fun idle() {
        // Commits pending fragment transactions first, so a shown dialog's view exists and a
        // dismissed one is really removed.
        activity.fragmentManager.executePendingTransactions()
        // Then runs the tasks queued on the paused main looper, which Robolectric does not run on
        // its own.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun commonDialogShowsTextsAndRunsTheTappedButtonsListener() {
        var right = false
        var left = false
        // showDialog returns the dialog object at once, but its view only exists after idle().
        // That is why dialog.view is read only after the next line.
        val dialog = LYCommonDialog.showDialog(activity, "Hide the ball?", "No", "Yes")
            .apply { addRightListener { right = true }; addLeftListener { left = true } }
        idle()
        val view = dialog.view!!
        assertEquals("Hide the ball?", view.findViewById<TextView>(R.id.lyCommonDialog_contentTv).text)
        assertEquals("No", view.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv).text)
        // While the dialog is shown, DialogManager must report it as the current dialog.
        assertSame(dialog, DialogManager.instance.currentDialog())
        // Tapping the right button must run only the right listener and must also remove the
        // dialog. The isAdded check confirms this once the transaction has been idled.
        view.findViewById<View>(R.id.lyCommonDialog_rightButtonTv).performClick()
        idle()
        assertTrue(right)
        assertFalse(left)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun appBarTakesTitleAndClicksAndTimerCountsDownToResend() {
        // The bar is built straight from the activity, and its children are found by id.
        val bar = LyAppBar(activity)
        var back = 0
        var close = 0
        bar.setTitle("Login")
        bar.setBackClick { back++ }
        bar.setCloseClick { close++ }
        assertEquals("Login", bar.findViewById<TextView>(R.id.title).text)
        bar.findViewById<View>(R.id.back).performClick()
        bar.findViewById<View>(R.id.close).performClick()
        assertEquals(1, back)
        assertEquals(1, close)

        // A plain TextView is enough here, because the timer only changes its enabled state and
        // its text.
        val button = TextView(activity)
        LyTimerDown(button).start()
        // After one second of looper time the countdown is running: the button is disabled and its
        // text ends with a seconds suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(button.isEnabled)
        assertTrue(button.text.endsWith("s"))
        // Sixty more seconds makes 61 in all, so the countdown lasts more than one second and no
        // more than 61. After that the button is enabled again and shows the request text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(button.isEnabled)
        assertEquals(activity.getString(R.string.ds_sdk_text_request), button.text.toString())
    }

    /**
     * Native graphics mode gives real Canvas and Bitmap objects, so the drawable's draw call runs
     * its actual drawing code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun watermarkShowsTheUserIdOverTheContentAndClears() {
        // A user with an id is stored first, because the watermark is expected to draw that user's
        // id.
        BaseConstance.userInfo = UserDetailInfo(id = "10086")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // A newly appended child lands at index before, so the count taken here locates the
        // watermark view.
        val before = content.childCount
        // Each setter returns the same instance, which lets colour and size be chained before
        // show().
        Watermark.instance.setTextColor(0x40FF0000).setTextSize(20f).show(activity)
        assertEquals(before + 1, content.childCount)
        val drawable = content.getChildAt(before).background as WatermarkDrawable
        val canvas = Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))
        // The bounds are set to match the 300x400 bitmap, so the whole drawing path runs on a real
        // surface.
        drawable.apply { setBounds(0, 0, 300, 400) }.draw(canvas)
        // The canvas matrix must be identity afterwards, so any rotation or translation the
        // drawable applies is undone before draw returns.
        assertTrue(canvas.matrix.isIdentity)
        // clear must remove exactly the one view that show() added.
        Watermark.instance.clear(activity)
        assertEquals(before, content.childCount)
    }

    @Test
    fun loadingDialogShowsWithItsSpinner() {
        // The shared loading dialog is shown straight away, with no extra setup.
        UiUtils.dialog.show()
        idle()
        assertSame(UiUtils.dialog, ShadowDialog.getLatestDialog())
        assertTrue(UiUtils.dialog.isShowing)
        // A non-null animation on the spinner image means showing the dialog started the loading
        // animation.
        assertTrue(UiUtils.dialog.findViewById<View>(R.id.iv_loading).animation != null)
        // The default description must not be blank.
        assertTrue(UiUtils.dialog.findViewById<TextView>(R.id.tv_loading_desc).text.isNotBlank())
        UiUtils.dialog.dismiss()
        assertFalse(UiUtils.dialog.isShowing)
        // A text passed to the constructor replaces the default description.
        val saving = com.talletra.sdk.common.widget.LyProgressDialog(activity, "Saving").apply { show() }
        assertEquals("Saving", saving.findViewById<TextView>(R.id.tv_loading_desc).text.toString())
        saving.dismiss()

        // once another activity is the current one, the dialog is built on it
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseConstance.activity = next
        // The dialog's context is a theme wrapper, so its base context is compared. A match with
        // the new activity shows the dialog is not tied to the activity it was first built on.
        assertSame(next, (UiUtils.dialog.context as ContextWrapper).baseContext)
    }

    /**
     * Minimal adapter over the platform one-line list item. bind writes each string into text1
     * through the holder.
     */
    class Rows(items: List<String>) : LYBaseAdapter<String>(android.R.layout.simple_list_item_1, items) {
        override fun bind(holder: LYBaseHolder, model: String, position: Int) {
            holder.setText(android.R.id.text1, model)
        }
    }

    @Test
    fun adapterReportsInsertsWhereTheyAreClicksGiveTheCurrentPositionAndTakesAnAssignedList() {
        val rows = Rows(listOf("a", "b"))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = rows }
        activity.setContentView(list)
        idle()
        val inserted = ArrayList<Int>()
        rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart
            }
        })
        // addData(item) appends. With a and b present, the insert is reported at position 2, the
        // new last index.
        rows.addData("c")
        assertEquals(listOf(2), inserted)

        // The pair -1 and an empty string means no click has been received yet.
        var clicked = -1 to ""
        rows.setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<String> {
            override fun onItemClick(holder: LYBaseHolder, position: Int, itemData: String) {
                clicked = position to itemData
            }
        })
        // Inserting z at 0 gives z, a, b, c, so the row at position 2 now holds b.
        rows.addData(0, "z")
        idle()
        // idle() lays out the shifted rows so position 2 has a holder. The click must report 2 and
        // b: the position at click time, not position 1 where b was first bound.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2 to "b", clicked)

        // Assigning data replaces the list wholesale. mData then holds only x, and after layout a
        // single row view remains.
        rows.data = arrayListOf("x")
        idle()
        assertEquals(listOf("x"), rows.mData)
        assertEquals(1, list.childCount)
    }

    @Test
    fun serverTextWinsWhenTheDictionaryHasTheKeyElseTheStringResource() {
        // The dictionary is still null here, so the toast falls back to the string resource.
        ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT", R.string.ds_sdk_verify_mail_tip)
        assertEquals(activity.getString(R.string.ds_sdk_verify_mail_tip), ShadowToast.getTextOfLatestToast())
        // Only the zh map is filled, and the test expects that map to be read under the language
        // in effect.
        ServerLanguageConfig.languageBean = LanguageConfigNew.I18nBean().apply { zh = mapOf("SDK_TOAST_EMAIL_FORMAT" to "邮箱不对", "SDK_GLOBLE_SURE" to "好") }
        ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT", R.string.ds_sdk_verify_mail_tip)
        assertEquals("邮箱不对", ShadowToast.getTextOfLatestToast())
        // getConfirmString reads SDK_GLOBLE_SURE from the same dictionary. The key getNextString
        // needs is not among the two given, so it falls back to its resource.
        assertEquals("好", FormatUtils.getConfirmString())
        assertEquals(activity.getString(R.string.ds_sdk_text_next), FormatUtils.getNextString())
    }

    @Test
    fun inputChecksToastTheirReason() {
        // Resets toasts first, so the text compared is the one this check produced. The check
        // itself must return false.
        fun failsWith(res: Int, check: () -> Boolean) {
            ShadowToast.reset()
            assertFalse(check())
            assertEquals(activity.getString(res), ShadowToast.getTextOfLatestToast())
        }
        failsWith(R.string.ds_sdk_verify_mobile_tip) { VerifyUtils.verifyPhone("2381234567") }
        failsWith(R.string.ds_sdk_verify_code_error) { VerifyUtils.verifyPhoneCode("13812345678", "12") }
        failsWith(R.string.login_pwd_input_tip_language) { VerifyUtils.verifyPhoneCodePassword("13812345678", "1234", "123") }
        failsWith(R.string.ds_sdk_verify_mail_tip) { VerifyUtils.verifyMailCode("a@b", "1234") }
        // Two empty fields are reported with the empty-input tip.
        failsWith(R.string.ds_sdk_input_null_tip) { VerifyUtils.checkRealNameAndID("", "") }
        // The same ID number passes at the end of the test, so refusing Tom with the name tip
        // shows the name is judged on its own.
        failsWith(R.string.ds_sdk_real_name_tip) { VerifyUtils.checkRealNameAndID("Tom", "110101199001011234") }
        // A valid name with a four-character ID gets the ID tip instead.
        failsWith(R.string.ds_sdk_real_id_tip) { VerifyUtils.checkRealNameAndID("张三", "1101") }
        // After a reset, checks that pass must leave no toast at all, which assertNull confirms.
        ShadowToast.reset()
        assertTrue(VerifyUtils.verifyMailCodePassword("a.b@mail.com", "123456", "secret1"))
        assertTrue(VerifyUtils.checkRealNameAndID("张三", "110101199001011234"))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
