/*
 * Aliases manifest.UriRange, so legacy segment indexes return the same range type as current ones.
 */
package legacymanifest

typealias LegacyUriRange = manifest.UriRange
