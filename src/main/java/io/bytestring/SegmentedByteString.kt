/*
 * A byte string whose content is split across several byte arrays. The directory maps each logical
 * position to a segment and to an offset inside that segment. The base class gets empty data, so
 * size comes from sizeInternal and reads go through the segments. crossSegments walks a sub-range
 * chunk by chunk, and crossSegments2 walks every segment whole. Hashing, comparison, digest and
 * write work directly on those chunks. Text, Base64, hex and lowercase output first join
 * everything into one flat copy.
 */
package io.bytestring

import io.bytestring.internal.segmentIndexOf
import java.security.MessageDigest

internal class SegmentedByteString(
    /**
     * Use this if you need to access the backing byte arrays.
     * If individual segments are modified, the hash code for the byte string must be reset.
     */
    @Transient val segments: Array<ByteArray>,
    /**
     * Indices of the ranges the byte arrays represent inside the complete byte string.
     * [directory] has `2 * segments.size` elements.
     * The first [segments.size] elements are one past the end of the respective segment in the byte string.
     * The last segment always ends at the end of the byte string.
     * The second [segments.size] elements are the start offset of the respective segment's data inside its byte array.
     */
    @Transient val directory: IntArray,
) : ByteString(EMPTY.data) {
    private fun asByteString(): ByteString = ByteString(joinSegments())

    override fun toByteArray(): ByteArray = joinSegments()

    /**
     * Example: segments A (data from offset 2, 3 bytes) and B (from offset 0, 4 bytes) give
     * directory [3, 7, 2, 0]. Range 1..5 calls action(A, 3, 2), then action(B, 0, 2).
     */
    private inline fun crossSegments(
        beginIndex: Int,
        endIndex: Int,
        action: (segment: ByteArray, dataOffset: Int, byteCount: Int) -> Unit,
    ) {
        // find the segment holding beginIndex, then walk through the following segments
        var segment = segmentIndexOf(this, beginIndex)
        var position = beginIndex
        while (position < endIndex) {
            val segmentStart = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentStart
            val dataOffset = directory[segments.size + segment]
            // A chunk stops at whichever comes first, the end of the range or the end of the
            // segment, so position always reaches endIndex exactly.
            val byteCount = minOf(endIndex, segmentStart + segmentSize) - position
            action(segments[segment], dataOffset + (position - segmentStart), byteCount)
            position += byteCount
            segment++
        }
    }

    /**
     * Passes each segment's whole slice in order; a segment's logical length is its end minus the
     * previous segment's end.
     */
    private inline fun crossSegments2(action: (segment: ByteArray, dataOffset: Int, byteCount: Int) -> Unit) {
        var segmentStart = 0
        segments.forEachIndexed { index, segment ->
            val segmentEnd = directory[index]
            val dataOffset = directory[segments.size + index]
            action(segment, dataOffset, segmentEnd - segmentStart)
            segmentStart = segmentEnd
        }
    }

    override fun toBase64(): String = asByteString().toBase64()
    override fun toAsciiLowercase(): ByteString = asByteString().toAsciiLowercase()

    override fun toHexString(): String = asByteString().toHexString()

    /**
     * The last end entry is the total length.
     */
    override fun sizeInternal(): Int = directory[segments.size - 1]
    /**
     * Example with the layout above: index 4 lies in segment 1, which starts at 3, so the byte is
     * B[4 - 3 + 0], which is B[1].
     */
    override fun get(index: Int): Byte {
        checkOffsetAndCount(size.toLong(), index.toLong(), 1)
        val segment = segmentIndexOf(this, index)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentArrayOffset = index - segmentOffset + directory[segment + segments.size]
        return segments[segment][segmentArrayOffset]
    }

    /**
     * Copies the slices one after another into a new array of size bytes; the segments themselves
     * stay unchanged.
     */
    fun joinSegments(): ByteArray {
        val result = ByteArray(size)
        var resultPosition = 0
        crossSegments2 { segment, dataStart, bytesNumber ->
            segment.copyInto(result, resultPosition, dataStart, dataStart + bytesNumber)
            resultPosition += bytesNumber
        }
        return result
    }

    override fun hashCode(): Int = computeHashCode()

    /**
     * A cached value of 0 counts as "not computed yet", so a string whose hash is 0 is hashed
     * again on every call. The fold starts at 1 and computes 31 * result + byte across all
     * segments in order.
     */
    private fun computeHashCode(): Int {
        var result = cachedHashCode()
        if (result != 0) {
            return result
        }
        result = 1

        crossSegments2 { segment, dataOffset, byteCount ->
            for (i in dataOffset until dataOffset + byteCount) {
                result = 31 * result + segment[i].toInt()
            }
        }

        return result.also { setCachedHashCode(it) }
    }

    override fun toString(): String = asByteString().toString()

    /**
     * Compares by content with any ByteString, so a segmented and a flat string with the same
     * bytes are equal.
     */
    override fun equals(other: Any?): Boolean =
        other === this || (other is ByteString && other.size == size && rangeEquals(0, other, 0, size))

    override fun rangeEquals(
        offset: Int,
        other: ByteString,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // A range that does not fit returns false instead of throwing.
        if (offset < 0 || offset > size - byteCount) return false
        var otherPosition = otherOffset
        // The return false inside the inline lambda leaves rangeEquals at once. If every chunk
        // matches, let turns the Unit result into true.
        return crossSegments(offset, offset + byteCount) { segment, dataOffset, count ->
            if (!other.rangeEquals(
                    otherPosition,
                    segment,
                    dataOffset,
                    count
                )
            ) return false
            otherPosition += count
        }.let { true }
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Both the range in this string and the range in other must fit, or the result is false.
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) return false

        var otherPosition = otherOffset
        return crossSegments(offset, offset + byteCount) { segment, dataOffset, count ->
            if (!segment.rangeEquals(
                    dataOffset,
                    other,
                    otherPosition,
                    count
                )
            ) return false
            otherPosition += count
        }.let { true }
    }

    /**
     * Feeds each segment's slice straight into the digest without joining them. getInstance throws
     * for an unknown algorithm name.
     */
    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)

        crossSegments2 { segment, offset, byteCount ->
            digest.update(segment, offset, byteCount)
        }

        return ByteString(digest.digest())
    }

    /**
     * Appends the range to the buffer as new segments that point at the existing arrays, so no
     * bytes are copied. shared = true and owner = false mark those arrays as not writable by the
     * buffer.
     */
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        crossSegments(offset, offset + byteCount) { segment, dataOffset, count ->
            val buffersMortal = Segment(
                segment,
                pos = dataOffset,
                limit = dataOffset + count,
                shared = true,
                owner = false,
            )
            val head = buffer.head
            // An empty buffer gets a single segment that links to itself in both directions.
            if (head == null) {
                buffersMortal.prev = buffersMortal
                buffersMortal.next = buffersMortal
                buffer.head = buffersMortal
            } else {
                // head.prev is the tail of the circular list, so push adds the new segment at the
                // end.
                head.prev!!.push(buffersMortal)
            }
        }
        // The size grows once, by the full byteCount, after all chunks are linked.
        buffer.size += byteCount
    }
}
