/*
 * Supports drawable tinting. r0_2.c maps tintMode attribute values to PorterDuff modes, r0_2.a
 * mutates a drawable before it is tinted, and u_2.d applies an R5.h_2 tint as a colour filter for
 * a view state. y1_2 holds the Application and the permission manager untyped.
 */
package o

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

/**
 * Holds the Application in b and the permission manager in c.
 */
class y1_2(val b: Any?, val c: Any?)

object r0_2 {
    /**
     * Mutates the drawable, so a tint changes this drawable alone.
     */
    fun a(drawable: Drawable)
    {
        // Call this before u_2.d so that other drawables sharing the same constant state keep
        // their filter.
        drawable.mutate()
    }

    /**
     * The PorterDuff mode of a tintMode attribute value, or default for an unknown value.
     */
    fun c(value: Int, default: PorterDuff.Mode?): PorterDuff.Mode?
    {
        // For example, 14 gives MULTIPLY and 5 gives SRC_IN, while 0 or any unlisted value falls
        // back to default.
        return when (value)
        {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            9 -> PorterDuff.Mode.SRC_ATOP
            14 -> PorterDuff.Mode.MULTIPLY
            15 -> PorterDuff.Mode.SCREEN
            16 -> PorterDuff.Mode.ADD
            else -> default
        }
    }
}

object u_2 {
    /**
     * Filters the drawable with the tint's colour for state, in the tint's mode (SRC_IN when it
     * has none).
     */
    fun d(drawable: Drawable, tint: R5.h_2, state: IntArray)
    {
        val list = tint.tintList
        // A null colour list clears the filter. A state matching no entry falls back to the list's
        // default colour.
        drawable.colorFilter = if (list == null) null else PorterDuffColorFilter(
            list.getColorForState(state, list.defaultColor),
            tint.tintMode ?: PorterDuff.Mode.SRC_IN
        )
    }
}
