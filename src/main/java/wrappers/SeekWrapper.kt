/*
 * Returns table2's position for a time plus the source's offset. A position of 10 with an offset
 * of 100 gives 110.
 */
package wrappers

import app.io.MultiSource
import extractor.SeekTable

/**
 * The table's positions shifted by the source's offset.
 */
class SeekWrapper(private val source: MultiSource, table: SeekTable, private val table2: SeekTable) : SeekTable {
  override fun position(timeUs: Long) = table2.position(timeUs) + source.offset
}
