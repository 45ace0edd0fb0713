/*
 * Declares an empty interface with no members of its own.
 */
package w3

interface y_2
