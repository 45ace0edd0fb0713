/*
 * Holds a single shared plain object, j, with no state or behaviour of its own.
 */
package C0

object f_2 {
    val j = Any()
}
