/*
 * Declares what a media extractor reads from and writes to: an input whose skip may stop at the
 * end, an output taking tracks and a seek table, and ChunkTable's parallel arrays.
 */
package extractor

/**
 * The chunks of a stream: their sizes, byte offsets, durations and start times.
 */
class ChunkTable(val sizes: LongArray, val offsets: LongArray, val durationsUs: LongArray, val timesUs: LongArray) {
  /**
   * The count comes from sizes alone, so the other three arrays must be at least as long. The test
   * uses three entries in each.
   */
  val count = sizes.size
}

/**
 * The caller's input: the legacy input's reads, skips and peeks, and skipFully that may stop at
 * the end of the input.
 */
interface MediaInput : legacy.LegacyInput {
  fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean
}

/**
 * The caller's output: tracks and the seek table.
 */
interface MediaOutput {
  fun track(id: Int, type: Int): TrackSink
  fun endTracks()
  fun seekMap(seekTable: SeekTable)
}

/**
 * The byte position to seek to for a time.
 */
interface SeekTable {
  fun position(timeUs: Long): Long
}

interface TrackSink
