/*
 * Mirrors dash.SegmentIndex method for method, except that ranges come from legacySegmentRange.
 * Its LegacyUriRange is an alias of manifest.UriRange, so both indexes hand back the same range
 * type.
 */
package app.io

import legacymanifest.LegacyUriRange

/**
 * The legacy form of dash.SegmentIndex.
 */
interface LegacySegmentIndex {
  fun firstSegmentNum(): Long
  fun firstAvailableSegmentNum(periodDurationUs: Long, nowUs: Long): Long
  fun segmentCount(periodDurationUs: Long): Long
  fun availableSegmentCount(periodDurationUs: Long, nowUs: Long): Long
  fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUs: Long): Long
  fun segmentNum(timeUs: Long, periodDurationUs: Long): Long
  fun timeUs(segmentNum: Long): Long
  fun durationUs(segmentNum: Long, periodDurationUs: Long): Long
  fun legacySegmentRange(segmentNum: Long): LegacyUriRange
  fun isExplicit(): Boolean
}
