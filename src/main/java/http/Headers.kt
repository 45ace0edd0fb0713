/*
 * Keeps header names and values in one flat list of pairs and looks a value up by name.
 */
package http

/**
 * Header names and values, in pairs, in order.
 */
class Headers(private val namesAndValues: List<String>) {
  /**
   * The last value for name, ignoring case, or null.
   */
  fun get(name: String): String? {
    // Scans the pairs from the end so the last value wins. X-A: 1 followed by X-A: 2 gives "2".
    for (i in namesAndValues.size - 2 downTo 0 step 2) {
      if (namesAndValues[i].equals(name, ignoreCase = true)) return namesAndValues[i + 1]
    }
    return null
  }
}
