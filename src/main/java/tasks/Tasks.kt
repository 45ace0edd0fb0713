/*
 * Runnables that report the end of frames, or an error, to the FrameSink listener held as a
 * MultiSource's target. Both cast the target, so they throw if it holds anything else. They run on
 * whatever executor is given them.
 */
package tasks

import app.io.MultiSource
import media.FrameProcessingException
import video.FrameSink

/**
 * Tells the sink's listener that the frames ended (kind 24).
 */
class Task(val kind: Int, private val source: MultiSource) : Runnable {
  override fun run() {
    (source.target as FrameSink).listener.onEnded()
  }
}

/**
 * Hands the error to the sink's listener (kind 25).
 */
class PairTask(val kind: Int, private val source: MultiSource, private val error: FrameProcessingException) : Runnable {
  override fun run() {
    (source.target as FrameSink).listener.onError(error)
  }
}
