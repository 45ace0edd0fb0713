/*
 * Reads the program clock reference from one MPEG transport stream packet held in a U3.t_2 buffer.
 * The packet needs at least 11 bytes after packetStart.
 */
package android.support.v4.media.session

object b_2 {
    /**
     * The PCR (33-bit base, 90 kHz) of the 188-byte packet at packetStart when its PID is pcrPid,
     * its transport-error bit is clear and an adaptation field of at least 7 bytes has the PCR
     * flag set; else -9223372036854775807.
     */
    fun I(buffer: U3.t_2, packetStart: Int, pcrPid: Int): Long
    {
        // Masks with 0xFF because Kotlin bytes are signed; a byte of -1 becomes 255.
        fun u(i: Int) = buffer.c[packetStart + i].toLong() and 0xFF
        // The PID is 13 bits: the low five bits of byte 1 followed by all of byte 2.
        val pid = (u(1) and 0x1F shl 8 or u(2)).toInt()
        // Infix and, shl and or bind tighter than != and <, so each mask is applied before the
        // comparison.
        if (u(1) and 0x80 != 0L || pid != pcrPid || u(3) and 0x20 == 0L || u(4) < 7 || u(5) and 0x10 == 0L) {
            return -9223372036854775807L
        }
        // Joins 8+8+8+8+1 bits into the 33-bit base. For example, bytes 6 to 10 of 00 00 00 01 80
        // give (1 shl 1) or 1 = 3.
        return u(6) shl 25 or (u(7) shl 17) or (u(8) shl 9) or (u(9) shl 1) or (u(10) shr 7)
    }
}
