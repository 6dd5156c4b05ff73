package coroutines.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResizableArrayTest {
    @Test
    fun growsPastItsCapacityAndKeepsItsValues() {
        val array = ResizableArray<String>(2)
        array.set(0, "a")
        array.set(3, "d")
        assertEquals(4, array.size())
        array.set(10, "k")
        assertEquals(11, array.size())

        assertEquals("a", array.get(0))
        assertEquals("d", array.get(3))
        assertEquals("k", array.get(10))
        assertNull(array.get(5))
        assertNull(array.get(50))
    }
}
