/*
 * Adapts one wrapped object to many media interfaces at once, with the Int kind picking which cast
 * and call path each method uses and the Long offset reused as a position shift, time shift,
 * timestamp, bit word or character budget. Input methods forward to a MediaInput for kind 1 and
 * otherwise to a LegacyInput, subtracting offset from reported positions. Segment-index methods
 * read a ChunkTable for kind 7 and otherwise a LegacyChunkTable. Frame callbacks expect a
 * FrameSink, and kind 10 instances chain into a growable bit set through target.
 */
package app.io

import android.util.SparseLongArray
import androidx.window.area.a_2
import buffer.BufferedSource
import buffer.TextSource
import builders.MultiBuilder
import collect.ArrayFixedList
import collect.FixedList
import com.bumptech.glide.c_2
import dash.SegmentIndex
import extractor.ChunkTable
import extractor.MediaInput
import extractor.MediaOutput
import extractor.SeekTable
import extractor.TrackSink
import http.Headers
import java.io.EOFException
import java.util.NoSuchElementException
import legacy.LegacyChunkTable
import legacy.LegacyInput
import legacy.LegacyOutput
import legacy.LegacySeekTable
import legacy.LegacyTrackSink
import legacymanifest.LegacyUriRange
import legacyutil.LegacyArrays
import legacyutil.LegacyChecks
import legacywrappers.LegacySeekWrapper
import manifest.UriRange
import media.FrameListener
import media.FrameProcessingException
import media.PlaybackParams
import playback.PlaybackClock
import tasks.PairTask
import tasks.Task
import text.TimedCues
import upstream.CleartextException
import upstream.ContentTypeException
import upstream.FileReadException
import upstream.HttpException
import upstream.ResponseCodeException
import upstream.SourceException
import util.Checks
import util.MediaUtil
import video.FrameSink
import video.TimestampTask
import wrappers.SeekWrapper

/**
 * Several small adapters share this class; [kind] selects which role
 * [target] and [offset] play in each call.
 */
