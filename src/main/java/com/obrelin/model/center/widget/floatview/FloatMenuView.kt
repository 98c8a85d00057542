/*
 * Draws a horizontal row of square menu cells, each showing a scaled icon over a centred title,
 * and turns a press on a cell into a callback. The Builder creates the view with a mode and item
 * list, and onMeasure sizes it from the item count. In modes 3 and 4, onDraw paints the cells and
 * rebuilds itemRects, which onTouchEvent then hit-tests on ACTION_DOWN. A press that hits no cell,
 * or any press when no listener is set, fades the view out and removes it from its parent.
 */
package com.obrelin.model.center.widget.floatview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.utils.FormatUtils

@SuppressLint("ViewConstructor")
class FloatMenuView(
        baseContext: Context,
        private var mode: Int
) : View(baseContext) {

    companion object

    private var paint = Paint()

    private var backgroundColor = Color.TRANSPARENT

    private var circleColor = Color.TRANSPARENT

    private var dismissAnimator: ObjectAnimator? = null

    /**
     * Covers the whole screen in pixels as read once in init; drawBackground fills it with
     * backgroundColor.
     */
    private val bounds: RectF
    /**
     * Each cell is 50dp square, converted to pixels once in init; item positions, hit rects and
     * the measured width all derive from it.
     */
    private val itemWidth: Int
    private val itemHeight: Int
    private val textGap: Int
    private val textSize: Int

    private var listTop = 0F
    private var roundItems = true
    private var listLeft = 0
    private var menuClickListener: OnItemClickListener? = null

    /**
     * Index i here lines up with itemRects[i] and with the position passed to the listener.
     */
    private var items: List<MenuItem> = ArrayList()

    /**
     * Filled by drawItems and read by onTouchEvent, so before the first draw in mode 3 or 4 it is
     * empty and every press dismisses.
     */
    private val itemRects = mutableListOf<RectF>()

    init {
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        bounds = RectF(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        itemWidth = FormatUtils.dip2px(context, 50f)
        itemHeight = FormatUtils.dip2px(context, 50f)
        textGap = FormatUtils.dip2px(context, 4f)
        textSize = FormatUtils.sp2px(context, 12f)
        setup()
    }

    private fun setup() {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textSize = FormatUtils.sp2px(context, 12f).toFloat()
        listTop = 0F
        // mode 3 starts the items at the left edge, otherwise 20px in
        listLeft = if (mode == 3) 0 else 20
    }

    /**
     * For an empty list this does nothing; otherwise it only schedules a redraw and does not
     * remeasure.
     */
    fun refresh() {
        if (items.isEmpty()) {
            return
        }
        invalidate()
    }

    /**
     * Runs when the dismiss fade ends and requires the view to sit in a ViewGroup at that moment.
     */
    private fun removeFromParent() {
        (parent as ViewGroup).removeView(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // only modes 3 and 4 draw the menu
        if (mode == 3 || mode == 4) {
            drawBackground(canvas)
            drawItems(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        /// 横向布局显示
        val measuredWidth = itemWidth * items.size + 20
        val measuredHeight = itemHeight
        // The incoming specs are overridden: with 3 items and itemWidth 100px the view is 320px
        // wide and 100px tall, and the extra 20 matches the 20px left inset used outside mode 3.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Never changes, so every path that does not hit a cell returns false.
        val isTouchInEvent = false
        if (event.action == MotionEvent.ACTION_DOWN) {
            val point = PointF(event.x, event.y)
            val count = itemRects.size
            for (i in 0 until count) {
                // Edges are inclusive, so a point on the border between two cells goes to the
                // lower index.
                if (menuClickListener != null && contains(point, itemRects[i] )) {
                    // The callback gets the item's title, while drawItem renders its name.
                    menuClickListener?.onItemClick(i,items[i].title)
                    return true
                }
            }
            dismiss()
        }
        return isTouchInEvent
    }

    fun setItemList(itemList: List<MenuItem>) {
        items = itemList
    }

    fun setOnMenuClickListener(onMenuClickListener: OnItemClickListener?) {
        menuClickListener = onMenuClickListener
    }

    private fun drawBackground(canvas: Canvas) {
        paint.color = backgroundColor
        canvas.drawRect(bounds, paint)
    }

    private fun drawItem(canvas: Canvas, position: Int) {
        val item = items[position]
        val title = item.name
        val bitmap = item.icon
        /// x,y 坐标
        val x: Float = listLeft.toFloat() + itemWidth / 2 + position * itemWidth
        val y: Float = listTop + itemHeight / 2
        val bitmapWidth = itemHeight * 0.4f
        val bitmapHeight = bitmapWidth * 1
        // The icon is scaled again on every draw to a square 40% of the item height.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth.toInt(), bitmapHeight.toInt(), true)
        val bh = itemHeight * 0.4f
        // bw is half of bh, so the destination rect is bh square and centred on x.
        val bw = bh / 2

        val textHeight = measureTextHeight(title, paint)

        // Splits the height left over by icon, gap and text evenly above and below, which centres
        // them as one block.
        val offsetY = (itemHeight.toFloat() - bh - textHeight - textGap) / 2

        val iTop = y - itemHeight / 2 + offsetY

        paint.color = Color.WHITE
        val rect = RectF(x - bw, iTop, x + bw, iTop + bh)
        canvas.drawBitmap(scaledBitmap, null, rect, paint)

        paint.color = Color.WHITE
        paint.textSize = textSize.toFloat()
        val textWidth = measureTextWidth(title, paint)
        // The title is centred on x, and its baseline sits half a text height below y + bw.
        canvas.drawText(title, x - textWidth / 2, y + bw + measureTextHeight(title, paint) / 2f, paint)
    }
    private fun drawItems(canvas: Canvas) {
        // Cleared on each pass so the hit rects always match the current items.
        itemRects.clear()
        val count = items.size
        for (i in 0 until count) {
            /// 记录状态
            canvas.save()
            paint.color = circleColor
            /// 是否圆角处理
            if (roundItems) {
                canvas.drawCircle(listLeft.toFloat() + i * itemWidth + itemWidth / 2,
                        listTop + itemHeight / 2, (itemWidth / 2).toFloat(), paint)
            } else {
                paint.color = Color.TRANSPARENT
                canvas.drawRect(listLeft.toFloat() + i * itemWidth,
                        listTop, listLeft.toFloat() + i * itemWidth + itemWidth,
                        listTop + itemHeight, paint)
            }
            // The hit area is the full square cell, even when the cell is drawn as a circle.
            itemRects.add(RectF(listLeft.toFloat() + i * itemWidth,
                    listTop, listLeft.toFloat() + i * itemWidth + itemWidth,
                    listTop + itemHeight))
            paint.color = Color.TRANSPARENT
            drawItem(canvas, i)
            canvas.restore()
        }
    }



    fun dismiss() {
        when(dismissAnimator) {
            null -> {
                // The first call builds a 50ms alpha fade from 1 to 0 and keeps it for later
                // calls.
                dismissAnimator = ObjectAnimator.ofFloat(this,
                        "alpha", 1f, 0f).apply {
                    duration = 50L
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) { }

                        override fun onAnimationEnd(animator: Animator) {
                            // Removal happens only on end; a cancelled fade leaves the view
                            // attached.
                            removeFromParent()
                        }

                        override fun onAnimationCancel(animator: Animator) { }
                        override fun onAnimationStart(animator: Animator) { }
                    })
                }
                dismissAnimator?.start()
            }
            else -> {
                // A call made during a running fade is ignored, so repeated presses do not restart
                // it.
                if (dismissAnimator?.isRunning == false) {
                    dismissAnimator?.start()
                }
            }
        }
    }

    private fun measureTextWidth(text: String, paint: Paint): Float {
        return paint.measureText(text)
    }

    private fun contains(position: PointF, targetRect: RectF): Boolean {
        return (position.x >= targetRect.left
                && position.x <= targetRect.right
                && position.y >= targetRect.top
                && position.y <= targetRect.bottom)
    }

    private fun measureTextHeight(text: String, paint: Paint): Float {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        // Shrinks the measured bounds height by dividing it by 1.1.
        return rect.height() / 1.1f
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, title: String?)
    }

    class Builder(private val context: Context) {
        /**
         * Defaults to mode 3 and an empty list when the setters are not called.
         */
        private var mode = 3
        private var items: List<MenuItem> = ArrayList()

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setItems(floatItems: List<MenuItem>): Builder {
            items = floatItems
            return this
        }

        fun build(): FloatMenuView {
            val menu = FloatMenuView(context, mode)
            menu.setItemList(items)
            menu.refresh()
            return menu
        }
    }
}
