package R5

import android.content.res.ColorStateList
import android.graphics.PorterDuff

/**
 * A tint: its colours and mode.
 */
class h_2(val tintList: ColorStateList?, val tintMode: PorterDuff.Mode?)
