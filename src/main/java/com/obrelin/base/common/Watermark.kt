/*
 * A lazily created singleton that holds watermark settings through chainable setters and draws
 * them as an overlay on an activity. show first removes the overlay it added before, so one view
 * is tracked at a time. If no text is set, it falls back to the user id and draws nothing when
 * that is blank too. It then adds a full-size View with a WatermarkDrawable background to the
 * activity's content frame. clear removes that view and forgets it.
 */
package com.obrelin.base.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.obrelin.base.widget.WatermarkDrawable

/**
 * 水印
 */
class Watermark {
    companion object {
        @JvmStatic
        val instance by lazy { Watermark() }
    }

    private var mText: String = ""
    private var mTextColor: Int = Color.GRAY
    private var mTextSize: Float = 18f
    private var mRotation: Float = -25f
    /**
     * The overlay view added by the last show, or null when none is shown.
     */
    private var view: View? = null
    private var lineDigital: Int = 10
    private var rowDigital: Int = 2

    /**
     * 设置显示文本
     */
    fun setText(text: String): Watermark {
        mText = text
        return this
    }

    /**
     * 设置字体颜色
     */
    fun setTextColor(@ColorInt color: Int): Watermark {
        mTextColor = color
        return this
    }

    /**
     * 设置字体大小
     */
    fun setTextSize(size: Float): Watermark {
        mTextSize = size
        return this
    }

    /**
     * 设置偏转角度
     */
    fun setRotation(degrees: Float): Watermark {
        mRotation = degrees
        return this
    }

    /**
     * 设置每行限制最大的字数
     */
    fun setLineDigital(digital: Int): Watermark {
        lineDigital = digital
        return this
    }

    /**
     * 设置最多多少行
     */
    fun setROWDigital(digital: Int): Watermark {
        rowDigital = digital
        return this
    }

    /**
     * 显示水印
     */
    fun show(activity: Activity) {
        clear(activity)
        if (mText.isBlank()) {
            // The fallback is written into mText, so later show calls reuse this id instead of
            // reading userInfo again.
            mText = BaseConstance.userInfo?.id ?: ""
        }
        if (mText.isBlank()) {
            return
        }
        val drawable = WatermarkDrawable(mText,
            mTextColor,
            mTextSize,
            mRotation,
            lineDigital,
            rowDigital)
        val decor = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        view = View(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            background = drawable
        }
        // The view is added as the last child, so it is drawn above the existing content.
        decor.addView(view)
    }

    fun clear(activity: Activity) {
        // Does nothing when no overlay has been added.
        if (view != null) {
            val decor = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            decor.removeView(view)
            view = null
        }
    }

}
