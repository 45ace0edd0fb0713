/*
 * Declares the frame-event callbacks a video pipeline reports to, the error type passed to
 * onError, and one shared default PlaybackParams.
 */
package media

/**
 * Takes video frame events; handed in by the caller.
 */
interface FrameListener {
  fun onOutputSizeChanged(width: Int, height: Int)
  fun onFrameAvailable(timestamp: Long)
  fun onEnded()
  fun onError(error: FrameProcessingException)
  fun flush()
}

class FrameProcessingException(message: String) : Exception(message)

class PlaybackParams {
  companion object {
    val DEFAULT = PlaybackParams()
  }
}