class MultiSource : LegacySegmentIndex, MediaInput, MediaOutput, LegacyInput, LegacyOutput, FrameListener, SegmentIndex,
  PlaybackClock, TimedCues {
  /**
   * Fixed at construction, so each instance keeps one role; a method called on an instance whose
   * target has a different type fails at its cast.
   */
  val kind: Int
  /**
   * Meaning depends on kind, for example subtracted from input positions, added to segment query
   * times, compared with cue times, or holding 64 bits of a bit set.
   */
  var offset: Long
  /**
   * Holds the wrapped object, or for kind 10 the next, higher 64-bit word, or null when there is
   * none.
   */
  var target: Any? = null

  constructor(offset: Long, target: Any?, kind: Int) {
    this.kind = kind
    this.offset = offset
    this.target = target
  }

  /**
   * Same as the first constructor; only the parameter order differs.
   */
  constructor(target: Any?, offset: Long, kind: Int) {
    this.kind = kind
    this.target = target
    this.offset = offset
  }

  /**
   * readHeaders starts from this offset and lowers it by each line's length.
   */
  constructor(source: BufferedSource) {
    kind = 3
    target = source
    offset = 262144L
  }

  constructor(target: LegacyInput, offset: Long) {
    kind = 4
    this.target = target
    // The underlying position must already be at or past offset, so the shifted getPosition starts
    // non-negative.
    LegacyChecks.checkArgument(target.getPosition() >= offset)
    this.offset = offset
  }

  constructor(target: MediaInput, offset: Long) {
    kind = 1
    this.target = target
    Checks.checkArgument(target.getPosition() >= offset)
    this.offset = offset
  }

  /**
   * Kind 10 starts as a single empty bit word with no higher link; any other kind gets an empty
   * per-track time map for recordTimestamp.
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      10 -> {
        offset = 0L
        target = null
      }

      else -> {
        target = SparseLongArray()
        offset = 0L
      }
    }
  }

  /**
   * Kind 6 routes frame callbacks and errors to this sink's executor.
   */
  constructor(target: FrameSink) {
    this.kind = 6
    this.target = target
    this.offset = 0L
  }

  /**
   * As in the other input methods, only kind 1 goes to MediaInput and every other kind is cast to
   * LegacyInput.
   */
  override fun skipFully(length: Int) {
    when (kind) {
      1 -> (target as MediaInput).skipFully(length)
      else -> (target as LegacyInput).skipFully(length)
    }
  }

  override fun isExplicit(): Boolean = true

  override fun legacyTrack(id: Int, type: Int): LegacyTrackSink {
    return (target as LegacyOutput).legacyTrack(id, type)
  }

  override fun playbackParams(): PlaybackParams = PlaybackParams.DEFAULT

  override fun firstSegmentNum(): Long = 0L

  /**
   * Both count methods ignore their time arguments and return the whole table size, so every
   * segment counts as available from segment 0.
   */
  override fun segmentCount(periodDurationUs: Long): Long {
    return when (kind) {
      7 -> (target as ChunkTable).count
      else -> (target as LegacyChunkTable).count
    }.toLong()
  }

  override fun availableSegmentCount(periodDurationUs: Long, nowUs: Long): Long {
    return when (kind) {
      7 -> (target as ChunkTable).count
      else -> (target as LegacyChunkTable).count
    }.toLong()
  }

  /**
   * A frame reported after onEnded is turned into an error rather than forwarded.
   */
  override fun onFrameAvailable(timestamp: Long) {
    val sink = target as FrameSink
    if (sink.ended) {
      onError(FrameProcessingException("onOutputFrameAvailableForRendering() received after onEnded()"))
    } else {
      if (timestamp == 0L) {
        sink.zeroTimestampSeen = true
      }

      // The latest timestamp is kept here before the task is posted, so positionUs returns it.
      offset = timestamp
      sink.executor.execute(TimestampTask(this, timestamp, 0))
    }
  }

  override fun legacySeekMap(seekTable: LegacySeekTable) {
    (target as LegacyOutput).legacySeekMap(LegacySeekWrapper(this, seekTable))
  }

  override fun setPlaybackParams(params: PlaybackParams) {
  }

  override fun flush() {
  }

  /**
   * The first call marks the sink ended and posts a task; any later call reports an error and
   * leaves the sink unchanged.
   */
  override fun onEnded() {
    val sink = target as FrameSink
    if (sink.ended) {
      onError(FrameProcessingException("onEnded() received multiple times"))
    } else {
      sink.ended = true
      sink.executor.execute(Task(24, this))
    }
  }

  /**
   * The wrapper is given this instance, so seek positions can be mapped through this adapter.
   */
  override fun seekMap(seekTable: SeekTable) {
    (target as MediaOutput).seekMap(SeekWrapper(this, seekTable, seekTable))
  }

  override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean {
    return (target as MediaInput).skipFully(length, allowEndOfInput)
  }

  /**
   * Counts set bits at positions below i across the chain, recursing into higher words for i of 64
   * or more; for offset 0b1011 and i 2 the mask is 0b11 and the result is 2, and for i 70 it is
   * the higher word's count below 6 plus all bits of this word.
   */
  fun countBitsBelow(i: Int): Int {
    val higher = target as MultiSource?
    return if (higher == null) {
      if (i >= 64) java.lang.Long.bitCount(offset)
      else java.lang.Long.bitCount(offset and (1L shl i) - 1L)
    } else if (i < 64) {
      java.lang.Long.bitCount(offset and (1L shl i) - 1L)
    } else higher.countBitsBelow(i - 64) + java.lang.Long.bitCount(offset)
  }

  /**
   * Bits below 64 are read from this word; higher positions walk up the chain one word per 64.
   */
  fun isBitSet(i: Int): Boolean {
    return if (i >= 64) {
      // A missing higher word is created empty and linked, so reading a high bit grows the chain
      // as a side effect.
      val higher = target as MultiSource? ?: MultiSource(kind = 10)
      target = higher
      higher.isBitSet(i - 64)
    } else {
      (offset and (1L shl i)) != 0L
    }
  }

  /**
   * Reads lines until an empty one and builds a header set from them.
   */
  @Throws(EOFException::class)
  fun readHeaders(): Headers {
    val builder: MultiBuilder = MultiBuilder(1)
    while (true) {
      val line: String = (target as TextSource).readLine(this.offset)
      // Each line's length is taken from the count passed to the next readLine; from 262144, a
      // 10-character line leaves 262134.
      this.offset -= line.length

      if (line.length == 0) {
        return builder.build()
      }
      // The search starts at index 1, so a colon in the first position is not taken as a name
      // separator and is handled by the next branch.
      val colon: Int = line.indexOf(':', 1)
      if (colon != -1) {
        val name: String = line.substring(0, colon)
        val value: String = line.substring(colon + 1)
        c_2.h(builder, name, value)
      } else if (line[0] == ':') {
        c_2.h(builder, "", line.substring(1))
      } else {
        c_2.h(builder, "", line)
      }
    }
  }

  /**
   * Clears every word in the chain but keeps the links.
   */
  fun reset() {
    offset = 0L
    val higher = target as MultiSource?
    higher?.reset()
  }

  // Keeps the latest time per track; the offset holds the lowest of them.
  fun recordTimestamp(track: Int, time: Long) {
    val latestTimes = target as SparseLongArray
    // The default value is returned when the track has no entry, so it marks a track seen for the
    // first time; a time not greater than the stored one is ignored.
    val latest = latestTimes.get(track, -9223372036854775807L)
    if (latest == -9223372036854775807L || time > latest) {
      latestTimes.put(track, time)
      // The minimum is recomputed only for a new track or when the track that held the minimum
      // moved on; with tracks at 5 and 8, moving track 1 to 9 changes offset from 5 to 8.
      if (latest == -9223372036854775807L || latest == offset) {
        if (latestTimes.size() == 0) {
          throw NoSuchElementException()
        }
        var min = Long.MAX_VALUE
        for (index in 0 until latestTimes.size()) {
          min = Math.min(min, latestTimes.valueAt(index))
        }
        offset = min
      }
    }
  }

  /**
   * Table times are shifted down by offset, the inverse of the shift in segmentNum; with offset
   * 1000 and timesUs 1000 and 3000, segment 1 starts at 2000.
   */
  override fun timeUs(segmentNum: Long): Long {
    return when (kind) {
      7 -> (target as ChunkTable).timesUs[segmentNum.toInt()]
      else -> (target as LegacyChunkTable).timesUs[segmentNum.toInt()]
    } - offset
  }

  /**
   * Exposes a single event at time offset, matching eventCount and eventTime.
   */
  override fun nextEventIndex(timeUs: Long): Int {
    return if (offset > timeUs) 0 else -1
  }

  override fun onError(error: FrameProcessingException) {
    (target as FrameSink).executor.execute(PairTask(25, this, error))
  }

  override fun positionUs(): Long = offset

  override fun durationUs(segmentNum: Long, periodDurationUs: Long): Long {
    return when (kind) {
      7 -> (target as ChunkTable).durationsUs[segmentNum.toInt()]
      else -> (target as LegacyChunkTable).durationsUs[segmentNum.toInt()]
    }
  }

  override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
    return when (kind) {
      1 -> (this.target as MediaInput).peekFully(target, offset, length, allowEndOfInput)
      else -> (this.target as LegacyInput).peekFully(target, offset, length, allowEndOfInput)
    }
  }

  /**
   * Length, position and peek position are all reported relative to offset, while reads, peeks and
   * skips are forwarded unchanged.
   */
  override fun getLength(): Long {
    return when (kind) {
      1 -> (target as MediaInput).getLength()
      else -> (target as LegacyInput).getLength()
    } - offset
  }

  /**
   * With an underlying position of 500 and an offset of 200 this returns 300.
   */
  override fun getPosition(): Long {
    return when (kind) {
      1 -> (target as MediaInput).getPosition()
      else -> (target as LegacyInput).getPosition()
    } - offset
  }

  /**
   * Only index 0 is valid since eventCount always returns 1.
   */
  override fun eventTime(index: Int): Long {
    LegacyChecks.checkArgument(index == 0)
    return offset
  }

  override fun firstAvailableSegmentNum(periodDurationUs: Long, nowUs: Long): Long {
    return 0L
  }

  override fun peekFully(start: Int, buffer: ByteArray, length: Int) {
    when (kind) {
      1 -> (target as MediaInput).peekFully(start, buffer, length)
      else -> (target as LegacyInput).peekFully(start, buffer, length)
    }
  }

  override fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUs: Long): Long {
    return -9223372036854775807L
  }

  /**
   * Builds the range from the table's byte offset and size at this index, with null as the first
   * argument.
   */
  override fun legacySegmentRange(segmentNum: Long): LegacyUriRange {
    val idx : Int = segmentNum.toInt()
    return LegacyUriRange(
      null,
      (target as LegacyChunkTable).offsets[idx],
      (target as LegacyChunkTable).sizes[idx],
    )
  }

  override fun onOutputSizeChanged(width: Int, height: Int) {
    (target as FrameSink).executor.execute(a_2(this, width, height))
  }

  /**
   * The whole target list is active from offset onward and nothing is active before it.
   */
  override fun cues(timeUs: Long): List<Any?> {
    return if (timeUs >= offset) (target as FixedList<Any?>) else ArrayFixedList.EMPTY
  }

  override fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
    return when (kind) {
      1 -> (this.target as MediaInput).readFully(target, offset, length, allowEndOfInput)
      else -> (this.target as LegacyInput).readFully(target, offset, length, allowEndOfInput)
    }
  }

  override fun getPeekPosition(): Long {
    return when (kind) {
      1 -> (target as MediaInput).getPeekPosition()
      else -> (target as LegacyInput).getPeekPosition()
    } - offset
  }

  @Throws(
    HttpException::class,
    ResponseCodeException::class,
    ContentTypeException::class,
    SourceException::class,
    FileReadException::class,
    CleartextException::class,
    datasource.HttpException::class,
    datasource.SourceException::class,
    datasource.AssetException::class,
    datasource.FileReadException::class,
    datasource.ContentException::class,
    datasource.UdpException::class,
  )
  override fun read(target: ByteArray, offset: Int, length: Int): Int {
    return when (kind) {
      1 -> (this.target as MediaInput).read(target, offset, length)
      else -> (this.target as LegacyInput).read(target, offset, length)
    }
  }

  override fun readFully(target: ByteArray, offset: Int, length: Int) {
    when (kind) {
      1 -> (this.target as MediaInput).readFully(target, offset, length)
      else -> (this.target as LegacyInput).readFully(target, offset, length)
    }
  }

  override fun advancePeek(length: Int) {
    when (kind) {
      1 -> (target as MediaInput).advancePeek(length)
      else -> (target as LegacyInput).advancePeek(length)
    }
  }

  override fun eventCount(): Int {
    return 1
  }

  /**
   * Higher words print first, joined by "xx", so the most significant word is on the left.
   */
  override fun toString(): String {
    return when (kind) {
      10 -> {
        val higher = target as MultiSource?
        if (higher == null) java.lang.Long.toBinaryString(offset)
        else "${higher}xx${java.lang.Long.toBinaryString(offset)}"
      }
      else -> super.toString()
    }
  }

  override fun peek(start: Int, buffer: ByteArray, length: Int): Int {
    return when (kind) {
      1 -> (target as MediaInput).peek(start, buffer, length)
      else -> (target as LegacyInput).peek(start, buffer, length)
    }
  }

  /**
   * Adds offset back before searching the table's times, so a shifted time from timeUs maps to its
   * own segment; with offset 1000, 2000 is looked up as 3000.
   */
  override fun segmentNum(timeUs: Long, periodDurationUs: Long): Long {
    val index: Int
    when (kind) {
      7 -> index =
        MediaUtil.floorIndex((this.target as ChunkTable).timesUs, timeUs + this.offset, true)

      else ->
        index = LegacyArrays.floorIndex((this.target as LegacyChunkTable).timesUs, timeUs + offset, true)
    }
    return index.toLong()
  }

  override fun skip(length: Int): Int {
    return when (kind) {
      1 -> (target as MediaInput).skip(length)
      else -> (target as LegacyInput).skip(length)
    }
  }

  /**
   * Only kind 2 is sent to MediaOutput; any other kind is treated as LegacyOutput.
   */
  override fun endTracks() {
    when (kind) {
      2 -> (target as MediaOutput).endTracks()
      else -> (target as LegacyOutput).endTracks()
    }
  }

  override fun track(id: Int, type: Int): TrackSink {
    return (target as MediaOutput).track(id, type)
  }

  /**
   * Unlike legacySegmentRange this always reads a ChunkTable, whatever the kind.
   */
  override fun segmentRange(segmentNum: Long): UriRange {
    val idx = segmentNum.toInt()
    val table = target as ChunkTable
    return UriRange(null, table.offsets[idx], table.sizes[idx])
  }

  override fun resetPeekPosition() {
    when (kind) {
      1 -> (target as MediaInput).resetPeekPosition()
      else -> (target as LegacyInput).resetPeekPosition()
    }
  }
}
