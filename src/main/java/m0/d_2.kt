package m0

/**
 * Handed in by the caller.
 */
interface d_2
