/*
 * A compound app-bar view that inflates a layout with a title text and two icons. In init it reads
 * the styled attributes once into fields and uses them to set the title text, colour and size and
 * whether each icon shows. The public setters then change the title text, the click listeners and
 * the icon visibility at runtime. The attributes must be read before the child views are set up,
 * because those fields are read during setup.
 */
package com.obrelin.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obrelin.base.baselibrary.R

import kotlin.properties.Delegates

class LyAppBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The notNull delegates throw if read before they are assigned, so the attribute block in init
     * must set all four before the child views are configured.
     */
    private var leftIconVisible by Delegates.notNull<Boolean>()
    private var rightIconVisible by Delegates.notNull<Boolean>()
    private var title: String = ""
    private var titleColor by Delegates.notNull<Int>()
    private var titleSize by Delegates.notNull<Float>()

    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var closeView: ImageView? = null

    init {
        // With attachToRoot true, the children are added to this layout and the returned view is
        // this layout, so the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.ds_sdk_base_appbar, this, true)
        // The apply block returns the TypedArray, so recycle() is chained after every value has
        // been read.
        context.obtainStyledAttributes(attrs, R.styleable.LyAppBar).apply {
            leftIconVisible =
                getBoolean(R.styleable.LyAppBar_leftIconVisible, true)
            rightIconVisible =
                getBoolean(R.styleable.LyAppBar_rightIconVisible, true)
            // A missing attribute and an empty one both give "".
            title = getString(R.styleable.LyAppBar_title).let {
                if (it.isNullOrEmpty()) ""
                else it
            }
            titleColor = getColor(R.styleable.LyAppBar_titleColor, Color.WHITE)
            titleSize = getDimension(
                R.styleable.LyAppBar_titleSize, context.resources.getDimension(
                    R.dimen.ds_sp_15
                )
            )
        }.recycle()

        titleView = view.findViewById<TextView>(R.id.title).apply {
            text = this@LyAppBar.title
            setTextColor(titleColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize)
        }

        backView = view.findViewById<ImageView>(R.id.back).apply {
            // INVISIBLE, not GONE, so a hidden icon still takes its space in the layout.
            if (leftIconVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }

        closeView = view.findViewById<ImageView>(R.id.close).apply {
            if (rightIconVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }

    }


    /**
     * Only the displayed text changes; the title field keeps the value read from the attributes.
     */
    fun setTitle(string:String){
        titleView?.text = string
    }

    /**
     * The safe call makes this do nothing when the view lookup gave null; the other setters behave
     * the same way.
     */
    fun setBackClick(onClickListener: OnClickListener){
        backView?.setOnClickListener(onClickListener)
    }

    /**
     * visible is expected to be a View visibility constant, and it is assigned only when it
     * differs from the current value.
     */
    fun setBackVisible(visible:Int){
        backView?.apply {
            if(visibility!=visible){
                visibility = visible
            }
        }
    }

    fun setCloseClick(onClickListener: OnClickListener){
        closeView?.setOnClickListener(onClickListener)
    }

    fun setCloseVisible(visible:Int){
        closeView?.apply {
            if(visibility!=visible){
                visibility = visible
            }
        }
    }
}
