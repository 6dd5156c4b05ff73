package app.mapview

import java.sql.Timestamp

class LastUpdatedTime(lastUpdatedTime: String) : Comparable<LastUpdatedTime> {
    /**
     * Expects the JDBC escape format yyyy-mm-dd hh:mm:ss[.f…], otherwise throws
     * IllegalArgumentException.
     */
    private val timestamp = Timestamp.valueOf(lastUpdatedTime)
    /**
     * Arguments are reversed, so newer timestamps sort first.
     */
    override fun compareTo(other: LastUpdatedTime): Int = other.timestamp.compareTo(this.timestamp)
}
