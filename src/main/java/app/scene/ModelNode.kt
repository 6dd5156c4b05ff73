package app.scene

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.URL
import math.Position

/**
 * A node showing a 3D model from a binary glTF (GLB) file (nothing renders it here). The file is fetched and
 * checked off the main thread; the callbacks run on the main thread.
 */
open class ModelNode : Node() {

    /** The model's bytes, once loaded. */
    var model: ByteArray? = null
        private set

    /** The size the model is scaled to fit, in metres, and the point of it placed at the node's origin. */
    var scaleToUnits: Float? = null
        private set
    var centerOrigin: Position? = null
        private set

    fun loadModelGlbAsync(
        glbFileLocation: String,
        scaleToUnits: Float? = null,
        centerOrigin: Position? = null,
        onError: ((Exception) -> Unit)? = null,
        onLoaded: (() -> Unit)? = null,
    ) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val bytes = URL(glbFileLocation).openStream().use { it.readBytes() }
                // A GLB file starts with the magic "glTF".
                if (bytes.size < 12 || String(bytes, 0, 4, Charsets.US_ASCII) != "glTF") {
                    throw IOException("not a GLB file: $glbFileLocation")
                }
                mainHandler.post {
                    model = bytes
                    this.scaleToUnits = scaleToUnits
                    this.centerOrigin = centerOrigin
                    onLoaded?.invoke()
                }
            } catch (e: Exception) {
                mainHandler.post { onError?.invoke(e) }
            }
        }.start()
    }
}
