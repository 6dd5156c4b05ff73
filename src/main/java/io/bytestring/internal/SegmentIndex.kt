package io.bytestring.internal

import io.bytestring.SegmentedByteString

/** Index of the segment holding byte [pos]: the first one whose end lies past [pos]. */
internal fun segmentIndexOf(byteString: SegmentedByteString, pos: Int): Int {
    val i = byteString.directory.binarySearch(pos + 1, 0, byteString.segments.size)
    return if (i >= 0) i else i.inv()
}
