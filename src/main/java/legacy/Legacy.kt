/*
 * Declares the legacy input and output contracts alongside the extractor package. LegacyChunkTable
 * is extractor.ChunkTable under another name. LegacyInput tracks a peek position as well as a read
 * position, and LegacyOutput takes tracks and a LegacySeekTable.
 */
package legacy

typealias LegacyChunkTable = extractor.ChunkTable

/**
 * The caller's legacy input: reads, skips and peeks ahead of the read position.
 */
interface LegacyInput {
  fun read(target: ByteArray, offset: Int, length: Int): Int
  fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
  fun readFully(target: ByteArray, offset: Int, length: Int)
  fun skip(length: Int): Int
  fun skipFully(length: Int)
  /**
   * peek and the three-argument peekFully take start before buffer, the reverse of the
   * four-argument peekFully.
   */
  fun peek(start: Int, buffer: ByteArray, length: Int): Int
  fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
  fun peekFully(start: Int, buffer: ByteArray, length: Int)
  fun advancePeek(length: Int)
  fun resetPeekPosition()
  /**
   * The peek position runs ahead of getPosition; resetPeekPosition brings it back.
   */
  fun getPeekPosition(): Long
  fun getPosition(): Long
  fun getLength(): Long
}

/**
 * The caller's legacy output: tracks and the seek table.
 */
interface LegacyOutput {
  fun legacyTrack(id: Int, type: Int): LegacyTrackSink
  fun endTracks()
  fun legacySeekMap(seekTable: LegacySeekTable)
}

/**
 * The byte position to seek to for a time.
 */
interface LegacySeekTable {
  fun position(timeUs: Long): Long
}

interface LegacyTrackSink
