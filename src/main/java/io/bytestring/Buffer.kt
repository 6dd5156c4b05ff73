package io.bytestring

/**
 * Bytes in a circular list of segments; [head] is the first, head.prev the last.
 */
class Buffer {
    @JvmField var head: Segment? = null

    var size: Long = 0L

    /** Appends a copy of [byteCount] bytes of [source] from [offset]. */
    fun write(source: ByteArray, offset: Int, byteCount: Int) {
        checkOffsetAndCount(source.size.toLong(), offset.toLong(), byteCount.toLong())
        val segment = Segment(source.copyOfRange(offset, offset + byteCount), 0, byteCount, shared = false, owner = true)
        val first = head
        if (first == null) {
            segment.prev = segment
            segment.next = segment
            head = segment
        } else {
            first.prev!!.push(segment)
        }
        size += byteCount
    }
}

/**
 * The bytes data[pos until limit] of a buffer. A shared segment's array is also read elsewhere;
 * only the owner may write to it.
 */
class Segment(
    @JvmField val data: ByteArray,
    @JvmField var pos: Int,
    @JvmField var limit: Int,
    @JvmField var shared: Boolean,
    @JvmField val owner: Boolean,
) {
    @JvmField var next: Segment? = null
    @JvmField var prev: Segment? = null

    /** Links [segment] in right after this one and returns it. */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }
}
