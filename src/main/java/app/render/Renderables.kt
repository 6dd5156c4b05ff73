package app.render

import com.google.android.filament.MaterialInstance

/**
 * The material instances of each renderable entity, one per primitive. A primitive that was given none has its
 * own default instance.
 */
object Renderables {
    private val instances = HashMap<Int, MutableMap<Int, MaterialInstance>>()

    /** The instance of the renderable's first primitive. */
    fun getMaterialInstance(renderable: Int): MaterialInstance =
        instances.getOrPut(renderable) { HashMap() }.getOrPut(0) { MaterialInstance() }

    fun setMaterialInstance(renderable: Int, materialInstance: MaterialInstance, primitiveIndex: Int) {
        instances.getOrPut(renderable) { HashMap() }[primitiveIndex] = materialInstance
    }
}
