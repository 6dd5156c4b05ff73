package io.bytestring

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SegmentedByteStringTest {
    @Test
    fun equalsThePlainByteStringWithTheSameBytes() {
        // "hello world" in three arrays; the first two bytes of the first array are not part of it
        val segmented = SegmentedByteString(
            arrayOf("xxhel".toByteArray(), "lo w".toByteArray(), "orld".toByteArray()),
            intArrayOf(3, 7, 11, 2, 0, 0),
        )
        val plain = ByteString("hello world".toByteArray())

        assertEquals(11, segmented.size)
        assertEquals('o'.code.toByte(), segmented[4])
        assertArrayEquals("hello world".toByteArray(), segmented.toByteArray())
        assertEquals(plain, segmented)
        assertEquals(segmented, plain)
        assertEquals(plain.hashCode(), segmented.hashCode())
        assertEquals(plain.toHexString(), segmented.toHexString())
        assertNotEquals(ByteString("hello worle".toByteArray()), segmented)
    }
}
