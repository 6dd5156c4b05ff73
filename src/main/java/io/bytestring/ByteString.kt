/*
 * equals and the ByteString form of rangeEquals call back into the other object's rangeEquals, so
 * each side compares from its own storage; the content hash is computed on first use and kept in a
 * transient field.
 */
package io.bytestring

import java.security.MessageDigest
import java.util.Base64

/**
 * Immutable sequence of bytes held in one array. Reading members are open so that a byte string
 * spread over several arrays can answer them from its segments.
 */
open class ByteString(internal val data: ByteArray) {
    /** 0 until first computed. */
    @Transient private var cachedHash = 0

    val size: Int get() = sizeInternal()

    open fun sizeInternal(): Int = data.size

    internal fun cachedHashCode(): Int = cachedHash

    internal fun setCachedHashCode(hashCode: Int) {
        cachedHash = hashCode
    }

    open operator fun get(index: Int): Byte = data[index]

    open fun toByteArray(): ByteArray = data.copyOf()

    open fun toBase64(): String = Base64.getEncoder().encodeToString(data)

    /**
     * The format pads each byte to two digits and shows a negative byte unsigned, so -1 gives ff
     * and 10 gives 0a.
     */
    open fun toHexString(): String = data.joinToString("") { "%02x".format(it) }

    /**
     * Only bytes 65 to 90 (A to Z) gain 32, so 'A' (65) becomes 'a' (97); every other byte,
     * including negative ones, is kept.
     */
    open fun toAsciiLowercase(): ByteString =
        ByteString(ByteArray(data.size) { i -> data[i].let { if (it in 65..90) (it + 32).toByte() else it } })

    open fun digest(algorithm: String): ByteString = ByteString(MessageDigest.getInstance(algorithm).digest(data))

    /** Appends [byteCount] bytes from [offset] to [buffer]. */
    open fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        buffer.write(data, offset, byteCount)
    }

    open fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean =
        other.rangeEquals(otherOffset, data, offset, byteCount)

    open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
        offset >= 0 && offset <= data.size - byteCount &&
            otherOffset >= 0 && otherOffset <= other.size - byteCount &&
            data.rangeEquals(offset, other, otherOffset, byteCount)

    override fun equals(other: Any?): Boolean =
        other === this || (other is ByteString && other.size == data.size && other.rangeEquals(0, data, 0, data.size))

    /**
     * 0 marks an uncomputed hash, so content whose hash is itself 0 is hashed again on each call.
     */
    override fun hashCode(): Int = cachedHash.takeIf { it != 0 } ?: data.contentHashCode().also { cachedHash = it }

    override fun toString(): String = "[size=$size hex=${toHexString()}]"

    companion object {
        @JvmField val EMPTY = ByteString(ByteArray(0))
    }
}
