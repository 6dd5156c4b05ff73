package com.draritec.berlinhistory.data.model

import java.sql.Timestamp

/**
 * Empty date strings are skipped. Others must match Timestamp.valueOf's format, or it throws
 * IllegalArgumentException.
 */
fun List<POI>.hasActiveAtOrExpiredAtDateInTheFuture(): Boolean {
    val itemActiveAtEntries = this.map { it.itemActiveAt }.filter { it.isNotEmpty() }
    val itemExpiredAtEntries = this.map { it.itemExpiredAt }.filter { it.isNotEmpty() }
    val today = Timestamp(System.currentTimeMillis())
    itemActiveAtEntries.forEach {
        if (Timestamp.valueOf(it).after(today)) {
            return true
        }
    }
    itemExpiredAtEntries.forEach {
        if (Timestamp.valueOf(it).after(today)) {
            return true
        }
    }
    return false
}
