package B0

/**
 * A playback exception.
 */
class X_2(cause: Throwable) : Exception(cause)

/**
 * Handed in by the caller.
 */
interface c_2
