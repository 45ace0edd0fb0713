/*
 * Declares cues that are looked up by event index and by time in microseconds.
 */
package text

/**
 * Cues that change at event times.
 */
interface TimedCues {
  fun nextEventIndex(timeUs: Long): Int
  fun eventCount(): Int
  fun eventTime(index: Int): Long
  fun cues(timeUs: Long): List<Any?>
}
