/*
 * Aliases U2.i0_2, the parse error that x0.Authentication.d throws.
 */
package d0

typealias H_2 = U2.i0_2
