/*
 * Holds a reusable byte buffer with a position and a limit, converts 90 kHz timestamps to
 * microseconds, and throws on a null value or a false check. x keeps the current array whenever it
 * is already large enough, so bytes past the limit may be stale.
 */
package U3

/**
 * A byte buffer: c holds the data, a is the position and b the limit.
 */
class t_2 {
    var c = A_2.f
    var a = 0
    var b = 0

    /**
     * Makes room for limit bytes and moves to position 0.
     */
    fun x(limit: Int)
    {
        if (c.size < limit) c = ByteArray(limit)
        a = 0
        b = limit
    }

    fun y(data: ByteArray, limit: Int)
    {
        c = data
        a = 0
        b = limit
    }

    /**
     * The bytes left between the position and the limit.
     */
    fun a() = b - a

    fun A(position: Int)
    {
        a = position
    }
}

object A_2 {
    val f = ByteArray(0)
}

/**
 * Turns 90 kHz timestamps into microseconds.
 */
class z_2 {
    /**
     * Multiplying before dividing keeps precision: 90000 ticks give 1000000 µs, and 45 ticks give
     * 500 µs.
     */
    fun b(pts90kHz: Long) = pts90kHz * 1000000L / 90000L
}

object a_2 {
    fun <T> l(x: T?): T = x ?: throw NullPointerException()

    fun k(ok: Boolean)
    {
        if (!ok) throw IllegalStateException()
    }
}
