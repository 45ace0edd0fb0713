/*
 * Its one function returns the A3.u_2 task it is given, as is.
 */
package k2

object d_2 {
    fun a(delay: Long, task: A3.u_2) = task
}
