/*
 * Argument checks and a floor search over sorted times.
 */
package util

object Checks {
  fun checkArgument(ok: Boolean) {
    if (!ok) throw IllegalArgumentException()
  }
}

object MediaUtil {
  /**
   * The index of the last element at most value (below it when not inclusive), or 0 when there
   * is none.
   */
  fun floorIndex(array: LongArray, value: Long, inclusive: Boolean): Int {
    // indexOfLast gives -1 when nothing qualifies, and max turns that into 0. For [0, 1000, 2000],
    // 1000 gives 1 when inclusive and 0 otherwise.
    return Math.max(array.indexOfLast { it < value || inclusive && it == value }, 0)
  }
}
