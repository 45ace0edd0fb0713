/*
 * Robolectric tests for app.io.MultiSource, one class built in many forms. It serves as an input
 * view from a byte offset, an output forwarder that shifts seek positions, a segment index over a
 * ChunkTable, a header reader, a frame-event relay, a single-cue list, a two-word bit set and a
 * tracker of the lowest latest time. BytesInput and Output are in-memory doubles implementing both
 * the current and the legacy interfaces, so one test body can check both forms.
 */
package app.io

import buffer.BufferedSource
import collect.ArrayFixedList
import extractor.ChunkTable
import extractor.MediaInput
import extractor.MediaOutput
import extractor.SeekTable
import extractor.TrackSink
import java.io.EOFException
import legacy.LegacyInput
import legacy.LegacyOutput
import legacy.LegacySeekTable
import legacy.LegacyTrackSink
import media.FrameListener
import media.FrameProcessingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import video.FrameSink

@RunWith(RobolectricTestRunner::class)
class MultiSourceTest {
  /** The caller's input over bytes, as either interface. */
  class BytesInput(private val data: ByteArray, private var position: Int) : MediaInput, LegacyInput {
    /**
     * The peek position starts at the read position and returns to it after every successful read
     * or reset.
     */
    private var peek = position

    /**
     * All or nothing: a request running past the data copies nothing. With 10 bytes, from 8 and
     * length 4 gives 12 > 10, so it returns false or throws EOFException.
     */
    private fun copy(from: Int, target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
      if (from + length > data.size) {
        if (allowEndOfInput) return false
        throw EOFException()
      }
      data.copyInto(target, offset, from, from + length)
      return true
    }

