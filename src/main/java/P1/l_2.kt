/*
 * Declares an empty interface with no members of its own.
 */
package P1

interface l_2
