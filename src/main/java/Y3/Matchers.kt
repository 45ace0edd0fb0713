/*
 * Matches characters and splits text with them. h_2 walks the text once. The strategy's matcher
 * finds each separator, and the splitter's primary matcher trims each piece's ends. start moves
 * past each separator, and the limit counter lets the last allowed piece take the rest of the
 * text.
 */
package Y3

import app.task.TaskHolder

/**
 * A character matcher. a matches no character.
 */
abstract class c_2 {
    abstract fun matches(c: Char): Boolean

    companion object {
        val a: c_2 = object : c_2() {
            override fun matches(c: Char) = false
        }
    }
}

/**
 * Matches the one character d.
 */
class b_2(private val d: Char) : c_2() {
    override fun matches(c: Char) = c == d
}

/**
 * The pieces of text between the characters that the strategy's matcher matches, each trimmed of
 * the characters that splitter.primary matches. At most splitter.index pieces are given, the last
 * holding the rest of the text.
 */
class h_2(strategy: U.a_2, splitter: TaskHolder, private val text: CharSequence) : Iterator<String> {
    private val separator = strategy.b
    private val trimmer = splitter.primary as c_2
    private var limit = splitter.index
    private var start = 0

    /**
     * Uses <= rather than < so that a trailing separator yields a final empty piece. An empty text
     * gives one empty piece.
     */
    override fun hasNext() = start <= text.length

    override fun next(): String
    {
        if (!hasNext()) throw NoSuchElementException()
        // With a limit of 2 on "a,b,c", the first call gives "a" and the second gives "b,c". A
        // limit of 0 or less never reaches 0 here, so no cap applies.
        var end = if (--limit == 0) text.length else start
        while (end < text.length && !separator.matches(text[end])) end++
        var first = start
        var last = end
        while (first < last && trimmer.matches(text[first])) first++
        while (last > first && trimmer.matches(text[last - 1])) last--
        start = end + 1
        return text.substring(first, last)
    }
}
