package app.slots

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IntSlotArrayTest {
    @Test
    fun putHasCopyFromAndCount() {
        val source = IntSlotArray().put(0, 7).put(4, 12).put(4, 15).put(10, 99)
        assertTrue(source.has(4))
        assertFalse(source.has(1))
        assertEquals(15, source.accuracyM)
        assertEquals(Int.MAX_VALUE, IntSlotArray().accuracyM)
        assertEquals(2, source.count())

        val target = IntSlotArray().put(9, 3).put(0, 1)
        target.copyFrom(source)
        assertEquals(7, target.valueAt(0))
        assertEquals(15, target.valueAt(4))
        assertEquals(3, target.valueAt(9))
        assertEquals(3, target.count())
    }
}
