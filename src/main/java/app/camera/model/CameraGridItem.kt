package app.camera.model

/**
 * One cell of the camera grid: a POI's title and subtitle, its image and its distance from the
 * user in metres.
 */
data class CameraGridItem(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val distance: Float,
)
