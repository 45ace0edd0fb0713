/*
 * Forwards a view's styled attributes to View.saveAttributeDataForStyleable, which lets the
 * platform's layout inspector show them.
 */
package I

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

object T_2 {
    /**
     * Keeps the attribute data for the view's inspector.
     */
    fun h(view: View, context: Context, styleable: IntArray, attrs: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int)
    {
        // The final 0 is the default style resource, the same 0 that n0.y_2.z passes when it
        // obtains the attributes.
        view.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, 0)
    }
}
