// Stands in for Filament's EntityManager: hands out entity ids.
package com.google.android.filament

class EntityManager {
    private var lastEntity = 0

    fun create(): Int = ++lastEntity

    /** Ids are never handed out twice, so there is nothing to free. */
    fun destroy(entity: Int) {}
}
