// Stands in for SceneView's shared Filament objects: one engine and one entity manager, and a camera maker.
package io.github.sceneview

import com.google.android.filament.Camera
import com.google.android.filament.Engine
import com.google.android.filament.EntityManager

object Filament {
    val engine = Engine()
    val entityManager = EntityManager()
}

/** A camera component on a new entity. */
fun Engine.createCamera(): Camera = createCamera(Filament.entityManager.create())
