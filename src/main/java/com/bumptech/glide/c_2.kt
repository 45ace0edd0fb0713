/*
 * Loads a drawable by resource id, and adds a header to a MultiBuilder as a name followed by its
 * trimmed value, in the pair layout that http.Headers.get reads.
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import builders.MultiBuilder

object c_2 {
  fun y(context: Context, resId: Int): Drawable? = context.getDrawable(resId)

  /**
   * Adds a header name and its trimmed value.
   */
  fun h(builder: MultiBuilder, name: String, value: String) {
    builder.namesAndValues.add(name)
    builder.namesAndValues.add(value.trim())
  }
}
