package app.mapview

import java.sql.Timestamp

class LastUpdatedTime(lastUpdatedTime: String?) : Comparable<LastUpdatedTime> {
    /**
     * Read as the content API writes it (2024-02-01T09:00:00Z) or in the JDBC escape format
     * yyyy-mm-dd hh:mm:ss[.f…], otherwise throws IllegalArgumentException. Null without a time.
     */
    private val timestamp = lastUpdatedTime?.let { Timestamp.valueOf(it.replace("T", " ").replace("Z", "")) }
    /**
     * Arguments are reversed, so newer timestamps sort first; content without a time sorts last.
     */
    override fun compareTo(other: LastUpdatedTime): Int = compareValues(other.timestamp, this.timestamp)
}
