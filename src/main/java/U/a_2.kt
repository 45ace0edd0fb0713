package U

/**
 * A splitting strategy of the given kind; b matches the separators (kind 11: one character).
 */
class a_2(val kind: Int, val b: Y3.c_2)
