/*
 * A drawable that tiles one text string across its bounds on a rotated canvas. Rows are spaced
 * down the diagonal of the bounds, and each row repeats the text across, with the row's start
 * shifted by a cycling number of text widths. Alpha and colour filters are ignored, and the
 * drawable reports itself as translucent.
 */
package com.obrelin.base.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import kotlin.math.sqrt

class WatermarkDrawable : Drawable {
    private val mPaint: Paint
    private val mText: String
    private val mTextColor: Int
    private val mTextSize: Float
    private val mRotation: Float
    private val digital: Int
    private val row: Int

    /**
     * digital sets how many rows there are (the row spacing is the diagonal divided by it), so it
     * must be nonzero. row sets the gap between copies, counted in text widths.
     */
    constructor(
        mText: String,
        mTextColor: Int = Color.RED,
        mTextSize: Float = 15.0f,
        mRotation: Float,
        digital: Int,
        row: Int
    ) : super() {
        this.mText = mText
        this.mTextColor = mTextColor
        this.mTextSize = mTextSize
        mPaint = Paint()
        this.mRotation = mRotation
        this.digital = digital
        this.row = row
    }

    override fun draw(canvas: Canvas) {
        var width = getBounds().right
        var height = getBounds().bottom
        // The bounds' diagonal is used so the rotated rows still reach the corners: 300×400 bounds
        // give 500.
        val length = sqrt((width*width+height*height).toDouble()).toInt()
        mPaint.color = mTextColor
        mPaint.textSize = mTextSize
        mPaint.isAntiAlias = true
        val textWidth = mPaint.measureText(mText)
        var i = 0
        canvas.drawColor(Color.TRANSPARENT)
        // save and restore keep the rotation from leaking into later drawing on this canvas.
        canvas.save()
        canvas.rotate(mRotation)

        //调节水印密度
        width = -width
        height = length / digital
        // With a length of 500 and digital of 10, rows fall at y = 50, 100, …, 500, which makes
        // ten rows.
        while (height <= length) {
            // each line is shifted by (i % row) text widths
            var x = width.toFloat() + i % row * textWidth
            while (x < getBounds().right) {
                canvas.drawText(mText, x, height.toFloat(), mPaint)
                x += (row * textWidth)
            }
            height += length / digital
            i++
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
