// Stand-in for the relocated Mapbox Search SDK history repository (not served here): keeps the selected results in memory, newest first.
package history

import com.mapbox.search.record.HistoryRecord
import mapsearch.HistoryCallback
import tasks.Subscription

class HistoryRepository internal constructor() {
    private val records = ArrayList<HistoryRecord>()
    private val subscribers = ArrayList<HistoryCallback<List<HistoryRecord>>>()

    /** The subscriber gets the current history at once and again after every change. */
    fun subscribe(callback: HistoryCallback<List<HistoryRecord>>): Subscription {
        subscribers += callback
        callback.onHistoryLoaded(records.toList())
        return Subscription { subscribers -= callback }
    }

    /** A record for the same place replaces the older one. */
    internal fun add(record: HistoryRecord) {
        records.removeAll { it.id == record.id }
        records.add(0, record)
        val snapshot = records.toList()
        subscribers.toList().forEach { it.onHistoryLoaded(snapshot) }
    }
}
