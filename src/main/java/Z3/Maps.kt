/*
 * Supports immutable, insertion-ordered maps. q0_2.i builds a T_2 from a flat key-value array, and
 * Q_2 reads a name's list of values out of a T_2. The remaining helpers check entries, compute
 * grown capacities and take a list's last element.
 */
package Z3

import app.task.TaskHolder

object K_2 {
    /**
     * The grown size of an array: at least minCapacity.
     */
    fun e(oldCapacity: Int, minCapacity: Int) = Math.max(oldCapacity + oldCapacity / 2 + 1, minCapacity)
}

object u_2 {
    fun d(key: Any?, value: Any?)
    {
        // A null key or value throws, and the message names the other half of the entry.
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }

    /**
     * Returns the last element. An empty list throws IndexOutOfBoundsException.
     */
    fun <T> l(list: List<T>): T = list[list.size - 1]
}

/**
 * A key given twice, with both of its values.
 */
class S_2(val key: Any?, val value1: Any?, val value2: Any?) {
    /**
     * Builds the exception without throwing it, naming the key and both values.
     */
    fun a() = IllegalArgumentException("Multiple entries with same key: $key=$value1 and $key=$value2")
}

/**
 * An immutable map; keySet keeps the insertion order.
 */
class T_2(private val map: Map<out Any?, Any?>) {
    fun get(key: Any?) = map[key]

    fun keySet() = map.keys
}

/**
 * Names to their values in order: d maps each name to its list of values.
 */
class Q_2(val d: T_2) {
    /**
     * A name not in the map gives an empty list rather than null.
     */
    fun d(name: String) = d.get(name) as List<*>? ?: emptyList<Any?>()
}

object q0_2 {
    /**
     * The map of the first size pairs. A repeated key keeps its first value and is recorded in
     * builder.secondary.
     */
    fun i(size: Int, alternatingKeysAndValues: Array<Any?>, builder: TaskHolder): T_2
    {
        val map = LinkedHashMap<Any?, Any?>()
        for (n in 0 until size) {
            val key = alternatingKeysAndValues[2 * n]
            val value = alternatingKeysAndValues[2 * n + 1]
            // putIfAbsent keeps the first value. A key first stored with a null value counts as
            // absent and is overwritten without being recorded.
            val old = map.putIfAbsent(key, value)
            // Each duplicate overwrites builder.secondary, so only the last duplicate found
            // remains there.
            if (old != null) builder.secondary = S_2(key, old, value)
        }
        return T_2(map)
    }
}
