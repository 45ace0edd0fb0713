/*
 * Declares how a representation's segments are numbered, timed and mapped to byte ranges. The
 * period duration and the current time let an implementation bound which segments exist and are
 * available.
 */
package dash

import manifest.UriRange

/**
 * The segments of a representation: their numbers, times and byte ranges.
 */
interface SegmentIndex {
  fun firstSegmentNum(): Long
  fun firstAvailableSegmentNum(periodDurationUs: Long, nowUs: Long): Long
  fun segmentCount(periodDurationUs: Long): Long
  fun availableSegmentCount(periodDurationUs: Long, nowUs: Long): Long
  fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUs: Long): Long
  fun segmentNum(timeUs: Long, periodDurationUs: Long): Long
  fun timeUs(segmentNum: Long): Long
  fun durationUs(segmentNum: Long, periodDurationUs: Long): Long
  fun segmentRange(segmentNum: Long): UriRange
  fun isExplicit(): Boolean
}
