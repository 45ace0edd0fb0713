/*
 * Forwards to U3.a_2: o returns a non-null value or throws NullPointerException, and m throws
 * IllegalStateException on false.
 */
package g0

object b_2 {
    fun <T> o(x: T?): T = U3.a_2.l(x)

    fun m(ok: Boolean) = U3.a_2.k(ok)
}
