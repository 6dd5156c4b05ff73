package rating

/**
 * What the interactive before/after gallery's controls report: an after image picked from the
 * strip (by its index in the gallery's images) and the wish to add the user's own photo.
 */
interface MapControlsBinding {
    fun onImageSelected(newIndex: Int)
    fun onAddOwnPhoto()
}
