package app.poi.detail

/**
 * A host of a MediaContentAdapter that decides whether the list shows the map row and whether a
 * single audio gets its own row.
 */
interface MediaContentHost {
    fun showsMapPreview(): Boolean
    fun showsSingleAudioControls(): Boolean
}
