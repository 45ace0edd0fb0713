/*
 * Declares a clock reporting the playback position in microseconds, with readable and settable
 * playback parameters.
 */
package playback

import media.PlaybackParams

interface PlaybackClock {
  fun positionUs(): Long
  fun playbackParams(): PlaybackParams
  fun setPlaybackParams(params: PlaybackParams)
}
