package app.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LongKeyMapTest {
    @Test
    fun findsPresentKeysAndGivesNullForOthers() {
        val map = LongKeyMap(3, longArrayOf(2, 5, 9), arrayOf("two", "five", "nine"))
        assertEquals("two", map[2])
        assertEquals("nine", map[9])
        assertNull(map[4])
        assertNull(map[10])

        val single = LongKeyMap(1, longArrayOf(5), arrayOf("five"))
        assertEquals("five", single[5])
        assertNull(single[3])
        assertNull(EmptyLongKeyMapHolder.EMPTY[5])
    }
}
