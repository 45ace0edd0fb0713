package U2

import java.io.IOException

/**
 * A parse error.
 */
class i0_2(message: String) : IOException(message)
