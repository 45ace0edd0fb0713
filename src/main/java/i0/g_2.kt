/*
 * Declares an empty interface with no members of its own.
 */
package i0

interface g_2