    /**
     * A successful read advances the read position and pulls the peek position along with it.
     */
    override fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) =
      copy(position, target, offset, length, allowEndOfInput).also { if (it) { position += length; peek = position } }
    override fun readFully(target: ByteArray, offset: Int, length: Int) { readFully(target, offset, length, false) }
    /**
     * read and skip clamp to the bytes left, so at the end they return 0 instead of failing.
     */
    override fun read(target: ByteArray, offset: Int, length: Int) = minOf(length, data.size - position).also { readFully(target, offset, it) }
    /**
     * Skipping reads into a throwaway array, so it follows the same end-of-input rules as
     * readFully.
     */
    override fun skipFully(length: Int, allowEndOfInput: Boolean) = readFully(ByteArray(length), 0, length, allowEndOfInput)
    override fun skipFully(length: Int) { skipFully(length, false) }
    override fun skip(length: Int) = minOf(length, data.size - position).also { skipFully(it) }
    override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) =
      copy(peek, target, offset, length, allowEndOfInput).also { if (it) peek += length }
    /**
     * start is the offset into buffer, passed on in the four-argument order.
     */
    override fun peekFully(start: Int, buffer: ByteArray, length: Int) { peekFully(buffer, start, length, false) }
    override fun peek(start: Int, buffer: ByteArray, length: Int) = minOf(length, data.size - peek).also { peekFully(start, buffer, it) }
    /**
     * Moving the peek position past the end throws EOFException, because allowEndOfInput is false.
     */
    override fun advancePeek(length: Int) { peekFully(ByteArray(length), 0, length, false) }
    override fun resetPeekPosition() { peek = position }
    override fun getPeekPosition() = peek.toLong()
    override fun getPosition() = position.toLong()
    override fun getLength() = data.size.toLong()
  }

  /** The caller's output, as either interface. */
  class Output : MediaOutput, LegacyOutput, TrackSink, LegacyTrackSink {
    /**
     * Records, in order, the track and end calls as strings and the Long each seek table gives for
     * 5 µs.
     */
    val calls = ArrayList<Any>()
    override fun track(id: Int, type: Int) = this.also { calls.add("track $id $type") }
    override fun legacyTrack(id: Int, type: Int) = this.also { calls.add("track $id $type") }
    override fun endTracks() { calls.add("end") }
    /**
     * Probing at 5 µs exposes the offset that the wrapping seek table adds.
     */
    override fun seekMap(seekTable: SeekTable) { calls.add(seekTable.position(5)) }
    override fun legacySeekMap(seekTable: LegacySeekTable) { calls.add(seekTable.position(5)) }
  }

  @Test
  fun readsAnInputFromAnOffset() {
    // Runs every assertion once through MediaInput and once through LegacyInput.
    for (legacy in listOf(false, true)) {
      val bytes = ByteArray(10) { it.toByte() }
      // The input sits at byte 4 and the offset is 4, so the source reports position 0 and length
      // 10 - 4 = 6.
      val source = if (legacy) MultiSource(BytesInput(bytes, 4) as LegacyInput, 4) else MultiSource(BytesInput(bytes, 4) as MediaInput, 4)
      assertEquals(listOf(0L, 6L, 0L), listOf(source.getPosition(), source.getLength(), source.getPeekPosition()))
      val buffer = ByteArray(6)
      // Peeks bytes 4, 5 and 6 into buffer indices 2 to 4.
      assertTrue(source.peekFully(buffer, 2, 3, false))
      assertEquals(listOf(0, 0, 4, 5, 6, 0), buffer.toList().map { it.toInt() })
      // Peeking continues where peekFully stopped, so bytes 7 and 8 land in buffer[0] and
      // buffer[1].
      assertEquals(2, source.peek(0, buffer, 2))
      // read starts at the read position, byte 4, not at the peek position, so 4 and 5 go to
      // indices 1 and 2.
      assertEquals(2, source.read(buffer, 1, 2))
      assertTrue(source.readFully(buffer, 3, 3, false))
      // readFully then copies 6, 7 and 8 into indices 3 to 5, giving this buffer.
      assertEquals(listOf(7, 4, 5, 6, 7, 8), buffer.toList().map { it.toInt() })
      // Five bytes have been read: the underlying position 9 minus the offset of 4.
      assertEquals(5L, source.getPosition())
      try {
        // An offset of 5 beyond the input's position of 4 must be rejected.
        MultiSource(BytesInput(bytes, 4) as MediaInput, 5)
        fail()
      } catch (e: IllegalArgumentException) {
      }
    }
    val source = MultiSource(BytesInput(ByteArray(10), 4) as MediaInput, 4)
    // Only 6 bytes remain, so skipping 100 returns false when the end of input is allowed.
    assertFalse(source.skipFully(100, true))
    try {
      // Without that allowance, the same skip must throw EOFException.
      source.skipFully(100, false)
      fail()
    } catch (e: EOFException) {
    }
  }

  @Test
  fun forwardsOutputWithShiftedSeekPositions() {
    val table = object : SeekTable, LegacySeekTable {
      // Doubles times, so 5 µs maps to position 10.
      override fun position(timeUs: Long) = timeUs * 2
    }
    val output = Output()
    // Both sources wrap the table, so the probe records 10 + 100 = 110. The third arguments, 2 and
    // 3, are used here with the current and the legacy methods respectively.
    MultiSource(100, output, 2).apply { track(1, 2); endTracks(); seekMap(table) }
    MultiSource(100, output, 3).apply { legacyTrack(1, 2); endTracks(); legacySeekMap(table) }
    // Both runs record identical calls in the same order.
    assertEquals(listOf("track 1 2", "end", 110L, "track 1 2", "end", 110L), output.calls)
  }

  @Test
  fun indexesSegmentsFromAChunkTable() {
    // Three chunks of sizes 10, 20 and 30 at offsets 0, 10 and 30, each 1000 µs long, starting at
    // 0, 1000 and 2000.
    val table = ChunkTable(longArrayOf(10, 20, 30), longArrayOf(0, 10, 30), longArrayOf(1000, 1000, 1000), longArrayOf(0, 1000, 2000))
    // Kinds 7 and 8 are checked through segmentRange and legacySegmentRange respectively.
    for (kind in listOf(7, 8)) {
      val index = MultiSource(table, 500, kind)
      // The expectations match chunk times shifted down by 500. Chunk 1 starts at 1000 - 500 =
      // 500, and 600 maps to 1100, inside chunk 1. -900 maps to -400, before every chunk, which
      // gives 0.
      assertEquals(listOf(1L, 500L, 1000L, 3L, 0L),
        listOf(index.segmentNum(600, 0), index.timeUs(1), index.durationUs(1, 0), index.segmentCount(0), index.segmentNum(-900, 0)))
      val range = if (kind == 7) index.segmentRange(2) else index.legacySegmentRange(2)
      // Segment 2's range starts at its offset, 30, and its length is its size, 30.
      assertEquals(listOf(30L, 30L), listOf(range.start, range.length))
    }
  }

  @Test
  fun readsAHeaderBlockWithinItsBudget() {
    // Each source reads its text a byte at a time through BufferedSource.
    fun source(text: String) = MultiSource(BufferedSource(text.byteInputStream()))
    // Reading stops at the empty line, so the body is never consumed.
    val headers = source("Host: example.com\r\nX-A: 1\r\nX-A: 2\r\na:b:c\r\n:odd\r\n\r\nbody").readHeaders()
    // Lookups ignore case and return the last value. "a:b:c" splits at the first colon into "a"
    // and "b:c", and ":odd" gives an empty name with value "odd".
    assertEquals(listOf("example.com", "2", "b:c", "odd"), listOf("host", "x-a", "a", "").map { headers.get(it) })
    // The first block has no closing empty line, so the input ends first. The second is complete,
    // but with offset set to 8 it must still fail with EOFException.
    for (reader in listOf(source("A: 1\r\n"), source("A: 1\r\nB: 2\r\n\r\n").apply { offset = 8 })) {
      try {
        reader.readHeaders()
        fail()
      } catch (e: EOFException) {
      }
    }
  }

  @Test
  fun handsFrameEventsToTheSinksExecutor() {
    val events = ArrayList<String>()
    val listener = object : FrameListener {
      override fun onOutputSizeChanged(width: Int, height: Int) { events.add("size $width $height") }
      override fun onFrameAvailable(timestamp: Long) { events.add("frame $timestamp") }
      override fun onEnded() { events.add("ended") }
      override fun onError(error: FrameProcessingException) { events.add("error ${error.message}") }
      override fun flush() {}
    }
    // The executor runs each task at once on the calling thread, so events are recorded in call
    // order.
    val sink = FrameSink({ it.run() }, listener)
    // The repeated onEnded and the frame after it become onError calls carrying the messages
    // expected below.
    MultiSource(sink).apply { onOutputSizeChanged(640, 480); onFrameAvailable(0); onFrameAvailable(5); onEnded(); onEnded(); onFrameAvailable(6) }
    assertEquals(listOf("size 640 480", "frame 0", "frame 5", "ended", "error onEnded() received multiple times",
      "error onOutputFrameAvailableForRendering() received after onEnded()"), events)
    // A frame at timestamp 0 sets the sink's zeroTimestampSeen flag.
    assertTrue(sink.zeroTimestampSeen)
  }

  @Test
  fun givesCuesFromTheirStartTime() {
    // A single event at 1000 µs that holds cues "a" and "b".
    val cues = MultiSource(1000, ArrayFixedList(listOf("a", "b")), 0)
    assertEquals(1000L, cues.eventTime(0))
    // Before 1000 the next event is index 0; from 1000 on there is none, so the result is -1.
    assertEquals(listOf(1, 0, -1), listOf(cues.eventCount(), cues.nextEventIndex(999), cues.nextEventIndex(1000)))
    // No cues apply before the start time; both apply from it onward.
    assertEquals(listOf(emptyList(), listOf("a", "b")), listOf(cues.cues(999), cues.cues(1000)))
    try {
      // Only index 0 exists, so index 1 must throw IllegalArgumentException.
      cues.eventTime(1)
      fail()
    } catch (e: IllegalArgumentException) {
    }
  }

  @Test
  fun keepsBitsInWords() {
    // Kind 10 makes a bit set whose low 64 bits are kept in offset.
    val bits = MultiSource(kind = 10)
    // Sets bits 0, 1 and 3.
    bits.offset = 0b1011
    // Bits 0 and 1 lie below 2, and all three lie below 64.
    assertEquals(listOf(2, 3, true), listOf(bits.countBitsBelow(2), bits.countBitsBelow(64), bits.isBitSet(3)))
    // Bit 70 falls in the second word, which is still empty.
    assertFalse(bits.isBitSet(70))
    (bits.target as MultiSource).offset = 1
    // The second word sits in the MultiSource held as target. Setting its offset to 1 turns on bit
    // 64, so 3 + 1 = 4 bits lie below 65.
    assertEquals(4, bits.countBitsBelow(65))
    // The higher word prints first, then xx, then the lower word in binary.
    assertEquals("1xx1011", bits.toString())
    bits.reset()
    // reset clears both words.
    assertEquals("0xx0", bits.toString())
  }

  @Test
  fun keepsTheLowestLatestTimeAcrossTracks() {
    val times = MultiSource(0)
    // Each call records a track's time, and offset is then read back.
    val offsets = listOf(1 to 100L, 2 to 200L, 2 to 300L, 1 to 250L, 1 to 50L).map { (track, time) ->
      times.recordTimestamp(track, time)
      times.offset
    }
    // offset is the smallest of the tracks' largest times. After track 1 records 250 it is
    // min(250, 300) = 250, and a later 50 on track 1 leaves that track at 250.
    assertEquals(listOf(100L, 100L, 100L, 250L, 250L), offsets)
  }
}
