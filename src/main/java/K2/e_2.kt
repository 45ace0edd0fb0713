/*
 * Declares a single callback that receives a request's result as any value.
 */
package K2

/**
 * Takes a request's result; handed in by the caller.
 */
interface e_2 {
    fun a(result: Any?)
}
