package i

object a_2 {
    /**
     * The image view attributes: android:src, srcCompat, tint, tintMode.
     */
    val f: IntArray = app.task.R.styleable.AppCompatImageView
}
