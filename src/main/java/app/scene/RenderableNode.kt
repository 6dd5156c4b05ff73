/*
 * Holds a list of renderable handles. getMaterialInstances returns one material instance per
 * handle in list order, and setMaterialInstance applies one instance at the same primitive index
 * on every handle.
 */
package app.scene

import app.render.Renderables
import com.google.android.filament.MaterialInstance

open class RenderableNode(open val renderables: List<Int> = emptyList()) : Node() {

    fun getMaterialInstances(): List<MaterialInstance> {
        return renderables.map { Renderables.getMaterialInstance(it) }
    }

    fun setMaterialInstance(materialInstance: MaterialInstance, primitiveIndex: Int = 0) {
        renderables.forEach {
            Renderables.setMaterialInstance(it, materialInstance, primitiveIndex)
        }
    }
}
