/*
 * Aliases util.MediaUtil and util.Checks under legacy names, adding no code of their own.
 */
package legacyutil

typealias LegacyArrays = util.MediaUtil
typealias LegacyChecks = util.Checks
