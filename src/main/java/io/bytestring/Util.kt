/*
 * Internal helpers of io.bytestring: a logger, bounds checking and range comparison.
 */
package io.bytestring

import java.util.logging.Logger

internal val logger: Logger = Logger.getLogger("io.bytestring")

/** Some Android versions throw this AssertionError when closing a socket whose getsockname failed. */
internal val AssertionError.isAndroidGetsocknameError: Boolean
    get() = cause != null && message?.contains("getsockname failed") == true

internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // The infix or binds before <, so it is negative when either value is; size - offset avoids
    // overflowing offset + byteCount: size 10, offset 4, count 7 throws.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

internal fun ByteArray.rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (this[i + offset] != other[i + otherOffset]) return false
    }
    return true
}
