package manifest

/**
 * length bytes from start of url.
 */
class UriRange(val url: String?, val start: Long, val length: Long)
