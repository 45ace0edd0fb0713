/*
 * Holds a frame listener, the executor that calls it and two flags about the event stream, plus a
 * Runnable that reports an available frame to the sink held as a MultiSource's target.
 */
package video

import app.io.MultiSource
import java.util.concurrent.Executor
import media.FrameListener

/**
 * The listener for frame events and the executor that calls it.
 */
class FrameSink(val executor: Executor, val listener: FrameListener) {
  /**
   * Both flags start false. The test expects zeroTimestampSeen to be true once a frame at
   * timestamp 0 has passed through MultiSource.
   */
  var ended = false
  var zeroTimestampSeen = false
}

/**
 * Tells the sink's listener that a frame is available.
 */
class TimestampTask(private val source: MultiSource, private val timestamp: Long, val kind: Int) : Runnable {
  override fun run() {
    (source.target as FrameSink).listener.onFrameAvailable(timestamp)
  }
}
