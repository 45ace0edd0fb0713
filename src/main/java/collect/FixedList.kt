/*
 * Declares a read-only list type and an implementation that delegates to a given list, plus a
 * shared empty one.
 */
package collect

/**
 * A read-only list.
 */
interface FixedList<E> : List<E>

class ArrayFixedList<E>(elements: List<E>) : FixedList<E>, List<E> by elements {
  companion object {
    val EMPTY = ArrayFixedList<Any?>(emptyList())
  }
}
