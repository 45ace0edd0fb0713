package D2

/**
 * A result.
 */
class c_2(val a: Any?)
