/*
 * Float button shown on the activity's content FrameLayout at the left edge, centred vertically,
 * 48dp square. A tap opens a two-item FloatMenuView to the right of the button, or removes it when
 * it is on screen. A tapped item first removes the menu, then hands its position to onItem: 0 for
 * the account item, 1 for hide. hide removes both menu and button.
 */
package com.obrelin.model.center.widget.floatview

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.obrelin.base.utils.FormatUtils
import com.obrelin.model.center.R

/**
 * The float button on the left edge of the activity's window. A tap opens FloatMenuView beside it
 * (a second tap closes it); a tapped item closes the menu and hands its index to [onItem].
 */
class FloatView(private val activity: Activity, private val onItem: (Int) -> Unit) {

    /**
     * Pixel size, used for the button's width and height and as the menu's left margin.
     */
    private val size = FormatUtils.dip2px(activity, 48f)
    private var menu: FloatMenuView? = null
    private val button = ImageView(activity).apply {
        setImageResource(R.drawable.center_float)
        // A parent check rather than a null check: a menu that has been taken off the screen also
        // counts as closed.
        setOnClickListener { if (menu?.parent == null) openMenu() else closeMenu() }
    }

    fun show() {
        // A View can have only one parent, so show must be followed by hide before it is called
        // again.
        content().addView(button, FrameLayout.LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun hide(activity: Activity) {
        closeMenu()
        (button.parent as? ViewGroup)?.removeView(button)
    }

    private fun openMenu() {
        val res = activity.resources
        // The items and their bitmaps are built anew on each open; their order fixes the positions
        // given to onItem.
        val items = listOf(
            MenuItem("user_center", res.getString(R.string.ds_center_float_account),
                BitmapFactory.decodeResource(res, R.drawable.center_float_account)),
            MenuItem("hide", res.getString(R.string.ds_center_float_hide),
                BitmapFactory.decodeResource(res, R.drawable.center_float_hide))
        )
        val floatMenu = FloatMenuView.Builder(activity).setMode(3).setItems(items).build()
        floatMenu.setBackgroundColor(Color.DKGRAY)
        floatMenu.setOnMenuClickListener(object : FloatMenuView.OnItemClickListener {
            override fun onItemClick(position: Int, title: String?) {
                // The menu is removed before onItem runs, so it is gone even when the handler
                // hides the float view.
                closeMenu()
                onItem(position)
            }
        })
        // leftMargin = size puts the menu just right of the button under the same gravity.
        content().addView(floatMenu, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL).apply { leftMargin = size })
        menu = floatMenu
    }

    private fun closeMenu() {
        menu?.let { (it.parent as? ViewGroup)?.removeView(it) }
        menu = null
    }

    private fun content(): FrameLayout = activity.findViewById(android.R.id.content)
}
