/*
 * Reads text lines from a raw input without buffering ahead, leaving every byte after a line's \n
 * unread.
 */
package buffer

import java.io.EOFException
import java.io.InputStream

interface TextSource {
  fun readLine(limit: Long): String
}

/**
 * Reads lines from an input a byte at a time, so nothing after a line is taken.
 */
class BufferedSource(private val input: InputStream) : TextSource {
  /**
   * The next line without its \n or \r\n; EOFException when the input ends first or the line
   * runs past limit.
   */
  override fun readLine(limit: Long): String {
    val line = StringBuilder()
    while (true) {
      val b = input.read()
      // The length check comes before the \n test. With a limit of 2, "ab\n" is returned, but
      // "abc\n" throws on reading the \n.
      if (b == -1 || line.length > limit) throw EOFException()
      // Only a trailing \r is removed. Each byte becomes one char, so a multi-byte UTF-8 character
      // becomes several chars.
      if (b == '\n'.code) return line.removeSuffix("\r").toString()
      line.append(b.toChar())
    }
  }
}
