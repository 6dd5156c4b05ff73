// Stands in for SceneView's AnchorNode (imported here as arnode.AnchorNode): an AR node held at an ARCore anchor.
package arnode

import com.google.ar.core.Anchor

/** Without an anchor the node stays where it is put. */
open class AnchorNode(var anchor: Anchor? = null) : ArNode()
