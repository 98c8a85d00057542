package com.obrelin.model.center.widget.floatview

import android.graphics.Bitmap

/**
 * One entry of FloatMenuView: the title handed to the click listener, the drawn name and icon.
 */
class MenuItem(val title: String?, val name: String, val icon: Bitmap)
