package app.directions

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DirectionsWaypointParserTest {
    @Test
    fun parsesEachWaypointAndGivesNullForEmptyOrBrokenOnes() {
        val json = JsonParser.parseString(
            """[{"name":"Mitte","location":[13.4,52.5]}, {}, {"location":[13.5,52.6]}, {"location":"x"}]"""
        )

        val waypoints = DirectionsWaypointParser.parseWaypoints(json)!!

        assertEquals(4, waypoints.size)
        assertEquals("Mitte", waypoints[0]!!.name())
        assertEquals(52.5, waypoints[0]!!.location()!!.latitude(), 0.0)
        assertNull(waypoints[1])
        assertNull(waypoints[2]!!.name())
        assertEquals(13.5, waypoints[2]!!.location()!!.longitude(), 0.0)
        assertNull(waypoints[3])
        assertNull(DirectionsWaypointParser.parseWaypoints(JsonParser.parseString("{}")))
    }
}
