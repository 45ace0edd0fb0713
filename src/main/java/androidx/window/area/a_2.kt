/*
 * A Runnable that reports a new output size to the FrameSink listener held as the MultiSource's
 * target. The cast throws if the target is anything else.
 */
package androidx.window.area

import app.io.MultiSource
import video.FrameSink

/**
 * Tells the sink's listener that the output size changed.
 */
class a_2(private val source: MultiSource, private val width: Int, private val height: Int) : Runnable {
  override fun run() {
    (source.target as FrameSink).listener.onOutputSizeChanged(width, height)
  }
}
