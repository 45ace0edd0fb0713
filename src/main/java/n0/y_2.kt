/*
 * Obtains a view's styled attributes with no default style resource and reads colour lists from
 * them. A recycles the TypedArray, after which c must not be read.
 */
package n0

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet

/**
 * Wraps the TypedArray c of a view's styled attributes.
 */
class y_2(val c: TypedArray) {
    fun r(i: Int): ColorStateList? = c.getColorStateList(i)

    fun A()
    {
        c.recycle()
    }

    companion object {
        fun z(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int) =
            y_2(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0))
    }
}
