/*
 * Adds the MultiSource's offset to each position the wrapped legacy table gives. A table giving 10
 * with an offset of 100 yields 110.
 */
package legacywrappers

import app.io.MultiSource
import legacy.LegacySeekTable

/**
 * The table's positions shifted by the source's offset.
 */
class LegacySeekWrapper(private val source: MultiSource, private val table: LegacySeekTable) : LegacySeekTable {
  override fun position(timeUs: Long) = table.position(timeUs) + source.offset
}
