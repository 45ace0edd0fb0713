/*
 * Declares a seeker that searches a caller's input for a target time, and the result telling where
 * that time lies against the timestamp found.
 */
package Z2

/**
 * Seeks by timestamp: m searches the input for the target, a releases the buffer.
 */
interface d_2 {
    fun a()
    fun m(input: j_2, targetTimeUs: Long): c_2
}

/**
 * The caller's input. k peeks length bytes from the current position into buffer at offset.
 */
interface j_2 {
    val position: Long
    fun getLength(): Long
    fun k(offset: Int, buffer: ByteArray, length: Int)
}

/**
 * A search result. Types: 0 found, -1 the target is earlier, -2 later, -3 (d) no timestamp.
 */
class c_2(val type: Int, val timeUs: Long, val bytePosition: Long) {
    companion object {
        /**
         * d carries the time -9223372036854775807 and the byte position -1, neither a real time
         * nor a real position.
         */
        val d = c_2(-3, -9223372036854775807L, -1L)
    }
}
