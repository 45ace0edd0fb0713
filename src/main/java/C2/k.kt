package C2

/**
 * The owner of a permission request.
 */
class k(val c: o.y1_2)
