/*
 * Accumulates alternating header names and values, then copies them into an http.Headers.
 */
package builders

import http.Headers

/**
 * Collects header names and values, in pairs.
 */
class MultiBuilder(val kind: Int) {
  val namesAndValues = ArrayList<String>()

  fun build() = Headers(namesAndValues.toList())
}
